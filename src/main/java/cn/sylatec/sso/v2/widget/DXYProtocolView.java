/*
 * Agreement row with an optional checkbox and two links that open the terms screen, one for the
 * user agreement and one with the policy flag set. The label comes from an XML attribute or, when
 * that is empty, from a resource string formatted with the app name. isChecked and
 * setOnCheckedChangeListener both go through the checkbox field, which the constructor fills with
 * findViewById.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

import sso.R;

public class DXYProtocolView extends LinearLayout {
    private AppCompatCheckBox checkBox;// 用户协议选择框

    public DXYProtocolView(Context context) {
        this(context, null);
    }

    public DXYProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYProtocolView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.sso_custom_view_user_protocol, this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DXYProtocolView, defStyleAttr, 0);
        String labelText = typedArray.getString(R.styleable.DXYProtocolView_dxy_protocol_label_text);

        // The default false keeps the checkbox GONE.
        boolean useCheckbox = typedArray.getBoolean(R.styleable.DXYProtocolView_dxy_protocol_use_checkbox, false);
        typedArray.recycle();

        checkBox = (AppCompatCheckBox) findViewById(R.id.user_protocol_checkbox);
        // A hidden checkbox is still present, so isChecked keeps reading its current state.
        checkBox.setVisibility(useCheckbox ? VISIBLE : GONE);

        if (!TextUtils.isEmpty(labelText)) {
            ((TextView)findViewById(R.id.user_protocol_label_text)).setText(labelText);
        } else {
            ((TextView)findViewById(R.id.user_protocol_label_text)).setText(getResources().getString(R.string.sso_dxy_service_login_with_agreement, context.getString(R.string.app_name)));
        }

        TextView userAgreementText = (TextView) findViewById(R.id.user_protocol_user_agreement_text);
        TextView privacyPolicyText = (TextView) findViewById(R.id.user_protocol_privacy_policy_text);

        userAgreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the constructor's context, so both start methods receive the context that
                // created this view.
                SSODXYServiceTermsActivity.start(context);
            }
        });

        privacyPolicyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SSODXYServiceTermsActivity.startWithPolicy(context, true);
            }
        });
    }

    public boolean isChecked() {
        // Returns false instead of throwing if the checkbox lookup found nothing.
        return checkBox != null && checkBox.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Without a checkbox the listener is silently dropped.
        if(checkBox!=null){
            checkBox.setOnCheckedChangeListener(listener);
        }
    }
}
