package com.ap.gdpr.android;

import com.ap.gdpr.core.RegionAware;

final class PageHolder {

	final AgreementView owner;
	final RegionAware entry;
	boolean agreeVisible;
	boolean disagreeVisible;
	boolean laterVisible;

	PageHolder(AgreementView owner, RegionAware entry) {
		this.owner = owner;
		this.entry = entry;
		// Every page starts with all three buttons visible.
		agreeVisible = true;
		disagreeVisible = true;
		laterVisible = true;
	}
}
