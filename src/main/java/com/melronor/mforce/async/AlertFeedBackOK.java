/*
 * Singleton feedback that shows a custom one-button dialog, with or without a header line, and
 * reports OK to an AlertCallback. It follows the same order as the other TaskFeedBack types:
 * context, then setListener, then start. Each start closes the dialog this instance last opened
 * and builds a new one from the custom_alert_new layout; the two start variants differ only in
 * setting the header text. The OK handler clears the listener before calling it and closes the
 * dialog that was clicked, not whatever the field holds afterwards.
 */
package com.melronor.mforce.async;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melronor.mforce.R;

class AlertFeedBackOK extends TaskFeedBack {
    private Dialog _dialog = null;
    private AlertCallback _listener;

    private static AlertFeedBackOK _instance = null;

    public static AlertFeedBackOK getInstance() {
        if (_instance == null) {
            _instance = new AlertFeedBackOK();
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

        // start(prompt) cancels the old dialog while start(prompt, header) dismisses it; both take
        // it off the screen.
        if (_dialog != null) {
            _dialog.cancel();
        }
        _dialog = new Dialog(_context);
        // Not cancelable, so back presses and outside taps leave the dialog up until OK or cancel.
        _dialog.setCancelable(false);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(R.layout.custom_alert_new);
        TextView tv = (TextView) _dialog.findViewById(R.id.txt_Message);
        tv.setText(prompt);
        Button okButton = (Button) _dialog.findViewById(R.id.button_Ok);
        okButton.setText(_context.getResources().getString(R.string.txt_dialog_ok));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes. It is cleared first, so it fires at
                // most once, and a listener or alert that it starts itself is kept.
                Dialog shown = _dialog;
                AlertCallback listener = _listener;
                _listener = null;
                if (listener != null) {
                    listener.click(AlertAction.OK);
                }
                shown.cancel();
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
        _dialog.setContentView(R.layout.custom_alert_new);
        // Needs the layout to contain this header view, since the result is used without a null
        // check.
        TextView headerTv = (TextView) _dialog.findViewById(R.id.id_dialog_ok_header);
        headerTv.setText(header);
        TextView tv = (TextView) _dialog.findViewById(R.id.txt_Message);
        tv.setText(prompt);
        Button okButton = (Button) _dialog.findViewById(R.id.button_Ok);
        okButton.setText(_context.getResources().getString(R.string.txt_dialog_ok));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog shown = _dialog;
                AlertCallback listener = _listener;
                _listener = null;
                if (listener != null) {
                    listener.click(AlertAction.OK);
                }
                shown.cancel();
            }

        });
        _dialog.show();
    }

    /**
     * Closes the current dialog and forgets the listener, so the next alert reports nothing until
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
