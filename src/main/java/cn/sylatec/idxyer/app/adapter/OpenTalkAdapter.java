package cn.sylatec.idxyer.app.adapter;

import android.app.Activity;

import java.util.List;

import cn.sylatec.idxyer.api.model.DynamicItem;

/**
 * An open talk's stream: who said it over what was said.
 */
public class OpenTalkAdapter extends TalkBaseAdapter {

    public OpenTalkAdapter(Activity activity, List<DynamicItem> items) {
        super(activity, items);
    }

    @Override
    protected void bind(Holder holder, DynamicItem item) {
        holder.title.setText(item.getUsername());
        holder.content.setText(item.getBody());
    }
}
