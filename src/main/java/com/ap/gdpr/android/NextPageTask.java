/*
 * Advances the agreement view by one page on the UI thread: it reveals the next WebView and
 * applies its button flags, or closes the dialog after the last page, then hides the current page
 * and increments currentIndex.
 */
package com.ap.gdpr.android;

import android.view.View;
import android.webkit.WebView;

final class NextPageTask implements Runnable {

	final AgreementView agreementView;

	NextPageTask(AgreementView agreementView) {
		this.agreementView = agreementView;
	}

	@Override
	public final void run() {
		int nextIndex = agreementView.currentIndex + 1;
		if (nextIndex < agreementView.entries.length) {
			WebView view = (WebView) agreementView.getChildAt(nextIndex);
			view.setVisibility(View.VISIBLE);
			if (agreementView.buttonVisibilityListener != null) {
				agreementView.buttonVisibilityListener.setPositiveVisible(agreementView.entries[nextIndex].agreeVisible);
				agreementView.buttonVisibilityListener.setNegativeVisible(agreementView.entries[nextIndex].disagreeVisible);
				agreementView.buttonVisibilityListener.setNeutralVisible(agreementView.entries[nextIndex].laterVisible);
				view.getTitle();
			}
		} else {
			if (agreementView.closeListener != null) {
				agreementView.closeListener.close();
			}
		}

		// With two pages: from -1 it shows page 0 and hides nothing; from 0 it shows 1 and hides
		// 0; from 1 it closes, hides 1 and leaves currentIndex at 2.
		if (agreementView.currentIndex < 0) {
		} else if (agreementView.currentIndex >= agreementView.entries.length) {
			if (agreementView.closeListener != null) {
				agreementView.closeListener.close();
			}
			return;
		} else {
			View view = agreementView.getChildAt(agreementView.currentIndex);
			view.setVisibility(View.GONE);
		}
		agreementView.currentIndex++;
	}
}
