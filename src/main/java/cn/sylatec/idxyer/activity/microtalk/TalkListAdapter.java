package cn.sylatec.idxyer.activity.microtalk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.DynamicItem;
import cn.sylatec.idxyer.api.model.DynamicList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;

/**
 * Pages one list of a talk (the screen's listType) into the wrapped adapter: the first page at once,
 * each further page when the last row shows; an empty list shows the screen's emptyText.
 */
public class TalkListAdapter extends BaseAdapter {

    private final MicroTalkCommentOrAskListActivity activity;
    private final Context context;
    private final ArrayAdapter<DynamicItem> adapter;
    private boolean loading;
    private boolean loaded;

    public TalkListAdapter(MicroTalkCommentOrAskListActivity activity, Context context,
                           ArrayAdapter<DynamicItem> adapter) {
        this.activity = activity;
        this.context = context;
        this.adapter = adapter;
        load(new PageBean(1, 1, 10));
    }

    private boolean hasMore() {
        return loading || (activity.pageBean != null && activity.pageBean.getCurrent() < activity.pageBean.getTotal());
    }

    private void load(PageBean page) {
        loading = true;
        AnalysisReporter.get(context, new ResultCallback() {
            @Override
            public void success(String result) {
                loading = false;
                loaded = true;
                DynamicList list = JsonUtils.fromJson(result, DynamicList.class);
                if (ResponseChecker.check(context, list)) {
                    adapter.addAll(list.getItems());
                    if (list.getPageBean() != null) {
                        activity.pageBean = list.getPageBean();
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void failed(RequestError error) {
                loading = false;
                loaded = true;
                notifyDataSetChanged();
            }
        }, ApiUrls.getTalkCommentListUrl(page, activity.microTalk.getItem().getId(), activity.listType.kind));
    }

    private boolean showsEmpty() {
        return loaded && !loading && adapter.getCount() == 0;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (hasMore() || showsEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < adapter.getCount()) {
            return adapter.getView(position, convertView, parent);
        }
        TextView footer = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (showsEmpty()) {
            footer.setText(activity.emptyText);
        } else {
            if (!loading) {
                load(PageBean.getNextPageBean(activity.pageBean));
            }
            footer.setText(R.string.microtalk_loading);
        }
        return footer;
    }
}
