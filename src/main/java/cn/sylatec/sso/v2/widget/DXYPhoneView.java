/*
 * Phone-number input with a country-code field; the account store's country-code setting picks the
 * layout. After each edit, afterTextChanged keeps only digits and, for numbers that match the
 * pattern, re-inserts spaces as 3-4-4 before restoring the cursor relative to the change.
 * beforeTextChanged records the edit position, old text and removed count for that step. The
 * phoneInvalid, ignoreChanges and formatting flags stop the view's own setText from re-entering
 * the formatter. The country-code watcher forces a leading "+" and picks the hint. getPhone and
 * getCountryCode return digits only, with 86 as the fallback code.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import sso.R;
import sso.SSOAccountStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号View
 *
 */

public class DXYPhoneView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private EditText phoneEdit;
    private EditText countryCodeEdit;

    public DXYPhoneView(Context context) {
        this(context, null);
    }

    public DXYPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The store setting picks the layout; both layouts must contain R.id.country_code, because
     * its watcher is added unconditionally.
     */
    public DXYPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (SSOAccountStore.getInstance(context).isCountryCodeEnabled()) {// 支持国际账号
            inflate(context, R.layout.sso_custom_view_phone, this);
        } else {// 不支持国际账号
            inflate(context, R.layout.sso_custom_view_phone_without_country, this);
        }

        countryCodeEdit = (EditText) findViewById(R.id.country_code);
        phoneEdit = (EditText) findViewById(R.id.phone_edittext);

        // 13 characters fit 11 digits plus the two inserted spaces.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        // 国码的TextWatcher
        countryCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String countryCode = countryCodeEdit.getText().toString();
                // Empty text and a lone "+" are left alone so the user can clear the field.
                if (countryCode.length() == 0) {
                    return;
                }
                if (countryCode.length() == 1 && countryCode.equals("+")) {
                    return;
                }

                if (!countryCode.startsWith("+")) {
                    // setText re-enters this watcher, but the new text starts with "+", so that
                    // second pass changes nothing. Example: typing "8" becomes "+8" with the
                    // cursor at the end.
                    countryCodeEdit.setText("+" + countryCode);
                    countryCodeEdit.setSelection(countryCodeEdit.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact text "+86" gets the first hint; any other code, an empty field
                // included, gets the other one.
                if("+86".equals(s.toString())) {
                    // 中国用户，国码为+86
                    phoneEdit.setHint(R.string.sso_hint_phone_number);
                } else {
                    // 非中国用户
                    phoneEdit.setHint(R.string.sso_hint_phone_number_other);
                }
            }
        });
    }

    public void addExtraTextWatcher(TextWatcher textWatcher) {
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 获取当前已输入的手机号
     */
    public String getPhone() {
        StringBuilder phone = new StringBuilder();
        // 输入的手机号中只能取出数字部分
        Pattern p = Pattern.compile("\\d+");
        // Spaces and any other non-digits are dropped, so "138 0013 8000" yields "13800138000".
        Matcher m = p.matcher(phoneEdit.getText().toString());
        // 拼接起来
        while (m.find()) {
            phone.append(m.group(0));
        }
        return phone.toString();
    }

    /**
     * 返回当前输入的国码
     */
    public int getCountryCode() {
        StringBuilder code = new StringBuilder();
        // 输入的国码中只能取出数字部分
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(countryCodeEdit.getText().toString());
        // 拼接起来
        while (m.find()) {
            code.append(m.group(0));
        }

        String countryCode = code.toString();
        // A field with no digits returns 86, while "+1" returns 1.
        if (TextUtils.isEmpty(countryCode)) {
            return 86;
        }

        try {
            return Integer.parseInt(countryCode);
        } catch (NumberFormatException e) {
            // A digit run too long for int also falls back to 86.
            return 86;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skipped while the view rewrites its own text, so the saved state still describes the
        // user's edit.
        if (ignoreChanges) {// 自身改变不处理
            return;
        }
        changeStart = start;
        previousText = s.toString();

        // changeCount is set only when a single space is removed or more than one character is
        // replaced. Otherwise it keeps its last value, which afterTextChanged resets to 0 after
        // the text shrinks.
        if (count == 1 && previousText.subSequence(start, start + count).equals(" ")) {
            // 如果是删除‘空格’，计数置为1
            changeCount = count;
        } else if (count > 1) {
            // 自动补全的话，计数置为count
            changeCount = count;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean shouldShow = TextUtils.isEmpty(s);
        setErrorTipVisible(shouldShow);
    }

    private int changeCount;// 改变的字数
    private int changeStart;// 修改的起始位置
    private String previousText;
    private boolean phoneInvalid;// 是否是非法的手机号，输入非法手机号需要忽略一些字符变化
    private boolean ignoreChanges;// 忽略自身的改变
    private boolean formatting;// 是否正在格式化

    @Override
    public void afterTextChanged(Editable s) {
        // While the number is flagged invalid, formatting is skipped until the text is empty, is
        // exactly "1", or matches the pattern again. Reaching past this point clears both guard
        // flags so formatting resumes.
        if (phoneInvalid) {
            // 输入的如果不是空
            phoneInvalid = s.length() != 0
                    // 输入的如果不是单字的1
                    && (s.length() != 1 || !s.toString().equals("1"))
                    // 输入的号码是非法的
                    && !isValidPhone(getPhone());

            if (phoneInvalid) {
                return;
            }

            formatting = false;
            ignoreChanges = false;
        }

        // True while this method's own setText below runs, so the nested callback returns at once.
        if (ignoreChanges) {// 自身修改了不处理
            return;
        }

        if (!formatting) {
            formatting = true;
            int currentChangeStart = changeStart;
            String origin = previousText;
            String target = s.toString();
            // Set before setText so the before and after callbacks that setText triggers are
            // ignored.
            ignoreChanges = true;
            String replaceString = " ";
            String phone = getPhone();
            // Example: the digits "1380013" become "138 0013", while digits that fail the pattern
            // come back unchanged.
            String missedText = formatPhone(phone, replaceString);
            phoneEdit.setText(missedText);
            if (target.length() > origin.length()) {// 文字增加了
                // When text grows, the cursor keeps its distance from the end. Example: old "138
                // 001" with "3" typed at start 7 gives 8 - (7 - 7) = 8, the end of "138 0013".
                int index = missedText.length() - (origin.length() - currentChangeStart);
                phoneEdit.setSelection(index >= 0 ? index : 0);
            } else {// 文字减少了
                isInTouchMode();
                // 非自动补全导致的减少，按格式化后的文字重新计算光标位置
                if (changeCount <= 1) {
                    // For a plain deletion the cursor is placed by its distance from the end of
                    // the unformatted text, one further left when a space was removed. Example:
                    // deleting at start 5 of "138 0013" leaves "138 013", and 7 - (7 - 5) - 0 = 5.
                    currentChangeStart = missedText.length() - (target.length() - currentChangeStart) - changeCount;
                }
                // Clamped to the range 0 to length so setSelection never gets an out-of-range
                // index.
                phoneEdit.setSelection(currentChangeStart >= 0 ? Math.min(currentChangeStart, missedText.length()) : 0);
                changeCount = 0;
            }

            // A failing number switches formatting off for later edits. Because "13" and "138"
            // fail the pattern, formatting resumes at the fourth digit, for example "1380" becomes
            // "138 0".
            if (!isValidPhone(getPhone())) {
                phoneInvalid = true;
            }

            // 以1开头允许
            boolean can1Head = missedText.length() == 1 && missedText.equals("1");
            // A lone "1" as the first keystroke is exempt, so the next digit still goes through
            // the formatter.
            if (can1Head) {
                phoneInvalid = false;
            }
            formatting = false;

            ignoreChanges = false;
        }
    }

    private String formatPhone(String missedText, String replaceText) {
        // Digits that fail the pattern are returned as they are. Otherwise up to 3 digits stay
        // unchanged, 4 to 7 get a space after the third, and 8 to 11 get spaces after the third
        // and seventh.
        if (!isValidPhone(missedText)) {
            return missedText;
        }

        if (missedText.length() <= 3) {
            return missedText;
        } else if (missedText.length() <= 7) {
            missedText = missedText.substring(0, 3) + replaceText + missedText.substring(3);
        } else if (missedText.length() <= 11) {
            missedText = missedText.substring(0, 3) + replaceText + missedText.substring(3, 7) + replaceText + missedText.substring(7);
        }
        return missedText;
    }

    // 显示/隐藏手机号为定义非法时的错误提示
    private TextView errorTipView;

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String phone = getPhone();
            // Losing focus only checks that some digit was entered; the pattern is not applied
            // here.
            boolean success = !TextUtils.isEmpty(phone);
            setErrorTipVisible(!success);
            phoneEdit.setActivated(!success);
        }
    }

    public void showErrorTip() {
        setErrorTipVisible(true);
        phoneEdit.setActivated(true);
    }

    private void setErrorTipVisible(boolean visible) {
        if (errorTipView != null) {
            if (visible) {
                errorTipView.setVisibility(VISIBLE);
                errorTipView.setText(R.string.sso_msg_error_phone);
            } else {
                errorTipView.setVisibility(INVISIBLE);
            }
        }
    }

    // 校验手机号是否合法
    private boolean isValidPhone(String phone) {
        // Matches 4 to 12 digits that start with "1" followed by a digit from 3 to 9, so "1" and
        // "138" do not match.
        String regex = "^1[3456789]\\d{2,9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
