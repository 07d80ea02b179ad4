/*
 * Configures and shows the consent dialog: setters store button texts, the Later option and the
 * caller's listeners, and show() passes a ConsentBoxRequest to ApGdpr. ShowDialogTask, given such
 * a request, builds the dialog from these fields. The three helper listeners are created once per
 * box and all point back to it, reading agreementView and dialog only after ShowDialogTask has set
 * them.
 */
package com.ap.gdpr.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ap.gdpr.ApGdpr;

import java.util.List;

public final class ConsentBox {

	public static final ConsentListener DEFAULT_CONSENT_LISTENER = new DefaultConsentListener();

	String agreeButtonText;
	String disagreeButtonText;
	String laterButtonText;
	boolean enableLaterButton;

	AgreementView agreementView;

	ButtonVisibilityListener buttonVisibilityListener = new ButtonVisibilityController(this);
	DialogInterface.OnShowListener dialogInitializer = new DialogShowListener(this);
	CloseListener dialogCloser = new DialogCloser(this);

	DialogInterface.OnShowListener onShowListener;
	DialogInterface.OnDismissListener onDismissListener;
	ConsentListener onConsentListener;

	AlertDialog dialog;
	Activity activity;
	List listOfConsentsForShowing;

	public ConsentBox(Activity activity) {

		agreeButtonText = "Agree";
		disagreeButtonText = "Disagree";
		laterButtonText = "Later";
		enableLaterButton = false;

		onConsentListener = DEFAULT_CONSENT_LISTENER;
		onDismissListener = null;
		onShowListener = null;

		this.activity = activity;
		// The list is fetched once, at construction; show() and the AgreementView use this
		// reference.
		listOfConsentsForShowing = ApGdpr.getListOfConsentsForShowing();
	}

	public final void setAgreeButtonText(final String text) {
		if (text == null)
			throw new IllegalArgumentException("Text shouldn't be as null");

		agreeButtonText = text;
	}

	public final void setDisagreeButtonText(final String text) {
		if (text == null)
			throw new IllegalArgumentException("Text shouldn't be as null");

		disagreeButtonText = text;
	}

	public final void setEnableLaterButton(final boolean enable) {
		enableLaterButton = enable;
	}

	public final void setLaterButtonText(final String text) {
		if (text == null)
			throw new IllegalArgumentException("Text shouldn't be as null");

		laterButtonText = text;
	}

	public final void setOnConsentListener(final ConsentListener onConsentListener) {
		this.onConsentListener = onConsentListener;
	}

	public final void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
	}

	public final void setOnShowListener(final DialogInterface.OnShowListener listener) {
		onShowListener = listener;
	}

	public final void show() {
		// A box shows at most one dialog: once dialog is set, further calls return at once.
		if (dialog != null) {
			return;
		}

		// With nothing to show, no request is made and no dialog appears.
		if (listOfConsentsForShowing.size() == 0) {
			return;
		}

		ApGdpr.verifyConsentBoxRequired(new ConsentBoxRequest(this));
	}
}
