/*
 * Handles the Later button: it records no decision and only queues NextPageTask to move past the
 * current page.
 */
package com.ap.gdpr.android;

import android.view.View;

final class LaterClickListener implements View.OnClickListener {

	final DialogShowListener owner;

	LaterClickListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		AgreementView agreementView = owner.box.agreementView;
		// Ignored while no page is current.
		if (agreementView.currentIndex < 0) {
		} else if (agreementView.currentIndex >= agreementView.entries.length) {
		} else {
			PageHolder holder = agreementView.entries[agreementView.currentIndex];
			holder.owner.post(new NextPageTask(holder.owner));
		}
	}
}
