/*
 * Holds the consent pages as one hidden WebView per entry, stacked in a RelativeLayout, together
 * with the listeners that the click handlers, page tasks and PageHolder read. Child index equals
 * entry index, which NextPageTask relies on when it calls getChildAt. currentIndex starts at -1,
 * meaning no page is shown yet.
 */
package com.ap.gdpr.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ap.gdpr.core.RegionAware;

import java.util.List;

@SuppressLint("ViewConstructor")
public final class AgreementView extends RelativeLayout {

	public AgreementView(Context context, final List listOfConsentsForShowing) {
		super(context);

		entries = new PageHolder[listOfConsentsForShowing.size()];

		for (int index = 0; index < listOfConsentsForShowing.size(); index++) {
			// Each element must implement RegionAware; any other type fails here with
			// ClassCastException.
			RegionAware entry = (RegionAware) listOfConsentsForShowing.get(index);

			PageHolder holder = new PageHolder(this, entry);
			entries[index] = holder;

			WebView view = new WebView(context);
			view.loadUrl(holder.entry.getRegion().getUrl());
			WebSettings settings = view.getSettings();
			settings.setJavaScriptEnabled(true);
			// The GdprSdk bridge is only added from API 17 up, so on older devices a page loads
			// but cannot change the buttons.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				view.addJavascriptInterface(entries[index], "GdprSdk");
			}
			view.setWebViewClient(new PageClient(this, index));
			// Pages start hidden; NextPageTask reveals them one at a time.
			view.setVisibility(View.GONE);
			addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		currentIndex = -1;
	}

	public final void setOnCloseWindowListener(CloseListener listener) {
		closeListener = listener;
	}

	public final void setOnConsentListener(ConsentListener listener) {
		consentListener = listener;
	}

	public final void setOnNativeButtonVisibilityChangeListener(ButtonVisibilityListener listener) {
		buttonVisibilityListener = listener;
	}

	PageHolder[] entries;
	int currentIndex;

	CloseListener closeListener;
	ConsentListener consentListener;
	ButtonVisibilityListener buttonVisibilityListener;
}
