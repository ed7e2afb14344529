package cn.sylatec.idxyer.activity.microtalk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.idxyer.api.model.DynamicItem;

/**
 * A tap on a comment, question or answer opens its writer's profile (user.biz.person.ProfileActivity,
 * named by class name: the user part builds it).
 */
public class TalkItemClickListener implements AdapterView.OnItemClickListener {

    private final MicroTalkCommentOrAskListActivity activity;

    public TalkItemClickListener(MicroTalkCommentOrAskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof DynamicItem) {
            activity.startActivity(new Intent().setClassName(activity, "cn.sylatec.idxyer.user.biz.person.ProfileActivity")
                    .putExtra("key_user_name", ((DynamicItem) item).getUsername()));
        }
    }
}
