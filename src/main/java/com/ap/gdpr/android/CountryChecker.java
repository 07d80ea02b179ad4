/*
 * Decides whether a two-letter country code is in a fixed list, and reads the SIM and network
 * country codes from TelephonyManager for CountryDetectThread to test.
 */
package com.ap.gdpr.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/*
 * Класс проверки страны: код страны определяется по сим-карте и по сети
 * и сравнивается со списком кодов стран.
 */
public final class CountryChecker {

	final String[] euCountryCodes;

	public CountryChecker() {
		euCountryCodes = new String[]{
				"at",
				"be",
				"bg",
				"hr",
				"cy",
				"cz",
				"dk",
				"ee",
				"fi",
				"fr",
				"de",
				"gr",
				"hu",
				"ie",
				"it",
				"lv",
				"lt",
				"lu",
				"mt",
				"nl",
				"pl",
				"pt",
				"ro",
				"sk",
				"si",
				"es",
				"se",
				"uk",
				"is",
				"li",
				"no",
				"gb",
				"ch",
		};
	}

	/**
	 * Comparison ignores case; null gives false.
	 */
	boolean isEuCountry(String code) {
		if (code != null) {
			for (String euCode : euCountryCodes) {
				if (code.equalsIgnoreCase(euCode)) return true;
			}
		}

		return false;
	}

	/**
	 * Returns a two-slot array, SIM code at 0 and network code at 1, where a slot stays null when
	 * the value is missing or not two characters long. The network code is skipped on CDMA phones.
	 * A null context or any exception, such as a null TelephonyManager, gives null instead of an
	 * array.
	 */
	static String[] detectCountryCodes(Context context) {
		if (context == null) {
			return null;
		}
		try {
			String[] countryCodes = new String[2];
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountry = manager.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) {
				countryCodes[0] = simCountry.toLowerCase(Locale.US);
			}
			if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountry = manager.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) {
					countryCodes[1] = networkCountry.toLowerCase(Locale.US);
				}
			}
			return countryCodes;
		} catch (final Exception ignore) {
			return null;
		}
	}
}
