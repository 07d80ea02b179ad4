package com.ap.gdpr.core;

/*
 * A consent region: its code and the address of the page with the consent text.
 */
public final class Region {

	private final String code;
	private final String url;

	/**
	 * ApAgreement uses code as a preference key, so it must differ between a provider's regions.
	 */
	public Region(String code, String url) {
		this.code = code;
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The consent page shown for this region.
	 */
	public String getUrl() {
		return url;
	}
}
