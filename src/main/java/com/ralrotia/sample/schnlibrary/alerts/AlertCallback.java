/*
 * Receives the AlertAction of the button pressed in an alert.
 */
package com.ralrotia.sample.schnlibrary.alerts;

public interface AlertCallback {
	
	public void click(AlertAction action);
	
}
