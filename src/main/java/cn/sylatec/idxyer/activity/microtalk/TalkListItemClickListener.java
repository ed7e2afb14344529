package cn.sylatec.idxyer.activity.microtalk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.idxyer.api.model.MicroTalk;

/**
 * A tap on a talk of the list opens the talk (MicroTalkDetailActivity, by its uri).
 */
public class TalkListItemClickListener implements AdapterView.OnItemClickListener {

    private final MicroTalkListActivity activity;

    public TalkListItemClickListener(MicroTalkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MicroTalk.Item) {
            Intent intent = new Intent(activity, MicroTalkDetailActivity.class);
            intent.putExtra("microtalk_uri", ((MicroTalk.Item) item).getUri());
            activity.startActivity(intent);
        }
    }
}
