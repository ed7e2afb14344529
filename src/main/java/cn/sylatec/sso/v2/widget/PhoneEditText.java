/*
 * Formats phone digits while they are typed, grouping them 3-4-4 with spaces, for example
 * "13812345678" shown as "138 1234 5678". beforeTextChanged records where the edit starts, the old
 * text and how many characters a delete removed. afterTextChanged strips everything but digits,
 * reformats, replaces the text and puts the caret back. The ignoreChanges and formatting flags
 * stop the replacing setText from formatting again. invalidNumber pauses formatting while the
 * digits fail the pattern, until the field is cleared, holds just "1", or matches again.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description：手机号输入框
 */
public class PhoneEditText extends MutableEditText {
    /**
     * editStart is the offset where the current change begins; changeCount is how many characters
     * a counted delete removed, and it is reset once used.
     */
    private int editStart, changeCount;
    private boolean formatting, ignoreChanges, invalidNumber;
    /**
     * Only delete detection reads defaultConnector; the reformat step passes a literal space, so
     * setDefaultConnector does not change the output.
     */
    private String textBefore, defaultConnector = " ";

    public PhoneEditText(Context context) {
        super(context);
        setupTextWatcher();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher();
    }

    @Override
    protected void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChanges) {
                    editStart = start;
                    textBefore = s.toString();
                    //take care of delete key
                    if (count == 1) {
                        CharSequence changedTxt = textBefore.subSequence(start, start + count);
                        if (changedTxt.equals(defaultConnector)) {//如果被删除的字符等于分隔符
                            changeCount = count;
                        }
                    } else if (count > 1) {
                        changeCount = count;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // watcher is inherited from MutableEditText and receives every change, including
                // the ones formatting makes.
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            public void afterTextChanged(Editable s) {
                if (invalidNumber) {
                    // For example, "13" fails the pattern and sets the flag, so "138" is left
                    // alone, and "1381" matches and lets formatting resume.
                    invalidNumber = !(s.length() == 0 || (s.length() == 1 && s.toString().equals("1"))
                            || isValidPhone(getOnlyNumber()));
                    if (invalidNumber) {
                        return;
                    } else {
                        formatting = false;
                        ignoreChanges = false;
                    }
                }
                //当文本改变的时候，格式化号码
                if (!ignoreChanges && !formatting) {
                    formatting = true;
                    int textAfter;
                    int editEnd;//原长度字符串在新字符串中的位置

                    editEnd = editStart;
                    final CharSequence cs = textBefore;
                    final String allThatBefore = cs.toString();
                    String allThatAfter = s.toString();
                    String newStr;

                    // Set before setText so the nested watcher calls it triggers return without
                    // formatting again.
                    ignoreChanges = true;
                    newStr = formatPhone(getOnlyNumber(), " ");
                    setText(newStr);

                    // On an insert, the caret keeps its distance from the end: old "138 123" with
                    // editStart 7 and new "138 1234" give 8 - (7 - 7) = 8.
                    if (allThatAfter.length() > allThatBefore.length()) {
                        textAfter = newStr.length() - (allThatBefore.length() - editEnd);
                        // don't put negative pos
                        textAfter = (textAfter < 0) ? 0 : textAfter;
                        //text added
                        setSelection(textAfter);
                    } else {
                        // text deleted
                        isInTouchMode();
                        if (changeCount <= 1) {
                            // Deleting the space in "138 1" at start 3 sets changeCount to 1, and
                            // "1381" reformats to "138 1", so editEnd = 5 - (4 - 3) - 1 = 3, just
                            // before the space. When changeCount is above 1, editEnd stays at
                            // editStart.
                            editEnd = newStr.length() - (allThatAfter.length() - editEnd) - changeCount;
                        }
                        // The position is clamped to 0 and to the new length, so setSelection
                        // never gets an offset outside the text.
                        textAfter = (editEnd < 0) ? 0 : Math.min(editEnd, newStr.length());
                        setSelection(textAfter);
                        changeCount = 0;
                    }

                    // This check runs on the reformatted text, so the next edit is skipped until
                    // the digits pass the tests at the top.
                    if (!isValidPhone(getOnlyNumber())) {
                        invalidNumber = true;
                    }

                    // A lone "1" fails the pattern, which needs at least four digits, but is let
                    // through as the start of a number.
                    if (newStr.length() == 1 && newStr.equals("1")) {
                        invalidNumber = false;
                    }
                    formatting = false;
                    ignoreChanges = false;
                }
            }
        });
    }

    public String getDefaultConnector() {
        return defaultConnector;
    }

    public void setDefaultConnector(String defaultConnector) {
        this.defaultConnector = defaultConnector;
    }

    protected boolean isValidPhone(String phone) {
        // The pattern accepts 4 to 12 digits: a 1, then one of 3, 4, 5, 7 or 8, then 2 to 9 more
        // digits.
        Pattern pattern = Pattern.compile("^1[34578]\\d{2,9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 获取输入框中的非分隔符数字
     *
     * @return 电话号码
     */
    public String getOnlyNumber() {
        // All digit runs are joined, so "138 12" gives "13812".
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(getText().toString());
        while (matcher.find()) {
            sb.append(matcher.group(0));
        }
        return sb.toString();
    }

    private String formatPhone(String oriPhone, String defaultConnector) {
        String finalPhone = oriPhone;

        // A 12-digit string passes the pattern but fits neither length branch and is returned
        // unchanged.
        if (isValidPhone(finalPhone)) {
            if (finalPhone.length() > 3 && finalPhone.length() <= 7) {
                finalPhone = finalPhone.substring(0, 3) + defaultConnector + finalPhone.substring(3, finalPhone.length());
            } else if (finalPhone.length() > 7 && finalPhone.length() <= 11) {
                finalPhone = finalPhone.substring(0, 3) + defaultConnector + finalPhone.substring(3, 7) + defaultConnector + finalPhone.substring(7, finalPhone.length());
            }
        }
        return finalPhone;
    }
}
