package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's AnnotationType (com.infowarelabsdk.conference), written for this
 * project: the document annotation setting built from its resources.
 */
public class AnnotationType {
	private final AnnotationResource resource;

	public AnnotationType(AnnotationResource resource) {
		this.resource = resource;
	}
}
