package com.ap.gdpr.android;

/**
 * Positive is Agree, negative is Disagree and neutral is Later.
 */
public interface ButtonVisibilityListener {

	/**
	 * Each call shows or hides one button, independently of the other two.
	 */
	void setPositiveVisible(boolean visible);

	void setNegativeVisible(boolean visible);

	void setNeutralVisible(boolean visible);
}
