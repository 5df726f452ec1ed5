/*
 * Ties an EditText to a TextView as a length indicator. Input is capped at 400 characters, and on
 * every edit the TextView turns red once the text exceeds 15 characters and goes back to its
 * original color otherwise.
 */
package com.ralrotia.sample.schnlibrary.et;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class MyEditText {
    private static final int TEXT_MAX_INPUT_LENGTH = 400;
    private static final int TEXT_MAX = 15;

    private final int defaultColor;

    private EditText mEditText;
    private TextView mTextView;

    public MyEditText(EditText editText, TextView textView) {
        mEditText = editText;
        mTextView = textView;
        // Captured once so the TextView's starting color can be restored when the text drops back
        // to 15 characters or fewer.
        defaultColor = mTextView.getTextColors().getDefaultColor();
        // textWatcher is a field initializer, so it is already assigned when the constructor body
        // registers it here.
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXT_MAX_INPUT_LENGTH) });
    }
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        public void afterTextChanged(Editable s) {
            // For 16 characters, 15 - 16 = -1 gives red; for 15, the result is 0 and the default
            // color is kept.
            int length = TEXT_MAX - mEditText.getText().length();

            if (length < 0)
                mTextView.setTextColor(Color.RED);
            else
                mTextView.setTextColor(defaultColor);
        }
    };
}
