package cn.sylatec.core.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.core.R;

/**
 * A notice dialog: an image, a title, a subtitle, a content line, a small tip and up to two buttons,
 * each part shown only when set. Built with {@link Builder}.
 */
public class CustomDialog extends DialogFragment {

    private Builder builder;

    public static class Builder {
        private int image;
        private CharSequence title;
        private CharSequence subtitle;
        private CharSequence content;
        private CharSequence tips;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder setImage(int drawableRes) {
            this.image = drawableRes;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            return setImage(drawableRes);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return setSubtitle(message);
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setSubMessage(CharSequence subMessage) {
            return setContent(subMessage);
        }

        public Builder setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }

        /**
         * The button closes the dialog, then runs the listener if there is one.
         */
        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CustomDialog show(FragmentManager fragmentManager) {
            CustomDialog dialog = build();
            dialog.show(fragmentManager, "CustomDialog");
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_custom_dialog, container, false);
        if (builder == null) {
            return view;
        }
        ImageView image = view.findViewById(R.id.core_dialog_image);
        if (builder.image != 0) {
            image.setImageResource(builder.image);
        } else {
            image.setVisibility(View.GONE);
        }
        setText(view.findViewById(R.id.core_dialog_title), builder.title);
        setText(view.findViewById(R.id.core_dialog_subtitle), builder.subtitle);
        setText(view.findViewById(R.id.core_dialog_content), builder.content);
        setText(view.findViewById(R.id.core_dialog_tips), builder.tips);
        setButton(view.findViewById(R.id.core_dialog_negative), builder.negativeText, builder.negativeListener);
        setButton(view.findViewById(R.id.core_dialog_positive), builder.positiveText, builder.positiveListener);
        if (TextUtils.isEmpty(builder.negativeText) && TextUtils.isEmpty(builder.positiveText)) {
            view.findViewById(R.id.core_dialog_buttons).setVisibility(View.GONE);
        }
        return view;
    }

    private static void setText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void setButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
