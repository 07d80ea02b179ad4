/*
 * Builds and shows the consent dialog from the ConsentBox fields, wiring the agreement view to the
 * box's helper listeners.
 */
package com.ap.gdpr.android;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {

	final ConsentBoxRequest request;

	ShowDialogTask(ConsentBoxRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(request.box.activity);
		request.box.agreementView = new AgreementView(request.box.activity, request.box.listOfConsentsForShowing);
		request.box.agreementView.setOnConsentListener(request.box.onConsentListener);
		// Buttons get null handlers here; DialogShowListener installs the real ones after show,
		// when getButton can return them.
		builder
				.setView(request.box.agreementView)
				.setPositiveButton(request.box.agreeButtonText, null)
				.setNegativeButton(request.box.disagreeButtonText, null)
				.setNeutralButton(request.box.laterButtonText, null);
		// dialog is set before the listeners are attached and before show, because
		// DialogShowListener, ButtonVisibilityController and DialogCloser all read box.dialog.
		request.box.dialog = builder.create();
		request.box.agreementView.setOnNativeButtonVisibilityChangeListener(request.box.buttonVisibilityListener);
		request.box.agreementView.setOnCloseWindowListener(request.box.dialogCloser);
		request.box.dialog.setOnShowListener(request.box.dialogInitializer);
		request.box.dialog.setOnDismissListener(request.box.onDismissListener);
		request.box.dialog.show();
	}
}
