/*
 * Lets the user reward one post with 2, 5 or 8 and passes the choice to a PostDetailPresenter.
 * newInstance stores the post id in the fragment arguments. onViewCreated shows the current
 * balance and routes the three radio buttons and the OK button to onClick. onClick records the
 * chosen amount, or on OK calls rewardPost with the stored id, so setRewardListener must be called
 * before OK is pressed.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog;

import account.UserManager;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter;

public class RewardDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Zero means nothing is chosen yet. Only onClick sets it to 2, 5 or 8, and no button starts
     * checked, so pressing OK before any choice does nothing.
     */
    private int selectedAmount = 0;

    private PostDetailPresenter rewardListener;

    public void setRewardListener(PostDetailPresenter rewardListener) {
        this.rewardListener = rewardListener;
    }

    public static RewardDialog newInstance(long postId) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_id", postId);
        RewardDialog dialog = new RewardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AlertCustomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bbs_detail_reward, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.post_detail_reward_current_dingdang_tv)).setText(getString(R.string.current_dingdang, UserManager.getInstance().getDingdangCount()));
        setupRadioButton((RadioButton) view.findViewById(R.id.post_detail_reward_two), 2, false);
        setupRadioButton((RadioButton) view.findViewById(R.id.post_detail_reward_five), 5, false);
        setupRadioButton((RadioButton) view.findViewById(R.id.post_detail_reward_eight), 8, false);
        view.findViewById(R.id.post_detail_reward_ok).setOnClickListener(this);
    }

    /**
     * The amount parameter only feeds the label text; the field of the same name is set in
     * onClick. The first character of the formatted label is drawn 2.3 times larger and in
     * italics.
     */
    private void setupRadioButton(RadioButton radioButton, int selectedAmount, boolean isChecked) {
        radioButton.setChecked(isChecked);
        SpannableString spannableString = new SpannableString(getString(R.string.number_ding_dang, selectedAmount));
        spannableString.setSpan(new RelativeSizeSpan(2.3f), 0, 1, 0);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, 1, 0);
        radioButton.setOnClickListener(this);
        radioButton.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_detail_reward_two:
                selectedAmount = 2;
                break;
            case R.id.post_detail_reward_five:
                selectedAmount = 5;
                break;
            case R.id.post_detail_reward_eight:
                selectedAmount = 8;
                break;
            case R.id.post_detail_reward_ok:
                if (selectedAmount != 0) {
                    // The post id is read back from the arguments set in newInstance, which the
                    // fragment keeps when it is recreated.
                    rewardListener.rewardPost(getArguments().getLong("key_id"), selectedAmount);
                }
                break;
        }
    }
}
