package cn.sylatec.idxyer.app.adapter;

import android.app.Activity;

import java.util.List;

import cn.sylatec.idxyer.api.model.DynamicItem;

/**
 * A finished talk's record: what was said over who said it and when.
 */
public class ClosedTalkAdapter extends TalkBaseAdapter {

    public ClosedTalkAdapter(Activity activity, List<DynamicItem> items) {
        super(activity, items);
    }

    @Override
    protected void bind(Holder holder, DynamicItem item) {
        holder.title.setText(item.getBody());
        holder.content.setText(item.getUsername() + " " + item.getCreateTime());
    }
}
