/*
 * An EditText that catches the back key before the soft keyboard handles it, and passes it to the
 * hosting activity's back handling.
 */
package cn.sylatec.idxyer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * @Description: 点击返回键能响应的EditText
 */
public class KeyDownEditText extends EditText {

	public KeyDownEditText(Context context) {
		super(context);
	}

	public KeyDownEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyDownEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// 监听返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only key-up calls onBackPressed, so one press fires it once. Returning true for both
			// down and up consumes the key, so the input method does not close itself first. The
			// cast assumes the view's context is an Activity.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				((Activity) getContext()).onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
