package com.ap.gdpr.android;

import com.ap.gdpr.core.ResultCallback;

/**
 * The result of CountryDetectThread: 101 not determined, 102 a listed country, 103 another one.
 */
public interface ResultListener extends ResultCallback {
}
