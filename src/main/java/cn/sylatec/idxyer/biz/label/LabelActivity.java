/*
 * Screen that hosts a LabelFragment for one tag id taken from the "tagId" extra. When leaving, it
 * returns the fragment's label id and follow flag as the activity result. It also reports page
 * start and end to analytics around resume and pause.
 */
package cn.sylatec.idxyer.biz.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import analytics.AnalyticsTracker;

import com.module.common.annoation.Router;

@Router(path = "nativejump/label", paramName = "tagId", paramAlias = "id", paramType = "d")
public class LabelActivity extends BaseActivity {

    private int tagId;

    private LabelFragment fragment;

    /**
     * Callers using this get the "label_id" and "label_follow" extras back with RESULT_OK, once
     * the label has loaded.
     */
    public static void startForResult(Activity activity, int labelId, int requestCode) {
        Intent intent = new Intent(activity, LabelActivity.class);
        intent.putExtra("tagId", labelId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, int labelId) {
        Intent intent = new Intent(context, LabelActivity.class);
        intent.putExtra("tagId", labelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersiveHelper().apply();
        setContentView(R.layout.fragment_container);
        getToolbar().setVisibility(View.GONE);

        // A missing extra yields tag id 0.
        tagId = getIntent().getIntExtra("tagId", 0);

        Bundle bundle = new Bundle();
        // This key must match the one LabelFragment reads in onActivityCreated.
        bundle.putInt("key_data_tag_id", tagId);

        fragment = (LabelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A new fragment is added only when none was restored into the container, so restoring
        // after a configuration change reuses the first one.
        if (fragment == null) {
            fragment = new LabelFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onFinish() {
        sendResult();
    }

    /**
     * If the fragment returns null because the label never loaded, no result is set and the caller
     * gets the default canceled result.
     */
    private void sendResult() {
        Intent i = fragment.buildResultIntent();
        if (i != null) {
            setResult(Activity.RESULT_OK, i);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        sendResult();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start here and the end in onPause use the same page name and tag id, so the two
        // calls pair up.
        AnalyticsTracker.page("app_p_tag").objId(String.valueOf(tagId)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.page("app_p_tag").objId(String.valueOf(tagId)).end();
    }

}
