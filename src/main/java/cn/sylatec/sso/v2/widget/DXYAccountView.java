/*
 * Email-style account field that suggests mail-domain suffixes once the user types an "@".
 * Filtering is narrowed to the text from the first "@" on, each adapter row shows the typed local
 * part plus one suffix, and replaceText rebuilds the chosen value the same way. All three rely on
 * splitting at the first "@". Text and focus callbacks drive an optional external error tip, which
 * does nothing until setErrorTipView supplies a view.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import sso.R;

public class DXYAccountView extends AppCompatAutoCompleteTextView implements TextWatcher,
        View.OnFocusChangeListener {
    private String[] suffixes = {"@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com", "@gmail.com",
            "@souhu.com", "@yeah.net", "@vip.qq.com", "@139.com"};

    // 是否只在@符号后面匹配
    private boolean filterOnlyAfterAt = true;

    public DXYAccountView(Context context) {
        this(context, null);
    }

    public DXYAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public DXYAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A threshold of 1 lets filtering run from the first character, and performFiltering then
        // decides whether the list shows.
        setThreshold(1);
        setAdapter(new AccountAdapter(context, R.layout.sso_custom_view_autocomplete_item, suffixes));
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    protected void replaceText(CharSequence text) {
        String originText = getText().toString();
        int index = originText.indexOf("@");// 主要要找第一个appoation出来
        String myText;
        if (index != -1) {
            originText = originText.substring(0, index);
            myText = originText + text;
        } else {
            myText = originText + text;
        }

        super.replaceText(myText);

    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        int index = filterText.indexOf("@");// 主要要找第一个appoation出来
        // With the flag true, its starting value, text without "@" hides the list. For example,
        // "bob" shows nothing, while "bob@1" filters on "@1" and matches "@163.com", "@126.com"
        // and "@139.com".
        if (filterOnlyAfterAt && index == -1) {// 如果指定@符号后面才触发下拉且找不@的位置,那么直接让它消失
            dismissDropDown();
        } else {
            if (index == -1) {
                // Reached only when the flag is false: a bare "@" matches every suffix, so the
                // full list appears.
                filterText = "@";
                super.performFiltering(filterText, keyCode);
            } else {
                filterText = filterText.substring(index);
                super.performFiltering(filterText, keyCode);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While typing, empty text shows the tip and any non-empty text hides it.
        boolean shouldShow = TextUtils.isEmpty(s);
        setErrorTipVisible(shouldShow);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private TextView errorTipView;

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    public void showErrorTip() {
        setActivated(true);
        setErrorTipVisible(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On leaving the field, trimmed-empty input shows the tip and sets the activated state,
        // which drawables can use to style the error.
        if (!hasFocus) {
            String account = getAccount();
            boolean success = !TextUtils.isEmpty(account);
            setErrorTipVisible(!success);
            setActivated(!success);
        }
    }

    private void setErrorTipVisible(boolean visible) {
        if (errorTipView != null) {
            if (visible) {
                errorTipView.setVisibility(VISIBLE);
                errorTipView.setText(R.string.sso_msg_error_username);
            } else {
                errorTipView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 下拉提示的适配器
     */
    private class AccountAdapter extends ArrayAdapter<String> {
        public AccountAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sso_custom_view_autocomplete_item, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tv);

            // getText() here is the enclosing view's text, not the adapter's, so each row pairs
            // the current local part with that row's suffix.
            String originText = getText().toString();
            int index = originText.indexOf("@");// 主要要找第一个appoation出来
            if (index != -1) {
                originText = originText.substring(0, index);
            }

            textView.setText(getContext().getString(R.string.sso_autocomplete, originText, getItem(position)));

            return convertView;
        }
    }

    public String getAccount() {
        // Trimmed, so input made only of spaces counts as empty in the focus check.
        return getText().toString().trim();
    }
}
