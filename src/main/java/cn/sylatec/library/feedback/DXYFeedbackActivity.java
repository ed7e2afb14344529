/*
 * Hosts the feedback screen. It sets the layout, turns on the action bar's up button when an
 * action bar exists, and adds a FeedbackFragment built from the intent's optional "welcome" extra
 * into R.id.fragment_content.
 */
package cn.sylatec.library.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.library.feedback.view.FeedbackFragment;
import cn.sylatec.sso.v2.activity.SSOBaseActivity;

public class DXYFeedbackActivity extends SSOBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // getStringExtra returns null when the extra is absent, as on the start path below.
        String welcome = getIntent().getStringExtra("welcome");

        // The fragment is added on the first creation only; after a restore the fragment manager
        // brings back the one already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,
                    FeedbackFragment.newInstance(welcome),
                    "FeedbackFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Launches the screen without a "welcome" extra, so the fragment receives null.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DXYFeedbackActivity.class));
    }
}
