package com.ap.gdpr.android;

import com.ap.gdpr.core.DetectionCallback;

/**
 * A ConsentBox waiting for the region check. When a region that needs consent is detected, the
 * dialog is built and shown on the UI thread.
 */
public final class ConsentBoxRequest implements DetectionCallback {

	final ConsentBox box;

	ConsentBoxRequest(ConsentBox box) {
		this.box = box;
	}

	@Override
	public final void onDetected() {
		// onDetected may arrive on the detection thread, so the dialog is posted to the UI thread.
		box.activity.runOnUiThread(new ShowDialogTask(this));
	}
}
