/*
 * Suggests email domain endings in an AutoCompleteTextView. performFiltering filters the suffix
 * list by the part of the text from "@" onward, or by "@" alone when none has been typed. Each row
 * shows the typed name joined to the suffix through a string resource. replaceText removes the
 * typed domain part before appending the chosen suffix, so a pick finishes the address. A tap on
 * the right compound drawable goes to a listener and is cancelled.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import resources.R;

/**
 * Description：邮箱自动完成后缀
 */

public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * When true, no dropdown appears until the user has typed "@".
     */
    private boolean autoSuggestDisabled;
    private MutableEditText.DrawableClickListener clickListener;
    /**
     * Each default entry starts with "@" so it matches the filter strings built in
     * performFiltering; setAdapterString can replace the list.
     */
    private String[] domainSuffixes = {"@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com", "@gmail.com", "@souhu.com", "@yeah.net", "@vip.qq.com", "@139.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        // Every constructor binds the adapter to the current array; setAdapterString called
        // later binds a new adapter to the new array.
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdapter(context);
    }

    public void disableAtSuggestions() {
        autoSuggestDisabled = true;
    }

    /**
     * A null or empty array is ignored and the current list is kept.
     */
    public void setAdapterString(String[] strings) {
        if (strings != null && strings.length > 0) {
            this.domainSuffixes = strings;
            setupAdapter(getContext());
        }
    }

    private class SuggestionAdapter extends ArrayAdapter<String> {

        public SuggestionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.sso_custom_view_autocomplete_item, parent, false);
            }

            // The row layout must contain a TextView with id tv.
            TextView tv = (TextView) view.findViewById(R.id.tv);

            // The row text is rebuilt from the live field text on every bind, so visible rows
            // follow the typing.
            String allText = EmailAutoCompleteTextView.this.getText().toString();
            int atIndex = allText.indexOf("@");
            String usernameText;
            if (atIndex == -1) {
                usernameText = allText;
            } else {
                usernameText = allText.substring(0, atIndex);
            }
            // For field text "bob@16" and item "@163.com", usernameText is "bob" and both go into
            // the string resource.
            String text = getContext().getString(R.string.sso_autocomplete, usernameText, getItem(position));
            tv.setText(text);
            return view;
        }
    }

    /**
     * Binds the suggestions again, to the suffixes given by setAdapterString since construction.
     */
    public void init() {
        setupAdapter(getContext());
    }

    private void setupAdapter(Context context) {
        setAdapter(new SuggestionAdapter(context, R.layout.sso_custom_view_autocomplete_item, domainSuffixes));
    }

    @Override
    protected void replaceText(CharSequence text) {
        final String allText = getText().toString();
        int atIndex = allText.indexOf("@");
        //去除原有邮箱后缀
        String textWithoutDomainSuffix;
        if (atIndex != -1) {
            textWithoutDomainSuffix = allText.substring(0, atIndex);
        } else {
            textWithoutDomainSuffix = allText;
        }
        super.replaceText(textWithoutDomainSuffix + text);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        final String textStr = text.toString();
        int atIndex = textStr.indexOf("@");
        // Suggestions are only suppressed while no "@" is present; after one is typed, filtering
        // runs as normal.
        if (autoSuggestDisabled && atIndex == -1) {
            dismissDropDown();
        } else {
            if (atIndex == -1) {
                // Filtering by "@" alone keeps every suffix that begins with "@", as each default
                // entry does.
                super.performFiltering("@", keyCode);
            } else {
                // The filter runs from the first "@" on, so "bob@16" filters by "@16" and leaves
                // "@163.com".
                String domainSuffix = textStr.substring(atIndex);
                super.performFiltering(domainSuffix, keyCode);
            }
        }
    }

    /**
     * 删除按钮
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // index 2 is the right compound drawable
            if (getCompoundDrawables()[2] != null) {
                Drawable drawable = getCompoundDrawables()[2];
                int x = (int) event.getX();
                // y is the x position of the content's right edge. The hit zone reaches left by
                // the drawable width plus twice the drawable padding: width 600, padding 20,
                // drawable 40 and padding 10 give x between 520 and 580.
                int y = getWidth() - getPaddingRight();
                if (x < y && x > (y - (drawable.getBounds().width() + getCompoundDrawablePadding() * 2))) {
                    if (clickListener != null) {
                        clickListener.onDrawableClick();
                    }
                    // Turning the release into a cancel stops the base handling from treating the
                    // drawable tap as an ordinary release.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDrawableClickListener(MutableEditText.DrawableClickListener drawableClickListener) {
        this.clickListener = drawableClickListener;
    }
}
