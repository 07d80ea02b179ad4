/*
 * Keeps the country result code in the private geo_cache preferences under cv_code; nothing stored
 * reads as 101, and writes use apply, which saves in the background.
 */
package com.ap.gdpr.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.gdpr.core.VersionStorage;

public final class GeoCodePrefs implements VersionStorage {

	@Override
	public final int getVersion() {
		return prefs.getInt("cv_code", 101);
	}

	@Override
	public final void setVersion(int code) {
		prefs.edit().putInt("cv_code", code).apply();
	}

	private final SharedPreferences prefs;

	public GeoCodePrefs(Context context) {
		prefs = context.getSharedPreferences("geo_cache", Context.MODE_PRIVATE);
	}
}
