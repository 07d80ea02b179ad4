/*
 * Handles the dialog's Agree button: it reports agreement for the page being shown to the view's
 * consent listener, then queues NextPageTask to move on.
 */
package com.ap.gdpr.android;

import android.view.View;

final class AgreeClickListener implements View.OnClickListener {

	final DialogShowListener owner;

	AgreeClickListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		AgreementView agreementView = owner.box.agreementView;
		// Clicks while no page is current (index -1 before the first page loads, or past the last
		// page) do nothing.
		if (agreementView.currentIndex < 0) {
		} else if (agreementView.currentIndex >= agreementView.entries.length) {
		} else {
			PageHolder holder = agreementView.entries[agreementView.currentIndex];
			if (holder.owner.consentListener != null) {
				holder.owner.consentListener.onAgree(holder.entry);
			}
			holder.owner.post(new NextPageTask(holder.owner));
		}
	}
}
