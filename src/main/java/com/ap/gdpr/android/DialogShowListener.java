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
		Button b1 = box.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button b2 = box.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button b3 = box.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		// The buttons stay hidden until the first page sets them. The click listeners replace the
		// builder's defaults so the dialog stays open between pages.
		b1.setVisibility(View.GONE);
		b2.setVisibility(View.GONE);
		b3.setVisibility(View.GONE);
		b1.setOnClickListener(new AgreeClickListener(this));
		b2.setOnClickListener(new DisagreeClickListener(this));
		b3.setOnClickListener(new LaterClickListener(this));
		if (box.onShowListener != null) {
			box.onShowListener.onShow(dialog);
		}
	}
}
