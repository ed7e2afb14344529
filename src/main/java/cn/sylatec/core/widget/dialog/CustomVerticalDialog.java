/*
 * Shows a centered vertical dialog with an optional title, icon, message, tip, two stacked buttons
 * and a close icon, configured through a Builder. The Builder stores the text, icon, gravity, line
 * and flag values in an arguments Bundle and hands the click listeners straight to the dialog's
 * setters. onCreate sets the frameless style, onCreateView reads the Bundle and shows or hides
 * each view, and onStart sizes the window once the dialog exists. Each button or close click runs
 * its listener, if any, and then dismisses the dialog.
 */
package cn.sylatec.core.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppLogger;
import app.util2.FragmentUtils;

import cn.sylatec.core.R;
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment;

public class CustomVerticalDialog extends BaseDialogFragment{
    /**
     * Listeners live only in fields, not in the arguments Bundle, so they must be set on the
     * instance through the setters or the Builder.
     */
    private View.OnClickListener topListener;
    private View.OnClickListener bottomListener;
    private View.OnClickListener closeListener;

    private Button topButton;
    private Button bottomButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_vertical, container, false);

        // With no arguments, the inflated layout is returned as is, and no listeners or visibility
        // rules are applied.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return view;
        }
        //标题
        CharSequence title = arguments.getCharSequence("c_title");
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        //顶部图标
        int icon = arguments.getInt("c_icon_resource", 0);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        // The default of 0 hides the icon, so only a positive resource id is shown.
        if (icon > 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        //内容
        CharSequence message = arguments.getCharSequence("c_message");
        int maxLines = arguments.getInt("content_max_lines", 0);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        // When no gravity was stored, the message is centered horizontally.
        messageView.setGravity(arguments.getInt("content_gravity", Gravity.CENTER_HORIZONTAL));
        // A value of 0 (the default) or less leaves the layout's own line limit untouched; for
        // example, 3 cuts the message to three lines.
        if (maxLines > 0) {
            messageView.setMaxLines(maxLines);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        //底部提示
        CharSequence tip = arguments.getCharSequence("c_tips");
        TextView tipView = (TextView) view.findViewById(R.id.tv_tip);
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }

        //上按钮
        CharSequence topBtnText = arguments.getCharSequence("c_top_btn_text");
        topButton = (Button) view.findViewById(R.id.btn_dialog_top);
        // The top button has three outcomes: with text it shows that text; without text but with a
        // listener it shows the layout's default text; with neither it is hidden.
        if (!TextUtils.isEmpty(topBtnText)) {
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(topBtnText);
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topListener != null) {
                        topListener.onClick(v);
                    }
                    // dismissAllowingStateLoss does not throw if the click arrives after the
                    // host's state was saved. The dialog closes even when no listener is set.
                    dismissAllowingStateLoss();
                }
            });
        } else {
            if(topListener == null) {
                topButton.setVisibility(View.GONE);
            } else {
                topButton.setVisibility(View.VISIBLE);
                topButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topListener != null) {
                            topListener.onClick(v);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        }

        //下按钮
        CharSequence bottomBtnText = arguments.getCharSequence("c_bottom_btn_text");
        bottomButton = (Button) view.findViewById(R.id.btn_dialog_bottom);
        if (!TextUtils.isEmpty(bottomBtnText)) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(bottomBtnText);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomListener != null) {
                        bottomListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
        } else {
            // Same three-way rule as the top button: text, else listener only, else hidden.
            if (bottomListener == null) {
                bottomButton.setVisibility(View.GONE);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomListener != null) {
                            bottomListener.onClick(v);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        }

        // Defaults to true, so the close icon shows unless the Builder turned it off.
        Boolean isCloseIconVisiable = arguments.getBoolean("close_icon_visiable", true);
        ImageView closeView = (ImageView) view.findViewById(R.id.iv_close);
        if(isCloseIconVisiable) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        // The click handler is attached even when the icon is hidden; it runs closeListener and
        // then dismisses.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });

        // This must run after both button blocks, because it reads the visibility they set. When
        // neither button is shown, the whole button row is removed so no empty space is left.
        if(topButton.getVisibility() != View.VISIBLE && bottomButton.getVisibility() != View.VISIBLE) {
            view.findViewById(R.id.ll_option).setVisibility(View.GONE);
        }

        // Defaults to true, so back press and outside taps close the dialog unless the Builder
        // passed false.
        boolean cancelable = arguments.getBoolean("cancelable", true);
        setCancelable(cancelable);

        return view;
    }

    public void setTopListener(View.OnClickListener topListener) {
        this.topListener = topListener;
    }

    public void setBottomListener(View.OnClickListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, for the style and
        // no-frame flag to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog window only exists after onStart has begun, so sizing cannot happen in
        // onCreateView. Width comes from the dimen resource dp_325, height wraps the content, and
        // the window is centered.
        Window window = getDialog().getWindow();
        window.getAttributes().width = getResources().getDimensionPixelSize(R.dimen.dp_325);
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
    }

    public static class Builder {
        /**
         * Values collected here become the dialog's arguments, under the same keys that
         * onCreateView reads.
         */
        private Bundle arguments = new Bundle();
        private View.OnClickListener topListener;
        private View.OnClickListener bottomListener;
        private View.OnClickListener closeListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder() {
        }

        /**
         * 设置标题
         */
        public Builder setTitle(CharSequence title) {
            arguments.putCharSequence("c_title", title);
            return this;
        }

        /**
         * 设置顶部ICON
         */
        public Builder setIconResource(int resId) {
            arguments.putInt("c_icon_resource", resId);
            return this;
        }

        /**
         * 设置信息内容
         */
        public Builder setMessage(CharSequence context) {
            arguments.putCharSequence("c_message", context);
            return this;
        }

        /**
         * 设置上按钮
         */
        public Builder setTopButton(CharSequence context, View.OnClickListener btnListener) {
            // An empty text with a non-null listener still shows the button, using the layout's
            // default text.
            arguments.putCharSequence("c_top_btn_text", context);
            this.topListener = btnListener;
            return this;
        }

        /**
         * 设置下按钮
         */
        public Builder setBottomButton(CharSequence context, View.OnClickListener btnListener) {
            arguments.putCharSequence("c_bottom_btn_text", context);
            this.bottomListener = btnListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener btnListener) {
            this.closeListener = btnListener;
            return this;
        }

        /**
         * 设置是否可取消
         */
        public Builder setCancelable2(boolean cancelable) {
            arguments.putBoolean("cancelable", cancelable);
            return this;
        }

        /**
         * 设置内容的对齐方式，默认为居中
         * @param gravity {@link Gravity#LEFT},{@link Gravity#CENTER_HORIZONTAL},{@link Gravity#RIGHT}
         */
        public Builder setContentGravity(int gravity) {
            arguments.putInt("content_gravity", gravity);
            return this;
        }

        public Builder setContentMaxLines(int maxLines) {
            arguments.putInt("content_max_lines", maxLines);
            return this;
        }

        public Builder setCloseIconVisible(boolean closeIconVisible) {
            arguments.putBoolean("close_icon_visiable", closeIconVisible);
            return this;
        }

        /**
         * Passes the Bundle and all five listeners to a new dialog. cancelListener and
         * dismissListener are passed as they stand in the Builder.
         */
        public CustomVerticalDialog build() {
            CustomVerticalDialog dialog = new CustomVerticalDialog();
            dialog.setArguments(arguments);
            dialog.setTopListener(topListener);
            dialog.setBottomListener(bottomListener);
            dialog.setCloseListener(closeListener);
            dialog.setCancelListener(cancelListener);
            dialog.setDismissListener(dismissListener);
            return dialog;
        }

        /**
         * 显示对话框
         */
        public void show(FragmentManager fragment) {
            // A null manager only logs an error, and no dialog is built.
            if (fragment == null) {
                AppLogger.error("CustomDialog", "show error : fragment manager is null.");
                return;
            }
            CustomVerticalDialog dialog = build();

            AppLogger.debug("CustomDialog", "show custom dialog.");
            // The dialog is registered under the tag "CustomDialog".
            FragmentUtils.showDialogSafely(fragment, dialog, "CustomDialog");
        }
    }

}
