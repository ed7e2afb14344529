/*
 * Screen that hosts the feedback fragment for the conversation id passed in the intent. On a fresh
 * start it creates the fragment and places it in the content view. After a recreation it looks up
 * the fragment that the manager restored, and each new intent refreshes that fragment.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.fb.fragment.FeedbackFragment;

public class UmengFeedbackActivity extends BaseActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment.newInstance(getIntent().getStringExtra("conversation_id"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, feedbackFragment).commit();
        } else {
            feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // After a recreation feedbackFragment is taken from the fragment manager in onCreate.
        feedbackFragment.refresh();
    }
}
