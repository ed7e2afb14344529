/*
 * Shows text with a non-breaking space between each pair of characters, scaling each space
 * horizontally to set the gap, while keeping the unspaced text as its own text. setText and
 * setSpacing both store their value and rebuild the display through updateSpacedText, which hands
 * a spannable string to the superclass. getText returns the stored text, not what is shown.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import app.application.R;

/**
 * 支持字母间隔的TextView
 */
@SuppressLint("AppCompatCustomView")
public class LetterSpacingTextView extends TextView {
	private float spacing = 0;
	private CharSequence text = "";
	
	public LetterSpacingTextView(Context context) {
		super(context);
	}
	
	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}
	
	public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}
	
	public float getSpacing() {
		return this.spacing;
	}
	
	/**
	 * Text is stored before setSpacing runs, so the one rebuild that setSpacing triggers uses the
	 * attribute text. When the attribute is absent, getString gives null and the rebuild is
	 * skipped.
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        text = a.getString(R.styleable.LetterSpacingTextView_text);
		final float spacing = a.getFloat(R.styleable.LetterSpacingTextView_textSpacing, 0);
		setSpacing(spacing);
		a.recycle();
	}
	
	/**
	 * 单字符之间的间隔
	 */
	public void setSpacing(float spacing) {
		this.spacing = spacing;
		updateSpacedText();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		updateSpacedText();
	}

	@Override
	public CharSequence getText() {
		return text;
	}
	
	/**
	 * "abc" becomes a, space, b, space, c (length 5). The spaces at odd indexes 1 and 3 get a
	 * ScaleXSpan of (spacing + 1) / 10, so spacing 0 gives 0.1 of a space's width and spacing 9
	 * gives a full width. Only characters are copied, so spans in the stored text are not shown.
	 */
	private void updateSpacedText() {
		if(text == null) {
			return;
		}
		final StringBuilder builder = new StringBuilder();
		for(int i = 0; i < text.length(); i++) {
			builder.append(text.charAt(i));
			if(i + 1 < text.length()) {
				builder.append("\u00A0");
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		if (builder.toString().length() > 1) {
			for (int i = 1; i < builder.toString().length(); i += 2) {
				finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(finalText, BufferType.SPANNABLE);
	}
}
