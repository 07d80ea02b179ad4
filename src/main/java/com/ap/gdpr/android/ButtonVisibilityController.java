/*
 * Applies per-page button flags to the AlertDialog's three buttons, and collapses the area holding
 * them when all three are GONE, restoring it when any one is shown again.
 */
package com.ap.gdpr.android;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

final class ButtonVisibilityController implements ButtonVisibilityListener {

	final ConsentBox box;

	ButtonVisibilityController(ConsentBox box) {
		this.box = box;
	}

	private void updateButtons() {
		Button positiveButton = box.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button negativeButton = box.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button neutralButton = box.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (positiveButton.getVisibility() == View.GONE &&
				negativeButton.getVisibility() == View.GONE &&
				neutralButton.getVisibility() == View.GONE) {
			setGroupVisibility((View) positiveButton.getParent(), View.GONE);
		} else {
			setGroupVisibility((View) positiveButton.getParent(), View.VISIBLE);
		}
	}

	/**
	 * Climbs from the button bar while each parent has exactly one child, then sets visibility on
	 * the highest such view; e.g. bar, then a single-child wrapper, then a parent with two
	 * children sets the wrapper. If it reaches the root without meeting a parent with other
	 * children, it returns without changing anything.
	 */
	private static void setGroupVisibility(View view, int visibility) {
		while (true) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent == null) {
				return;
			}
			if (parent.getChildCount() != 1) {
				break;
			}
			view = parent;
		}
		view.setVisibility(visibility);
	}

	@Override
	public final void setNegativeVisible(boolean visible) {
		box.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtons();
	}

	@Override
	public final void setNeutralVisible(boolean visible) {
		// With the Later button disabled, the neutral button keeps the GONE state set by
		// DialogShowListener whatever the page asks.
		if (box.enableLaterButton) {
			box.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		updateButtons();
	}

	@Override
	public final void setPositiveVisible(boolean visible) {
		box.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtons();
	}
}
