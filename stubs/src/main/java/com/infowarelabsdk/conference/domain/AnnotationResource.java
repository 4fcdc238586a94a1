package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's AnnotationResource (com.infowarelabsdk.conference), written for
 * this project: the resources of the document annotation layer, which the stand-in does not draw.
 */
public class AnnotationResource {
}
