/*
 * Pairs a region with one of ConsentState's state codes and cannot be changed afterwards. The code
 * is stored as given, without a range check.
 */
package com.ap.gdpr.core;

public final class SimpleConsentState implements ConsentState {

	private final Region region;
	private final int state;

	public SimpleConsentState(Region region, int state) {
		this.region = region;
		this.state = state;
	}

	@Override
	public final Region getRegion() {
		return region;
	}

	@Override
	public final int getState() {
		return state;
	}
}
