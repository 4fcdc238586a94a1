package com.infowarelabsdk.conference.common.impl;

import com.infowarelabsdk.conference.domain.AnnotationType;

/**
 * Stand-in for the conference SDK's DocCommonImpl (com.infowarelabsdk.conference), written for this
 * project: the document part, holding the annotation setting the app gives it.
 */
public class DocCommonImpl {
	private AnnotationType annotation;

	public AnnotationType getAnnotation() {
		return annotation;
	}

	public void setAnnotation(AnnotationType annotation) {
		this.annotation = annotation;
	}
}
