/*
 * Shows the paired button only while the watched field holds text, and hides it with GONE once the
 * field is emptied. The check runs after every edit.
 */
package com.jalvavan.android.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 输入监听
 */
class InputWatcher implements TextWatcher {
    final RegisterActivity activity;
    final EditText input;
    final Button button;

    InputWatcher(RegisterActivity registerActivity, EditText editText, Button button) {
        this.activity = registerActivity;
        this.input = editText;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than s, so a field holding only spaces counts as non-empty
        // and the button stays visible.
        if (input.getText().toString().equals("")) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }
}
