/*
 * Receives the button, OK or CANCEL, pressed in a feedback alert.
 */
package com.melronor.mforce.async;

public interface AlertCallback {
	public void click(AlertAction action);
}
