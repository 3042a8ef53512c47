/*
 * A TextWatcher that does its work only in afterTextChanged: after every edit it rewrites
 * textCount as remaining/MAX_TEXT, counting the whole field rather than the changed span.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the counter of characters left out of 140 up to date ("110/140" for 30 characters,
 * negative past the limit).
 */
public class MyTextWatcher implements TextWatcher {

	public static final int MAX_TEXT = 140;

	private EditText editText;
	private TextView textCount;

	public MyTextWatcher(EditText editText, TextView textCount) {
		this.editText = editText;
		this.textCount = textCount;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The length is taken from editText, not from the Editable passed in, and counts its
		// chars.
		textCount.setText((MAX_TEXT - editText.getText().length()) + "/" + MAX_TEXT);
	}
}
