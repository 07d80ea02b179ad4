/*
 * Dismisses the box's dialog; box.dialog must already be set.
 */
package com.ap.gdpr.android;

final class DialogCloser implements CloseListener {

	final ConsentBox box;

	DialogCloser(ConsentBox box) {
		this.box = box;
	}

	@Override
	public final void close() {
		box.dialog.dismiss();
	}
}
