package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.fb.fragment.FeedbackFragment;

/**
 * Hosts the Umeng feedback fragment for the conversation given in the intent.
 */
public class UmengFeedbackActivity extends BaseActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so it is only added
        // once.
        if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment.newInstance(getIntent().getStringExtra("conversation_id"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, feedbackFragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // feedbackFragment stays null after a recreation, so this call would then throw.
        feedbackFragment.refresh();
    }
}
