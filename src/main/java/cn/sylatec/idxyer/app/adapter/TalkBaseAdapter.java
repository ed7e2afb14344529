package cn.sylatec.idxyer.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.DynamicItem;
import cn.sylatec.idxyer.api.model.MicroTalk;

/**
 * The stream of one micro talk, one row an item; the open and the closed talk word a row apart.
 */
public abstract class TalkBaseAdapter extends RecyclerView.Adapter<TalkBaseAdapter.Holder> {

    protected final Activity activity;
    protected final List<DynamicItem> items;
    protected MicroTalk microTalk;

    protected TalkBaseAdapter(Activity activity, List<DynamicItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setMicroTalk(MicroTalk microTalk) {
        this.microTalk = microTalk;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.microtalk_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind(holder, items.get(position));
    }

    protected abstract void bind(Holder holder, DynamicItem item);

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
        }
    }
}
