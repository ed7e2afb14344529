package cn.sylatec.idxyer.activity.microtalk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.MicroTalkList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.MicroTalkAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;

/**
 * Pages the talks of the list's status into the wrapped adapter: the first page loads at once, each
 * further page when the list shows its last row (a "loading" row while pages remain).
 */
public class PagedTalkAdapter extends BaseAdapter {

    private final MicroTalkListActivity activity;
    private final Context context;
    private final MicroTalkAdapter adapter;
    private boolean loading;

    public PagedTalkAdapter(MicroTalkListActivity activity, Context context, MicroTalkAdapter adapter) {
        this.activity = activity;
        this.context = context;
        this.adapter = adapter;
        load(activity.pageBean);
    }

    private boolean hasMore() {
        return loading || activity.pageBean.getCurrent() < activity.pageBean.getTotal();
    }

    private void load(PageBean page) {
        loading = true;
        AnalysisReporter.get(context, new ResultCallback() {
            @Override
            public void success(String result) {
                loading = false;
                MicroTalkList list = JsonUtils.fromJson(result, MicroTalkList.class);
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
                notifyDataSetChanged();
            }
        }, ApiUrls.getTalkListUrl(page, activity.status));
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (hasMore() ? 1 : 0);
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
        if (!loading) {
            load(PageBean.getNextPageBean(activity.pageBean));
        }
        TextView footer = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        footer.setText(R.string.microtalk_loading);
        return footer;
    }
}
