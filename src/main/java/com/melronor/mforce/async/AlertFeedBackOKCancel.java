/*
 * Singleton feedback that shows a custom two-button dialog from the alert_ok_cancel layout, with
 * an optional header, and reports OK or CANCEL to an AlertCallback. Callers set the context
 * through TaskFeedBack, register a listener, then call start; each start closes the dialog this
 * instance opened last and builds a fresh one. Unlike the OK-only variant, the button handlers
 * close the dialog first and then call the listener held in the field, which is not cleared, so
 * one listener keeps receiving presses from later alerts until setListener or cancel replaces it.
 */
package com.melronor.mforce.async;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melronor.mforce.R;

class AlertFeedBackOKCancel extends TaskFeedBack {
    /**
     * Last dialog built by start; the button handlers close it through this field at click time.
     */
    private Dialog _dialog = null;
    private AlertCallback _listener;

    private static AlertFeedBackOKCancel _instance = null;

    public static AlertFeedBackOKCancel getInstance() {
        if (_instance == null) {
            _instance = new AlertFeedBackOKCancel();
        }
        return _instance;
    }

    @Override
    public void setListener(AlertCallback listener) {
        _listener = listener;
        super.setListener(listener);
    }

    @Override
    public void start(String prompt) {

        if (_dialog != null) {
            _dialog.dismiss();
        }
        _dialog = new Dialog(_context);
        // Not cancelable, so only the two buttons or cancel take the dialog down.
        _dialog.setCancelable(false);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(R.layout.alert_ok_cancel);
        TextView tv = (TextView) _dialog.findViewById(R.id.id_alert_oc_Message);
        tv.setText(prompt);
        Button okButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Ok);
        Button cancelButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Cancel);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing before the callback means a new alert that the listener starts is not
                // closed here, since _dialog is read before start replaces it.
                _dialog.cancel();
                if (_listener != null) {
                    _listener.click(AlertAction.OK);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the OK button: close the dialog, then report CANCEL.
                _dialog.cancel();
                if (_listener != null) {
                    _listener.click(AlertAction.CANCEL);
                }
            }
        });
        _dialog.show();
    }

    @Override
    public void start(String prompt, String header) {
        if (_dialog != null) {
            _dialog.dismiss();
        }
        _dialog = new Dialog(_context);
        _dialog.setCancelable(false);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(R.layout.alert_ok_cancel);
        // Needs the alert_ok_cancel layout to hold id_dialog_ok_header, since its result is used
        // without a null check.
        TextView headerTV = (TextView) _dialog.findViewById(R.id.id_dialog_ok_header);
        headerTV.setText(header);
        TextView tv = (TextView) _dialog.findViewById(R.id.id_alert_oc_Message);
        tv.setText(prompt);
        Button okButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Ok);
        Button cancelButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Cancel);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.cancel();
                if (_listener != null) {
                    _listener.click(AlertAction.OK);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.cancel();
                if (_listener != null) {
                    _listener.click(AlertAction.CANCEL);
                }
            }
        });
        _dialog.show();
    }

    /**
     * Closes any shown dialog and clears the listener, so the next alert reports nothing until
     * setListener is called again.
     */
    @Override
    public void cancel() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
        _listener = null;
    }

}
