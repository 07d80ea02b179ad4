package com.ap.gdpr.android;

import android.webkit.JavascriptInterface;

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

	/*
	 * The page's "GdprSdk" bridge: a page shows or hides the dialog's buttons while it is shown.
	 * The calls come on a WebView thread, so the change is applied on the UI thread.
	 */
	@JavascriptInterface
	public void setAgreeVisible(boolean visible) {
		agreeVisible = visible;
		applyButtons();
	}

	@JavascriptInterface
	public void setDisagreeVisible(boolean visible) {
		disagreeVisible = visible;
		applyButtons();
	}

	@JavascriptInterface
	public void setLaterVisible(boolean visible) {
		laterVisible = visible;
		applyButtons();
	}

	/**
	 * A page that is not shown only keeps its flags; NextPageTask applies them when it is shown.
	 */
	private void applyButtons() {
		owner.post(new Runnable() {
			@Override
			public void run() {
				if (owner.buttonVisibilityListener != null && owner.currentIndex >= 0
						&& owner.currentIndex < owner.entries.length && owner.entries[owner.currentIndex] == PageHolder.this) {
					owner.buttonVisibilityListener.setPositiveVisible(agreeVisible);
					owner.buttonVisibilityListener.setNegativeVisible(disagreeVisible);
					owner.buttonVisibilityListener.setNeutralVisible(laterVisible);
				}
			}
		});
	}
}
