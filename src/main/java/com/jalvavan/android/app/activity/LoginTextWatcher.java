/*
 * Shows a button only while its paired EditText holds text, checking the field after each edit.
 * Only afterTextChanged acts; the other two callbacks do nothing.
 */
package com.jalvavan.android.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class LoginTextWatcher implements TextWatcher {

    private final LoginActivity activity;
    private final EditText input;
    private final Button button;

    LoginTextWatcher(LoginActivity activity, EditText input, Button button) {
        this.activity = activity;
        this.input = input;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the watched field rather than s, so each field-button pair needs its own watcher.
        // Whitespace alone counts as text and keeps the button visible.
        if (this.input.getText().toString().equals("")) {
            this.button.setVisibility(View.GONE);
        } else {
            this.button.setVisibility(View.VISIBLE);
        }
    }

}
