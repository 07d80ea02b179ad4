/*
 * Anything tied to a consent Region, such as ConsentState, exposes the region here.
 */
package com.ap.gdpr.core;

public interface RegionAware {

	Region getRegion();
}
