/*
 * Integer Android resource identifiers, grouped into three non-instantiable nested holders for
 * layouts, styles and view ids. Most are compile-time constants initialized inline. A few are
 * blank finals assigned in static initializer blocks, which changes how the compiler treats them.
 * Callers hand these values to Android APIs that expect a layout, style or view id. Each number
 * must therefore match the packaged resource table, or the lookup resolves to a different resource
 * or fails.
 */
package app.resources;

/**
 * Final, with only static nested holders, so it is never subclassed or given state.
 */
public final class ResourceIds {

    /**
     * The private constructor below means the holder exists only for its static fields.
     */
    public static final class LayoutRes{
        private LayoutRes() {}

        /**
         * A blank final assigned in the static block below, so it is not a compile-time constant.
         * Readers load it at run time and cannot use it as a switch case label.
         */
        public static final int dialog_code_push_all_update;

        /**
         * Inline literals like this one are compile-time constants that get copied into calling
         * classes. Changing a value therefore takes effect only after those callers are
         * recompiled.
         */
        public static final int notification_action = 2131493473;

        public static final int notification_action_tombstone = 2131493474;

        public static final int notification_media_action = 2131493477;

        public static final int notification_media_cancel_action = 2131493478;

        public static final int notification_template_big_media = 2131493479;

        public static final int notification_template_big_media_custom = 2131493480;

        public static final int notification_template_big_media_narrow = 2131493481;

        public static final int notification_template_big_media_narrow_custom = 2131493482;

        public static final int notification_template_custom_big = 2131493483;

        public static final int notification_template_icon_group = 2131493484;

        public static final int notification_template_lines_media = 2131493485;

        public static final int notification_template_media = 2131493486;

        public static final int notification_template_media_custom = 2131493487;

        public static final int notification_template_part_chronometer = 2131493488;

        public static final int notification_template_part_time = 2131493489;

        static {
            // Runs when LayoutRes is first initialized, so the field holds this value before any
            // caller can read it.
            dialog_code_push_all_update = 2131493054;
        }

    }
    /**
     * Style identifiers, with the same split between inline constants and one field set in a
     * static block.
     */
    public static final class StyleRes{
        private StyleRes() {}

        /**
         * Assigned in the static block at the end of this class, so it behaves like a runtime
         * field and not an inlined constant.
         */
        public static final int CodePush_Dialog_Bottom;

        public static final int TextAppearance_Compat_Notification = 2131820931;

        public static final int TextAppearance_Compat_Notification_Info = 2131820932;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820933;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131820934;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820935;

        public static final int TextAppearance_Compat_Notification_Media = 2131820936;

        public static final int TextAppearance_Compat_Notification_Time = 2131820937;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820938;

        public static final int TextAppearance_Compat_Notification_Title = 2131820939;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820940;

        public static final int Widget_Compat_NotificationActionContainer = 2131821124;

        public static final int Widget_Compat_NotificationActionText = 2131821125;

        public static final int Widget_Support_CoordinatorLayout = 2131821181;

        static {
            // Java requires every blank static final to be assigned exactly once here, or the
            // class does not compile.
            CodePush_Dialog_Bottom = 2131820778;
        }

    }
    /**
     * View ids for finding views inside inflated layouts.
     */
    public static final class ViewIdRes{
        private ViewIdRes() {}

        /**
         * Inline constant, usable as a switch case label, unlike the blank finals near the end of
         * this class.
         */
        public static final int action0 = 2131296316;

        public static final int action_container = 2131296328;

        public static final int action_divider = 2131296331;

        public static final int action_image = 2131296334;

        public static final int action_text = 2131296345;

        public static final int actions = 2131296346;

        public static final int async = 2131296410;

        public static final int blocking = 2131296507;

        public static final int bottom = 2131296609;

        public static final int bottom_line = 2131296612;

        public static final int cancel_action = 2131296656;

        public static final int chronometer = 2131296719;

        public static final int end = 2131297012;

        public static final int end_padder = 2131297013;

        public static final int forever = 2131297139;

        public static final int icon = 2131297304;

        public static final int icon_group = 2131297306;

        public static final int info = 2131297335;

        public static final int italic = 2131297343;

        public static final int left = 2131297870;

        public static final int line1 = 2131297883;

        public static final int line3 = 2131297884;

        public static final int media_actions = 2131298053;

        public static final int none = 2131298157;

        public static final int normal = 2131298158;

        public static final int notification_background = 2131298167;

        public static final int notification_main_column = 2131298191;

        public static final int notification_main_column_container = 2131298192;

        public static final int right = 2131298486;

        public static final int right_icon = 2131298489;

        public static final int right_side = 2131298491;

        public static final int start = 2131298744;

        public static final int status_bar_latest_event_content = 2131298753;

        public static final int tag_transition_group = 2131298814;

        public static final int tag_unhandled_key_event_manager = 2131298815;

        public static final int tag_unhandled_key_listeners = 2131298816;

        public static final int text = 2131298844;

        public static final int text2 = 2131298845;

        public static final int time = 2131298875;

        public static final int top = 2131298921;

        public static final int top_line = 2131298925;

        /**
         * One of four view ids left blank here and set in the static block below, so code reading
         * them always goes through the field.
         */
        public static final int all_update_container;

        public static final int all_update_list = 2131296384;

        public static final int cancel_update;
        public static final int current_info;
        public static final int title;

        static {
            // All four blank finals must be assigned in this block; removing one is a compile
            // error.
            all_update_container = 2131296383;
            cancel_update = 2131296663;
            current_info = 2131296858;
            title = 2131298881;
        }
    }
}
