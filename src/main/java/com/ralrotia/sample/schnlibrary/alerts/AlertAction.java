/*
 * Names the alert button the user pressed, passed to AlertCallback.
 */
package com.ralrotia.sample.schnlibrary.alerts;

public enum AlertAction {
	
	OK,
	
	CANCEL

}
