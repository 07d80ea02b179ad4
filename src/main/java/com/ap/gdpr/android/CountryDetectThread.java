/*
 * Runs as a background-priority thread to classify the device's country: it fetches the google.com
 * home page and looks for a country code in it, then falls back to the SIM and network codes. The
 * result code goes to the callback on this thread, and 102 or 103 is also saved to the
 * VersionStorage.
 */
package com.ap.gdpr.android;

import android.content.Context;

import com.ap.gdpr.core.VersionStorage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CountryDetectThread extends Thread {

	final CountryChecker checker;
	final Context context;
	final ResultListener callback;
	final VersionStorage versionStore;

	public CountryDetectThread(CountryChecker checker, Context context, ResultListener callback, VersionStorage versionStore) {
		this.checker = checker;
		this.context = context;
		this.callback = callback;
		this.versionStore = versionStore;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		InputStream inputStream = null;
		HttpURLConnection httpConnection = null;
		// 101 - страну определить не удалось, 102 - страна из списка, 103 - страна не из списка
		int result;
		try {
			// код страны ищется в ответе google.com
			URL url = new URL("https://www.google.com");
			httpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			httpConnection.setConnectTimeout(30_000);
			httpConnection.setReadTimeout(30_000);
			httpConnection.setRequestProperty("Connection", "close");
			// Getting the input stream sends the request; the code check below turns any non-200
			// reply into an IOException, which ends as 101.
			inputStream = httpConnection.getInputStream();

			if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Response code is " + httpConnection.getResponseCode());
			}

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
			// The body is decoded as UTF-8 and searched for kGL:' followed by two non-digit
			// characters; the first match is the code tested.
			Matcher matcher = Pattern.compile("kGL:'(\\D\\D)'").matcher(outputStream.toString("UTF-8"));
			// A code that is found but not listed still falls through to the telephony checks, so
			// an unlisted page code with a SIM from a listed country gives 102.
			if (matcher.find() && checker.isEuCountry(matcher.group(1))) {
				result = 102;
			} else {
				String[] locCodes = CountryChecker.detectCountryCodes(context);
				if (locCodes != null) {
					if (checker.isEuCountry(locCodes[0])) {              //проверка по местоположению сим-карта
						result = 102;
					} else if (checker.isEuCountry(locCodes[1])) {    //по местоположению сети
						result = 102;
					} else {
						result = 103;
					}
				} else {
					result = 101;
				}
			}
		} catch (Exception ignore) {
			// Any exception, including a 30-second connect or read timeout, gives 101.
			result = 101;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignore) {
				}
			}
		}
		if (callback != null) {
			callback.onResult(result);
		}
		// 101 is never stored, so a failed run keeps the previously stored code.
		if (result > 101 && versionStore != null) {
			versionStore.setVersion(result);
		}
	}
}
