/*
 * Button the user pressed in an alert, passed to AlertCallback.click.
 */
package com.melronor.mforce.async;

public enum AlertAction {
    OK, CANCEL;
}
