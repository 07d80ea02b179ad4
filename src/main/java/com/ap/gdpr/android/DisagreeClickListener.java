/*
 * Handles the Disagree button like the Agree handler, but reports onDisagree for the current page
 * before queuing NextPageTask.
 */
package com.ap.gdpr.android;

import android.view.View;

final class DisagreeClickListener implements View.OnClickListener {

	final DialogShowListener owner;

	DisagreeClickListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		AgreementView agreementView = owner.box.agreementView;
		// Clicks with no current page, before loading or past the last page, are ignored.
		if (agreementView.currentIndex < 0) {
		} else if (agreementView.currentIndex >= agreementView.entries.length) {
		} else {
			PageHolder holder = agreementView.entries[agreementView.currentIndex];
			if (holder.owner.consentListener != null) {
				holder.owner.consentListener.onDisagree(holder.entry);
			}
			holder.owner.post(new NextPageTask(holder.owner));
		}
	}
}
