package cn.sylatec.core.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import cn.sylatec.core.R;

/**
 * Wraps a list adapter and adds a footer row that pages the list: while more can be loaded the footer
 * shows a spinner and, once it comes into view (or the list is scrolled to within the threshold of its
 * end), asks the listener for the next page; it also shows the end of the list, or a failed load that the
 * user can tap to retry.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 加载更多的回调. Every method has a default, so a listener implements only those it needs.
     */
    public interface LoadMoreListener {

        /**
         * The footer asks for the next page.
         */
        default void onLoadMore() {
            onLoadMoreRequested();
        }

        default void onLoadMoreRequested() {
            onPageChanged();
        }

        default void onPageChanged() {
        }

        /**
         * The user tapped the failed footer.
         */
        default void onRetry() {
            onLoadRetry();
        }

        default void onLoadRetry() {
            onRefresh();
        }

        default void onRefresh() {
            onItemClick();
        }

        default void onItemClick() {
        }

        /**
         * A page has been asked for, just before onLoadMore.
         */
        default void onLoadStart() {
        }

        /**
         * The footer in its load-more state has come into view.
         */
        default void onLoadMoreShown() {
        }

        /**
         * The footer now shows a failed load.
         */
        default void onLoadError() {
            onLoadMoreFailed();
        }

        default void onLoadMoreFailed() {
        }

        /**
         * The footer now shows the end of the list.
         */
        default void onLoadDone() {
            onLoadEnd();
        }

        default void onLoadEnd() {
            onLoadMoreEnd();
        }

        default void onLoadMoreEnd() {
        }

        /**
         * The footer has been reset to its idle state.
         */
        default void onIdle() {
            onPageReset();
        }

        default void onPageReset() {
        }
    }

    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    public interface SimpleLoadMoreListener extends LoadMoreListener {
    }

    /** No footer. */
    public static final int STATE_NONE = 0;
    /** More can be loaded: a spinner that asks for the next page. */
    public static final int STATE_LOAD_MORE = 1;
    /** The end of the list. */
    public static final int STATE_NO_MORE = 2;
    /** The last page failed to load; a tap retries. */
    public static final int STATE_FAILED = 3;

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 100;

    private final Context context;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;

    private LoadMoreListener loadMoreListener;

    private int state = STATE_NONE;

    private boolean enabled = true;

    private boolean autoLoadMore = true;

    /**
     * True from the moment the next page is asked for until the caller reports the result.
     */
    private boolean loading;

    private int threshold;

    private int pageSize;

    private int countBeforeLoad;

    private int footerBackground;

    private int loadingColor;

    private boolean lightFooter;

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    // ---- adapter ----

    private boolean hasFooter() {
        return enabled && state != STATE_NONE;
    }

    public int getRealItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + (hasFooter() ? 1 : 0);
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? RecyclerView.NO_ID : adapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.core_load_more_footer, parent, false);
            return new FooterHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
            return;
        }
        adapter.onBindViewHolder(holder, position);
        if (threshold > 0 && position >= getRealItemCount() - threshold) {
            requestNextPage(holder.itemView);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FooterHolder || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        adapter.onBindViewHolder(holder, position, payloads);
    }

    private void bindFooter(FooterHolder holder) {
        holder.itemView.setBackgroundColor(footerBackground != 0 ? ContextCompat.getColor(context, footerBackground) : 0);
        int textColor = ContextCompat.getColor(context, lightFooter ? R.color.core_load_more_text_light : R.color.core_load_more_text);
        holder.text.setTextColor(loadingColor != 0 ? ContextCompat.getColor(context, loadingColor) : textColor);
        holder.progress.setVisibility(state == STATE_LOAD_MORE && (loading || autoLoadMore) ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_NO_MORE:
                holder.text.setText(R.string.core_load_more_no_more);
                break;
            case STATE_FAILED:
                holder.text.setText(R.string.core_load_more_failed);
                break;
            default:
                holder.text.setText(loading || autoLoadMore ? R.string.core_load_more_loading : R.string.core_load_more_click);
                break;
        }
        if (state == STATE_LOAD_MORE) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMoreShown();
            }
            if (autoLoadMore) {
                requestNextPage(holder.itemView);
            }
        }
    }

    /**
     * Asks the listener for the next page, once until the caller reports a result, and only when the list
     * already holds a page. The call is posted, as the listener may change the list at once.
     */
    private void requestNextPage(View view) {
        if (loading || !enabled || state != STATE_LOAD_MORE || loadMoreListener == null || getRealItemCount() == 0) {
            return;
        }
        loading = true;
        countBeforeLoad = getRealItemCount();
        view.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadStart();
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void onFooterClick(View view) {
        if (state == STATE_FAILED) {
            if (loadMoreListener != null) {
                loadMoreListener.onRetry();
            }
        } else if (state == STATE_LOAD_MORE && !autoLoadMore) {
            requestNextPage(view);
            refreshFooter();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        adapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    // ---- listener and settings ----

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        setLoadMoreListener(listener);
    }

    /**
     * Asks for the next page when a row within this many rows of the end is shown, not only the footer.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLoadMoreThreshold(int threshold) {
        setThreshold(threshold);
    }

    /**
     * The size of a full page: a page that adds fewer rows ends the list (see notifyDataChanged).
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * When off, the footer shows "tap to load more" and asks for the next page only when tapped.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        refreshFooter();
    }

    public void setFooterBackground(int colorRes) {
        this.footerBackground = colorRes;
        refreshFooter();
    }

    public void setLoadingColor(int colorRes) {
        this.loadingColor = colorRes;
        refreshFooter();
    }

    /**
     * Light footer text, for lists on a gray background.
     */
    public void setFooterStyle(boolean light) {
        this.lightFooter = light;
        refreshFooter();
    }

    // ---- enabling ----

    /**
     * Turns paging on; a footer that showed nothing shows the load-more state.
     */
    public void enableLoadMore() {
        setEnabled(true);
        if (state == STATE_NONE) {
            setState(STATE_LOAD_MORE);
        }
    }

    public void enable() {
        enableLoadMore();
    }

    public void disableLoadMore() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            loading = false;
            notifyDataSetChanged();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getState() {
        return state;
    }

    public boolean isLoading() {
        return loading;
    }

    // ---- footer states ----

    private void setState(int newState) {
        boolean hadFooter = hasFooter();
        int footer = getRealItemCount();
        state = newState;
        loading = false;
        boolean footerNow = hasFooter();
        if (hadFooter && footerNow) {
            notifyItemChanged(footer);
        } else if (hadFooter) {
            notifyItemRemoved(footer);
        } else if (footerNow) {
            notifyItemInserted(footer);
        }
        if (loadMoreListener != null) {
            if (newState == STATE_FAILED) {
                loadMoreListener.onLoadError();
            } else if (newState == STATE_NO_MORE) {
                loadMoreListener.onLoadDone();
            } else if (newState == STATE_NONE) {
                loadMoreListener.onIdle();
            }
        }
    }

    public void showLoadMore() {
        setState(STATE_LOAD_MORE);
    }

    public void showLoading() {
        showLoadMore();
    }

    public void showLoadingMore() {
        showLoadMore();
    }

    public void showLoadingFooter() {
        showLoadMore();
    }

    public void showLoadMoreView() {
        showLoadMore();
    }

    /**
     * The page asked for has arrived: its rows are shown, and the footer asks for more unless it shows the end.
     */
    public void showLoadComplete() {
        if (state != STATE_NO_MORE) {
            showLoadMore();
        }
        notifyDataSetChanged();
    }

    public void showNoMore() {
        setState(STATE_NO_MORE);
    }

    public void showNoMoreFooter() {
        showNoMore();
    }

    public void showNoMoreData() {
        showNoMore();
    }

    public void showEnd() {
        showNoMore();
    }

    public void loadMoreEnd() {
        showNoMore();
    }

    public void loadNoMore() {
        showNoMore();
    }

    public void showLoadFailed() {
        setState(STATE_FAILED);
    }

    public void showLoadError() {
        showLoadFailed();
    }

    public void showErrorFooter() {
        showLoadFailed();
    }

    public void showLoadMoreError() {
        showLoadFailed();
    }

    public void showLoadMoreFailed() {
        showLoadFailed();
    }

    public void showLoadFailedFooter() {
        showLoadFailed();
    }

    public void loadMoreFailed() {
        showLoadFailed();
    }

    public void loadMoreFailed(int errorCode) {
        showLoadFailed();
    }

    /**
     * No footer: before the first page, or when the list needs no paging.
     */
    public void reset() {
        setState(STATE_NONE);
    }

    public void resetLoadMore() {
        reset();
    }

    public void resetFooter() {
        reset();
    }

    public void resetState() {
        reset();
    }

    public void init() {
        reset();
    }

    public void setup() {
        reset();
    }

    public void showEmpty() {
        reset();
    }

    public void hideLoadMore() {
        reset();
    }

    public void hideFooter() {
        reset();
    }

    /**
     * The page asked for has been handled; the footer keeps its state and may ask again. A list with
     * no load-more listener has all its rows after a load: the footer then says there are no more.
     */
    public void loadMoreComplete() {
        loading = false;
        if (loadMoreListener == null) {
            if (state == STATE_LOAD_MORE) {
                state = STATE_NO_MORE;
            }
            notifyDataSetChanged();
            return;
        }
        refreshFooter();
    }

    public void hideLoading() {
        loadMoreComplete();
    }

    public void finishLoadMore() {
        loadMoreComplete();
    }

    public void loadComplete() {
        loadMoreComplete();
    }

    // ---- refreshing ----

    /**
     * The wrapped list has changed. With a page size set, a page asked for that added fewer rows than a
     * full page ends the list.
     */
    public void notifyDataChanged() {
        if (loading && pageSize > 0 && getRealItemCount() - countBeforeLoad < pageSize) {
            state = STATE_NO_MORE;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadDone();
            }
        }
        loading = false;
        notifyDataSetChanged();
    }

    public void notifyContentChanged() {
        notifyDataChanged();
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void refresh() {
        notifyDataChanged();
    }

    public void refreshFooter() {
        if (hasFooter()) {
            notifyItemChanged(getRealItemCount());
        }
    }

    public void updateFooter() {
        refreshFooter();
    }

    public void refreshLoadingState() {
        refreshFooter();
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.core_load_more_progress);
            text = itemView.findViewById(R.id.core_load_more_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick(v);
                }
            });
        }
    }
}
