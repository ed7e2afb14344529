/*
 * Turns a numeric text field into a mainland China mobile number input that groups digits as "3 4
 * 4" with spaces while the user types and keeps the cursor in place. beforeTextChanged records the
 * cursor and old text, onTextChanged clears any error styling, and afterTextChanged rewrites the
 * text through getPhone and formatPhone. When the digits fail isValidPhone, formatting pauses
 * until they are empty, "1" or valid again. A right-hand clear icon empties the field, and losing
 * focus can show the error tip and error background.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import resources.R;

import utils.InputUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * Set once the digits fail isValidPhone; while set, afterTextChanged leaves the text
	 * unformatted.
	 */
	private boolean phoneInvalid;
	private boolean phoneValid;
	/**
	 * Set while afterTextChanged calls setText, so the text events this causes keep the cursor
	 * data and skip formatting again.
	 */
	private boolean ignoreChanges;

	/**
	 * Characters removed in the current edit, counted only for a single deleted space or a
	 * multi-character removal; cleared after a deletion is handled.
	 */
	private int deleteCount;
	private int cursorPosition;
	private String lastText;

	private TextView errorTip;

	public PhoneView(Context context) {
		this(context, null);
	}

	public PhoneView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, android.R.attr.editTextStyle);
	}

	public PhoneView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		initView();
	}

	protected void initView() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] FilterArray = new InputFilter[1];
		// Eleven digits plus two spaces gives thirteen, the length of "138 1234 5678".
		FilterArray[0] = new InputFilter.LengthFilter(13);
		setFilters(FilterArray);
		setHint(R.string.sso_hint_phone_number);
		addTextChangedListener(this);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 is the right drawable, set by setClearIconVisible.
			Drawable drawable = getCompoundDrawables()[2];
			if (drawable != null) {
				// A tap counts only when it lands between the start of the right padding and the
				// inner right edge, where the icon is drawn.
				boolean touchable =
					event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Joins every run of digits, so "138 1234" gives "1381234".
	 */
	public String getPhone() {
		StringBuffer sb = new StringBuffer();
		// 只允许数字
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(getText().toString());
		while (matcher.find()) {
			sb.append(matcher.group(0));
		}
		return sb.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		if (!ignoreChanges) {
			cursorPosition = start;
			lastText = charSequence.toString();
			// Deleting a lone space sets deleteCount so afterTextChanged moves the cursor back
			// past the space it puts back.
			if (count == 1 && lastText.subSequence(start, start + count).equals(" ")) {
				deleteCount = count;
			} else if (count > 1) {
				deleteCount = count;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		if (charSequence == null || charSequence.length() == 0) {
			return;
		}
		// Empty text returns above, so the clear icon is not hidden from here.
		setClearIconVisible(charSequence.length() > 0);
		Context context = getContext();
		if (errorTip != null && !errorTip.getText().equals(context.getString(R.string.sso_msg_empty))) {
			errorTip.setTextColor(ContextCompat.getColor(context, R.color.sso_tips_normal));
			errorTip.setText(R.string.sso_msg_empty);
		}
		int padding = getPaddingLeft();
		setBackgroundResource(android.R.color.white);
		// The left padding is reapplied on all sides because a new background can replace the
		// view's padding.
		setPadding(padding, padding, padding, padding);
		if (getBackground() != ContextCompat.getDrawable(context, R.drawable.sso_error_input_bg)) {
			if (errorTip != null) {
				errorTip.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (phoneInvalid) {
			// Formatting resumes only when the field is empty, holds just "1", or the digits are
			// valid again.
			phoneInvalid = (editable.length() == 0) ||
				((editable.length() == 1) && (editable.toString().equals("1"))) ||
				isValidPhone(getPhone()) ? false : true;

			if (phoneInvalid) {
				return;
			}
			phoneValid = false;
			ignoreChanges = false;
		}
		if (ignoreChanges || phoneValid) {
			return;
		}
		phoneValid = true;
		int cursorPositionCopy = cursorPosition;
		String lastTextCopy = lastText;
		String text = editable.toString();
		ignoreChanges = true;
		String phoneNumber = getPhone();
		phoneNumber = formatPhone(phoneNumber, " ");
		setText(phoneNumber);
		if (text.length() > lastTextCopy.length()) {
			// Keeps the cursor at the same distance from the end: old "138 1234" with the cursor
			// at 8, typing "5" gives "138 1234 5" and position 10 - (8 - 8) = 10.
			int position = phoneNumber.length() - (lastTextCopy.length() - cursorPositionCopy);
			setSelection(position < 0 ? 0 : position);
		} else {
			isInTouchMode();
			if (deleteCount <= 1) {
				// Deleting the space in "138 1234" at 3 gives text "1381234", reformatted "138
				// 1234", and cursor 8 - (7 - 3) - 1 = 3.
				cursorPositionCopy = phoneNumber.length() - (text.length() - cursorPositionCopy) - deleteCount;
			}
			setSelection(cursorPositionCopy < 0 ? 0 : Math.min(cursorPositionCopy, phoneNumber.length()));
			deleteCount = 0;
		}
		if (!isValidPhone(getPhone())) {
			phoneInvalid = true;
		}
		// A single "1" fails isValidPhone but is not marked invalid.
		if (phoneNumber.length() == 1) {
			if (phoneNumber.equals("1")) {
				phoneInvalid = false;
			}
		}
		phoneValid = false;
		ignoreChanges = false;
	}

	/**
	 * Groups only valid numbers of more than three digits: four to seven become "138 1234", eight
	 * to eleven become "138 1234 5678".
	 */
	private String formatPhone(String str, String delimiter) {
		// 只格式化中国大陆的手机号
		boolean valid = isValidPhone(str);
		if (valid && str.length() > 3) {
			if (str.length() > 3 && str.length() <= 7) {
				str = str.substring(0, 3) + delimiter + str.substring(3, str.length());
			} else if (str.length() > 7 && str.length() <= 11) {
				str = str.substring(0, 3) + delimiter + str.substring(3, 7) + delimiter + str.substring(7, str.length());
			}
		}
		return str;
	}

	public void setErrorTipView(TextView errorTip) {
		this.errorTip = errorTip;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			// Removes the clear icon when focus leaves.
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (!hasFocus) {
			String phone = getPhone();
			if (!InputUtils.isPhone(phone)) {
				showPhoneError();
			}
		}
	}

	public void showPhoneError() {
		if (errorTip != null) {
			errorTip.setTextColor(ContextCompat.getColor(getContext(), R.color.sso_tips_warning));
			errorTip.setText(R.string.sso_msg_error_phone);
			errorTip.setVisibility(View.VISIBLE);
		}
		int padding = getPaddingLeft();
		setBackgroundResource(R.drawable.sso_error_input_bg);
		setPadding(padding, padding, padding, padding);
	}

	private void setClearIconVisible(boolean visible) {
		int id = visible ? R.drawable.sso_del_icon : 0;
		setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
	}

	private boolean isValidPhone(String phone) {
		// Needs a leading 1, a second digit from 3 to 9 and four to eleven digits in total, so
		// partial numbers such as "1381" pass.
		Pattern p = Pattern.compile("^1[3456789]\\d{2,9}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}


}
