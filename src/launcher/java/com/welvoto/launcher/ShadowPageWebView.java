package com.welvoto.launcher;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The host's web engine, for the launcher and the tests alike (registered in robolectric.properties): a
 * "javascript:" URL runs inside the page that is showing, as a phone's engine runs it, so the web view keeps
 * that page's URL and title. Robolectric's own WebView takes it for a new page.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A "javascript:" URL is dropped without being recorded, so getUrl keeps the shown page's
        // URL. The script does not run here.
        if (!url.startsWith("javascript:")) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }
}
