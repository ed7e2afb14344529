// Stand-in for FBReader's resource class (org.geometerplus.zlibrary.ui.android.R): the ids of the
// reader resources the app uses, which are the app's own (res/values/attrs_stubs.xml and
// colors_stubs.xml), read from the app's R.
package org.geometerplus.zlibrary.ui.android;

public final class R {

    public static final class color {
        public static final int book_text_color_dark = cn.sylatec.idxyer.R.color.book_text_color_dark;
        public static final int book_select_text_color_dark = cn.sylatec.idxyer.R.color.book_select_text_color_dark;
        public static final int book_indicator_color_dark = cn.sylatec.idxyer.R.color.book_indicator_color_dark;
    }

    public static final class styleable {
        public static final int[] BookTextSettingView = cn.sylatec.idxyer.R.styleable.BookTextSettingView;
        public static final int BookTextSettingView_android_textSize = cn.sylatec.idxyer.R.styleable.BookTextSettingView_android_textSize;
        public static final int BookTextSettingView_android_text = cn.sylatec.idxyer.R.styleable.BookTextSettingView_android_text;
        public static final int BookTextSettingView_android_textColor = cn.sylatec.idxyer.R.styleable.BookTextSettingView_android_textColor;
        public static final int BookTextSettingView_android_paddingTop = cn.sylatec.idxyer.R.styleable.BookTextSettingView_android_paddingTop;
        public static final int BookTextSettingView_selectedTextColor = cn.sylatec.idxyer.R.styleable.BookTextSettingView_selectedTextColor;
        public static final int BookTextSettingView_dividerHeight = cn.sylatec.idxyer.R.styleable.BookTextSettingView_dividerHeight;
        public static final int BookTextSettingView_dividerColor = cn.sylatec.idxyer.R.styleable.BookTextSettingView_dividerColor;
        public static final int BookTextSettingView_selected = cn.sylatec.idxyer.R.styleable.BookTextSettingView_selected;
    }
}
