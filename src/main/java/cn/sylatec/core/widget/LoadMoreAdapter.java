package cn.sylatec.core.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The load-more footer wrapper under the name the video and topic lists use; see LoadMoreWrapper.
 */
public class LoadMoreAdapter extends LoadMoreWrapper {

    public interface LoadMoreListener extends LoadMoreWrapper.LoadMoreListener {
    }

    @SuppressWarnings("rawtypes")
    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        super(context, adapter);
    }

    /**
     * The page asked for has been handled.
     */
    public void finishLoad() {
        loadMoreComplete();
    }

    /**
     * A pull-to-refresh has reloaded the list.
     */
    public void refreshComplete() {
        notifyDataChanged();
    }

    public void showError() {
        showLoadFailed();
    }
}
