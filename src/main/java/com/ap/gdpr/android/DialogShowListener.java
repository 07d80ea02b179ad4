/*
 * Runs once the dialog is shown, when its buttons exist: hides all three until a page sets them,
 * installs the click handlers, then calls the caller's own show listener.
 */
package com.ap.gdpr.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

final class DialogShowListener implements DialogInterface.OnShowListener {

	final ConsentBox box;

	DialogShowListener(ConsentBox box) {
		this.box = box;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		Button positiveButton = box.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button negativeButton = box.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button neutralButton = box.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		neutralButton.setVisibility(View.GONE);
		// Setting the button's own listener replaces AlertDialog's default handler, so a click no
		// longer dismisses the dialog by itself.
		positiveButton.setOnClickListener(new AgreeClickListener(this));
		negativeButton.setOnClickListener(new DisagreeClickListener(this));
		neutralButton.setOnClickListener(new LaterClickListener(this));
		if (box.onShowListener != null) {
			box.onShowListener.onShow(dialog);
		}
	}
}
