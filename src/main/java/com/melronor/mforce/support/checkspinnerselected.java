/*
 * Tells whether a spinner's selected index is at or past a given position; with position 1,
 * selection 0 gives false and 2 gives true.
 */
package com.melronor.mforce.support;

import android.widget.Spinner;

public class checkspinnerselected {

	/**
	 * Static field shared by all calls and overwritten each time.
	 */
	static boolean isEmpty = false;

	public static boolean checkspinner(Spinner ed, int position) {

		if (ed.getSelectedItemPosition() >= position) {
			isEmpty = true;
		} else {
			isEmpty = false;
		}

		return isEmpty;
	}
}
