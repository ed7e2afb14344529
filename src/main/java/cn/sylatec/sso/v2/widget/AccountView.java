/*
 * Account input field that suggests common email domains once '@' is typed, clears itself through
 * a right-side icon, and flags invalid input when focus leaves. Typing drives performFiltering,
 * which hands the part from '@' onward to the adapter's filter. Choosing a suggestion goes through
 * replaceText, which joins the typed name with the suffix. onTextChanged resets the error state on
 * every edit, while onFocusChange validates and sets it; both use the optional errorTipView
 * supplied by the host.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import res.R;
import cn.sylatec.sso.v2.util.InputValidator;

public class AccountView extends AppCompatAutoCompleteTextView implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Candidate suffixes fed to the adapter; each starts with '@' so it can be matched against the
     * text from '@' onward.
     */
    private String[] emailSuffixes = {
            "@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com", "@gmail.com",
            "@souhu.com", "@yeah.net", "@vip.qq.com", "@139.com"
    };

    private TextView errorTipView;

    /**
     * When true, no suggestions appear until '@' is typed; nothing in this class sets it to false.
     */
    private boolean hideUntilAt = true;
    private boolean onlyEmail = false;

    public AccountView(Context context) {
        this(context, null);
    }

    public AccountView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Filtering starts after a single character.
        setThreshold(1);

        this.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.sso_default_padding));

        final AccountAdapter adapter =
                new AccountAdapter(context, R.layout.sso_custom_view_autocomplete_item, emailSuffixes);

        setAdapter(adapter);

        addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }

    /**
     * Keeps the text before '@' and appends the chosen suffix.
     * @param text
     */
    @Override
    protected void replaceText(CharSequence text) {
        String currentPrefix = getText().toString();
        int i = currentPrefix.indexOf("@");
        if(i != -1) {
            currentPrefix = currentPrefix.substring(0, i);
        }
        super.replaceText(currentPrefix + text);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        int i = filterText.indexOf("@");
        // There are three cases. With no '@' and hideUntilAt set, the list is hidden. With no '@'
        // otherwise, the filter uses "@" so every suffix shows. With an '@', for example "tom@16",
        // the filter uses "@16" and leaves "@163.com".
        if(hideUntilAt && i == -1) {
            dismissDropDown();
        } else if(i == -1) {
            super.performFiltering("@", keyCode);
        } else {
            filterText = filterText.substring(i);
            super.performFiltering(filterText, keyCode);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Context context = getContext();
        // Every edit shows the clear icon only while there is text and resets the background to
        // plain white, which removes any error background.
        setClearIconVisible(s.length() > 0);
        setBackgroundKeepPadding(android.R.color.white);
        if(errorTipView != null) {
            // Restores the neutral tip text and color only when a different message is showing.
            if(!errorTipView.getText().equals(context.getString(R.string.sso_msg_empty))) {
                errorTipView.setTextColor(ContextCompat.getColor(context, R.color.sso_tips_normal));
                errorTipView.setText(R.string.sso_msg_empty);
            }
            if(getBackground() != ContextCompat.getDrawable(getContext(), R.drawable.sso_error_input_bg)) {
                errorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Setting a background resource can change padding, so the old left and top values are saved
     * and reapplied; right and bottom take the same values.
     */
    private void setBackgroundKeepPadding(@DrawableRes int background) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        setBackgroundResource(background);
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Losing focus hides the clear icon and validates the trimmed text: email rules when
            // onlyEmail is set, general account rules otherwise.
            setClearIconVisible(false);
            String account = getText().toString().trim();
            boolean isLawful = onlyEmail ? InputValidator.isValidEmail(account) : InputValidator.isValidAccount(account);
            if(!isLawful) {
                if(errorTipView != null) {
                    errorTipView.setTextColor(ContextCompat.getColor(getContext(), R.color.sso_tips_warning));
                    errorTipView.setText(R.string.sso_msg_error_username);
                    errorTipView.setVisibility(View.VISIBLE);
                }
                // The error background stays until the next edit, when onTextChanged replaces it.
                setBackgroundKeepPadding(R.drawable.sso_error_input_bg);
            }
        }
    }

    /**
     * Affects only the check done on focus loss; suggestions are unaffected.
     */
    public void setOnlyEmail(boolean onlyEmail) {
        this.onlyEmail = onlyEmail;
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.sso_del_icon : 0, 0);
    }

    public String getAccount() {
        return getText().toString().trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right-hand drawable, which is present only while the clear icon
            // shows.
            if (getCompoundDrawables()[2] != null) {
                // The hit area spans the icon and its padding. With width 600, total right padding
                // 80 and right padding 20, x must lie between 520 and 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if(touchable) {
                    // Clearing the text goes through onTextChanged, which hides the icon again.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adapter over the suffix list whose rows show the typed name joined with each suffix, so the
     * list previews the full address.
     */
    private class AccountAdapter extends ArrayAdapter<String> {

        public AccountAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sso_custom_view_autocomplete_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            // Reads the live field text each time a row is drawn and drops everything from '@' on.
            // For example, "tom@16" shows "tom" with "@163.com".
            String str = AccountView.this.getText().toString();
            int i = str.indexOf("@");
            if(i != -1) {
                str = str.substring(0, i);
            }
            tv.setText(getContext().getString(R.string.sso_autocomplete, str, getItem(pos)));
            return convertView;
        }
    }

}
