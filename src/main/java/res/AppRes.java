/*
 * Constant tables of Android resource identifiers, grouped by resource kind, each in a final
 * nested holder whose private constructor blocks instantiation. The plain int fields are
 * compile-time constants, so code that reads them gets the values inlined when it is compiled, and
 * a changed value reaches a caller only after that caller is recompiled. The Styleable group pairs
 * int arrays of attribute identifiers with index constants that give each attribute's position in
 * its array, and many of those array entries equal fields declared in AttrRes.
 */
package res;

/**
 * The outer class only namespaces the nested groups and declares no members of its own.
 */
public final class AppRes {

    /**
     * Dimension identifiers; the compat entries take one run of consecutive values and the
     * notification entries take another.
     */
    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int compat_notification_large_icon_max_height = 2131165270;
        public static final int compat_notification_large_icon_max_width = 2131165271;
        public static final int notification_action_icon_size = 2131165871;
        public static final int notification_action_text_size = 2131165872;
        public static final int notification_big_circle_margin = 2131165873;
        public static final int notification_content_margin_start = 2131165874;
        public static final int notification_large_icon_height = 2131165875;
        public static final int notification_large_icon_width = 2131165876;
        public static final int notification_main_column_padding_top = 2131165877;
        public static final int notification_media_narrow_margin = 2131165878;
        public static final int notification_right_icon_size = 2131165879;
        public static final int notification_right_side_padding_top = 2131165880;
        public static final int notification_small_icon_background_padding = 2131165881;
        public static final int notification_small_icon_size_as_large = 2131165882;
        public static final int notification_subtext_size = 2131165883;
        public static final int notification_top_pad = 2131165884;
        public static final int notification_top_pad_large_text = 2131165885;
    }

    /**
     * Drawable identifiers in ascending order, consecutive except for a single skipped value
     * between notification_icon_background and notification_template_icon_bg.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int notification_action_background = 2131231764;
        public static final int notification_bg = 2131231765;
        public static final int notification_bg_low = 2131231766;
        public static final int notification_bg_low_normal = 2131231767;
        public static final int notification_bg_low_pressed = 2131231768;
        public static final int notification_bg_normal = 2131231769;
        public static final int notification_bg_normal_pressed = 2131231770;
        public static final int notification_icon_background = 2131231771;
        public static final int notification_template_icon_bg = 2131231773;
        public static final int notification_template_icon_low_bg = 2131231774;
        public static final int notification_tile_bg = 2131231775;
        public static final int notify_panel_notification_icon_bg = 2131231776;
    }

    /**
     * View id identifiers; they ascend with the names but are not consecutive, so no entry's value
     * can be worked out from its neighbours.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int action_container = 2131296328;
        public static final int action_divider = 2131296331;
        public static final int action_image = 2131296334;
        public static final int action_text = 2131296345;
        public static final int actions = 2131296346;
        public static final int async = 2131296410;
        public static final int blocking = 2131296507;
        public static final int chronometer = 2131296719;
        public static final int forever = 2131297139;
        public static final int icon = 2131297304;
        public static final int icon_group = 2131297306;
        public static final int info = 2131297335;
        public static final int italic = 2131297343;
        public static final int line1 = 2131297883;
        public static final int line3 = 2131297884;
        public static final int normal = 2131298158;
        public static final int notification_background = 2131298167;
        public static final int notification_main_column = 2131298191;
        public static final int notification_main_column_container = 2131298192;
        public static final int right_icon = 2131298489;
        public static final int right_side = 2131298491;
        public static final int tag_transition_group = 2131298814;
        public static final int tag_unhandled_key_event_manager = 2131298815;
        public static final int tag_unhandled_key_listeners = 2131298816;
        public static final int text = 2131298844;
        public static final int text2 = 2131298845;
        public static final int time = 2131298875;
        public static final int title = 2131298881;
    }

    /**
     * IntegerRes and StringRes each hold a single entry, and both share the name prefix
     * status_bar_notification_info.
     */
    public static final class IntegerRes {

        private IntegerRes() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361818;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int status_bar_notification_info_overflow = 2131756278;
    }

    /**
     * Each array lists attribute identifiers in ascending numeric order, and each constant named
     * Array_attr is that attribute's index in the array, so indices follow numeric order rather
     * than name order. Adding or removing an array entry means renumbering every later index of
     * that array.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /**
         * Indices 0, 1 and 2 map onto the three entries of ColorStateListItem: android_color
         * first, android_alpha second, alpha third.
         */
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;
        /**
         * The third entry has the same value as AttrRes.alpha, which is why
         * ColorStateListItem_alpha is 2; the first two entries have no AttrRes counterpart.
         */
        public static final int[] ColorStateListItem = { 16843173, 16843551, 2130968622 };
        /**
         * Twelve indices, 0 through 11, map in order onto the twelve entries of GradientColor.
         */
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        /**
         * None of these twelve values is declared in AttrRes.
         */
        public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        /**
         * Two indices for GradientColorItem; its first entry has the same value as the first entry
         * of ColorStateListItem, and in both arrays it sits at index 0 under an android_color
         * name.
         */
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = { 16843173, 16844052 };
        /**
         * Indices 0 to 5 line up with six consecutive values that are exactly
         * AttrRes.fontProviderAuthority through AttrRes.fontProviderQuery, in the same order.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = { 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919 };
        /**
         * Ten entries: indices 0 to 4 hold the android_ names and 5 to 9 the unprefixed ones.
         * Numeric order puts android_fontWeight at 1 and android_ttcIndex at 3, ahead of
         * android_fontVariationSettings at 4.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        /**
         * Entries 5 to 9 equal AttrRes.font, fontStyle, fontVariationSettings, fontWeight and
         * ttcIndex, in that order.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968912, 2130968920, 2130968922, 2130968923, 2130969471 };
    }

    /**
     * Attribute identifiers; every field here also appears in at least one Styleable array above,
     * so a changed value has to be changed in both places.
     */
    public static final class AttrRes {

        private AttrRes() {
        }

        public static final int alpha = 2130968622;
        public static final int font = 2130968912;
        public static final int fontProviderAuthority = 2130968914;
        public static final int fontProviderCerts = 2130968915;
        public static final int fontProviderFetchStrategy = 2130968916;
        public static final int fontProviderFetchTimeout = 2130968917;
        public static final int fontProviderPackage = 2130968918;
        public static final int fontProviderQuery = 2130968919;
        public static final int fontStyle = 2130968920;
        public static final int fontVariationSettings = 2130968922;
        public static final int fontWeight = 2130968923;
        public static final int ttcIndex = 2130969471;
    }
}
