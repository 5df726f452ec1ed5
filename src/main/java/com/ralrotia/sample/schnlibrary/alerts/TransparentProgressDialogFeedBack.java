/*
 * Shows a non-cancelable ProgressDialog themed with R.style.MyTheme through a shared instance.
 * start replaces any previous dialog, update sets its message, and cancel or dismiss both close
 * it.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.ProgressDialog;

import com.ralrotia.sample.schnlibrary.R;

class TransparentProgressDialogFeedBack extends TaskFeedBack {

    private static final String TAG = "ProgressDialogFeedBack.this";
    private ProgressDialog dialog = null;

    private static TransparentProgressDialogFeedBack instance;

    public static TransparentProgressDialogFeedBack getInstance() {
        if (instance == null) {
            instance = new TransparentProgressDialogFeedBack();
        }
        return instance;
    }

    @Override
    public void start(String message) {
        // The message reaches only the base-class log, so the dialog first appears without text
        // until update sets one.
        super.start(message);
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new ProgressDialog(_context,R.style.MyTheme);
        // Not cancelable, so only cancel or dismiss here can close it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.show();
    }

    @Override
    public void update(String progress) {
        super.update(progress);
        if (dialog != null) {
            dialog.setMessage(progress);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike ProgressDialogFeedBack, dismiss here also closes the dialog, matching cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
