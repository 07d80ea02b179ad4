package com.ap.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.gdpr.core.ConsentProvider;
import com.ap.gdpr.core.ConsentState;
import com.ap.gdpr.core.Region;
import com.ap.gdpr.core.ResultCallback;

/*
 * The ad SDK's own consent provider: one EU region whose page ships with the app. The answers are
 * kept in the provider's record ("ap_agreement"), which fetchConsent reports back.
 */
public final class ApAgreement implements ConsentProvider {

	private final SharedPreferences prefs;
	/**
	 * There is a single region, and its page is a bundled asset, so it loads with no network.
	 */
	private final Region[] regions = {new Region("eu", "file:///android_asset/ap_gdpr_eu.html")};

	private ApAgreement(Context context) {
		prefs = context.getSharedPreferences("ap_agreement", Context.MODE_PRIVATE);
	}

	public static ApAgreement getAgreement(Context context) {
		// The application context is kept, so the provider never holds on to an activity.
		return new ApAgreement(context.getApplicationContext());
	}

	@Override
	public final void setConsent(Region region, long timestamp, boolean agreed) {
		// The state is stored under the region code and the time under code + "-time", so "eu"
		// uses the keys "eu" and "eu-time". apply() writes in the background.
		prefs.edit()
				.putInt(region.getCode(), agreed ? ConsentState.AGREED : ConsentState.DISAGREED)
				.putLong(region.getCode() + "-time", timestamp)
				.apply();
	}

	@Override
	public final void fetchConsent(Region region, ResultCallback callback) {
		// Answers at once on the calling thread, with UNKNOWN for a region never set.
		callback.onResult(prefs.getInt(region.getCode(), ConsentState.UNKNOWN));
	}

	@Override
	public final Region[] getRegions() {
		return regions;
	}

	@Override
	public final String getProviderId() {
		return "ap";
	}
}
