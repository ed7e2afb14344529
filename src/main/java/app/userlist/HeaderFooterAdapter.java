/*
 * Wraps another RecyclerView adapter so that header views come before its items and footer views
 * after them, all within one adapter. Positions below the header count are headers, the next
 * wrappedAdapter.getItemCount() positions are wrapped items shifted by the header count, and the
 * rest are footers. ViewTypeUtil puts the row kind in the top two bits of each view type, and a
 * header's or footer's list index in the low 30 bits, which onCreateViewHolder uses to find its
 * View. The wrapped adapter is observed only while this adapter has observers of its own.
 */
package app.userlist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Header rows in display order; a header's index here equals both its adapter position and the
     * low bits of its view type.
     */
    List<View> headerViews = new ArrayList<>();
    /**
     * Footer rows in display order; footer i sits at position headers + wrapped count + i.
     */
    List<View> footerViews = new ArrayList<>();
    /**
     * Every position, view type and holder callback that is neither header nor footer is delegated
     * here.
     */
    final RecyclerView.Adapter wrappedAdapter;
    // Passes the wrapped adapter's notices on to this adapter's observers, its positions moved
    // past the header rows.
    private final RecyclerView.AdapterDataObserver wrappedObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A whole-set change carries no positions, so no offset is needed.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, a change at wrapped position 0 is reported to this
            // adapter's observers at position 2.
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        if (wrappedAdapter == null) {
            throw new IllegalArgumentException();
        }
        this.wrappedAdapter = wrappedAdapter;
        // This is set in the constructor because RecyclerView.Adapter refuses to change the
        // stable-id setting once observers are registered.
        this.setHasStableIds(wrappedAdapter.hasStableIds());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int flagsPlusPosition) {
        // For example, header index 1 arrives as 0x40000001, giving flags 0x40000000 and position
        // 1. For wrapped rows, the top bits are zero and the value is the wrapped adapter's own
        // type.
        final int flags = ViewTypeUtil.getTypeFlag(flagsPlusPosition);
        final int position = ViewTypeUtil.getItemIndex(flagsPlusPosition);

        if (flags == ViewTypeUtil.ITEM_VIEW_TYPE_HEADER) {
            return new HeaderFooterViewHolder(headerViews.get(position));
        } else if (flags == ViewTypeUtil.ITEM_VIEW_TYPE_FOOTER) {
            return new HeaderFooterViewHolder(footerViews.get(position));
        } else {
            // The type is passed through unchanged, which works because getItemViewType returns
            // the wrapped type itself for wrapped rows.
            return wrappedAdapter.onCreateViewHolder(parent, flagsPlusPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their View, so binding them does nothing. Other
        // holders are bound at the shifted position; for example, position 5 with 2 headers binds
        // wrapped item 3.
        if (holder instanceof HeaderFooterViewHolder) {
            HeaderFooterViewHolder headerFooterViewHolder = (HeaderFooterViewHolder) holder;
            headerFooterViewHolder.bind();
        } else {
            int headerAdapterItemCount = headerViews.size();
            final int adjustedPosition = position - headerAdapterItemCount;
            wrappedAdapter.onBindViewHolder(holder, adjustedPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 1 footer and 10 wrapped items give 13 rows.
        return headerViews.size() + footerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        final int headerAdapterItemCount = headerViews.size();

        if (position < headerAdapterItemCount) {
            return ViewTypeUtil.encodeViewType(position, ViewTypeUtil.ITEM_VIEW_TYPE_HEADER);
        } else {
            final int itemCount = position - headerAdapterItemCount;
            final int wrappedAdapterVisibleItemCount = wrappedAdapter.getItemCount();
            // With 2 headers and 10 wrapped items, position 12 gives itemCount 10, which is footer
            // index 0.
            if (itemCount >= wrappedAdapterVisibleItemCount) {
                return ViewTypeUtil.encodeViewType(itemCount - wrappedAdapterVisibleItemCount, ViewTypeUtil.ITEM_VIEW_TYPE_FOOTER);
            }
            final int wrappedAdapterItemViewType = wrappedAdapter.getItemViewType(itemCount);
            // Wrapped types must be non-negative and fit in 30 bits; otherwise their top bits
            // would be read as a header or footer flag in onCreateViewHolder.
            if (wrappedAdapterItemViewType < 0 || wrappedAdapterItemViewType > 0x3FFFFFFF) {
                throw new IllegalArgumentException(new StringBuilder("Invalid item view type: RecyclerView.Adapter.getItemViewType return ").append(wrappedAdapterItemViewType).toString());
            }
            return wrappedAdapterItemViewType;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        // On a GridLayoutManager, headers and footers are made to span the full row, and wrapped
        // rows keep the span chosen by the lookup that was set before, or 1 if there was none.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The current lookup is captured before it is replaced so that wrapped rows can still
            // ask it for their span. It receives the position as counted in this adapter, headers
            // included.
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position < headerViews.size()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (position - headerViews.size() >= wrappedAdapter.getItemCount()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (lookup != null) {
                        return lookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The observer is removed first so that hasObservers() reflects only the remaining
        // observers. When the last one leaves, the wrapper stops listening to the wrapped adapter.
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // This is checked before super adds the new observer, so the wrapper subscribes to the
        // wrapped adapter only when its first observer arrives, and never twice.
        if (!hasObservers()) {
            wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders belong to this wrapper, so these callbacks do not pass them to
        // the wrapped adapter.
        if (holder instanceof HeaderFooterViewHolder) {
            return;
        }
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterViewHolder) {
            return;
        }
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterViewHolder) {
            // Returning false tells RecyclerView not to reuse a header or footer view whose
            // recycling failed.
            return false;
        }
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterViewHolder) {
            return;
        }
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers get NO_ID, while wrapped items keep their own ids; this matters when
        // stable ids are enabled.
        final int positionMinusHeaderViewCount = position - headerViews.size();
        if (positionMinusHeaderViewCount >= 0 && positionMinusHeaderViewCount < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemId(positionMinusHeaderViewCount);
        } else {
            return RecyclerView.NO_ID;
        }
    }

    public void addHeaderView(View headerView) {
        // The notification goes through the wrapped adapter, whose notices this wrapper passes on
        // to its own observers. Duplicate views are added again, because a List accepts
        // duplicates.
        if (headerViews.add(headerView)) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a header or footer View exactly as it was added. Marking the holder non-recyclable
     * keeps RecyclerView from reusing it for another position.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }

        public void bind() {
        }
    }

    /**
     * Packs a 2-bit row kind and a 30-bit index into one int view type.
     */
    static class ViewTypeUtil {
        public static final int ITEM_VIEW_TYPE_HEADER = 0x40000000;
        /**
         * This value is the int sign bit, so footer view types are negative numbers.
         */
        public static final int ITEM_VIEW_TYPE_FOOTER = 0x80000000;
        public static final int ITEM_TYPE_MASK = 0xC0000000;

        public static int getTypeFlag(int viewType) {
            return viewType & ITEM_TYPE_MASK;
        }

        public static int encodeViewType(int viewType, int itemViewType) {
            // Example: encodeViewType(3, ITEM_VIEW_TYPE_FOOTER) gives 0x80000003. An index above
            // 0x3FFFFFFF loses its high bits.
            return (viewType & (0x3FFFFFFF)) | (itemViewType & ITEM_TYPE_MASK);
        }

        public static int getItemIndex(int viewType) {
            return viewType & (0x3FFFFFFF);
        }
    }
}
