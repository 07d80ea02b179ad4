/*
 * WebViewClient for one page that keeps that page's index and, on each finished load, queues
 * PageLoadedTask on the agreement view's UI thread.
 */
package com.ap.gdpr.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {

	final AgreementView agreementView;
	final int pageIndex;

	PageClient(AgreementView agreementView, int pageIndex) {
		this.agreementView = agreementView;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// показ страниц начинается, когда загрузилась первая из них
		agreementView.post(new PageLoadedTask(this));
	}
}
