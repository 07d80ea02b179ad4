package com.ap.gdpr.core;

/*
 * Объект с данными о регионе, провайдере и состоянии согласия для текущего провайдера и региона.
 */
public final class PageEntry implements RegionAware {

	public ConsentProvider provider;
	public Region region;
	public ConsentState state;

	private PageEntry(ConsentProvider provider, Region region, ConsentState state) {
		this.provider = provider;
		this.region = region;
		this.state = state;
	}

	/**
	 * The byte argument is never read. It only makes this public constructor's signature differ
	 * from the private one.
	 */
	public PageEntry(ConsentProvider provider, Region region, ConsentState state, byte unused) {
		this(provider, region, state);
	}

	@Override
	public final Region getRegion() {
		return region;
	}
}
