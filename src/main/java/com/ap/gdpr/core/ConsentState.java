package com.ap.gdpr.core;

/*
 * The consent state for a region.
 */
public interface ConsentState extends RegionAware {

	/**
	 * No answer is known; the consent is asked.
	 */
	int UNKNOWN = 0;
	/**
	 * These ints are what ApAgreement stores, so they must not change once answers are saved.
	 */
	int AGREED = 1;
	int DISAGREED = 2;

	int getState();
}
