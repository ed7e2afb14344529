package cn.sylatec.idxyer.openclass.biz.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups (chapters), each followed by its child rows (its lessons) while the group is expanded.
 * A tap on a group row expands or collapses it, a tap on a child row goes to onChildItemClick.
 * <p>
 * Two layouts: by default one header row comes first. With {@link #setEnabled(boolean) enabled} the list has
 * sections instead: a nested row (the intro) and, while a catalogue is set, a placeholder row (its title)
 * before the groups; an empty row (the comments) and a loading row (the notes) after them.
 */
public abstract class BaseExpandableRecyclerAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    private static final int TYPE_NESTED = 3;
    private static final int TYPE_PLACEHOLDER = 4;
    private static final int TYPE_EMPTY = 5;
    private static final int TYPE_LOADING = 6;
    /** Section view types step by this for each releaseHolders, so released holders are never reused. */
    private static final int TYPE_STEP = 8;

    private List<ExpandableList.ChapterGroup<?, ?>> dataTrees = new ArrayList<>();
    /** Whether a catalogue is set (setData with null sets none). */
    private boolean hasCatalogue = true;
    private boolean enabled;
    private boolean expandAll;
    private int generation;

    public List<ExpandableList.ChapterGroup<?, ?>> getDataTrees() {
        return dataTrees;
    }

    public void setDataTrees(List<? extends ExpandableList.ChapterGroup<?, ?>> trees) {
        setData(trees);
    }

    public List<? extends ExpandableList.ChapterGroup<?, ?>> getData() {
        return hasCatalogue ? dataTrees : null;
    }

    /** The groups; null for none and no placeholder row. */
    public void setData(List<? extends ExpandableList.ChapterGroup<?, ?>> trees) {
        dataTrees = new ArrayList<>();
        hasCatalogue = trees != null;
        if (trees != null) {
            dataTrees.addAll(trees);
            if (expandAll) {
                for (ExpandableList.ChapterGroup<?, ?> tree : dataTrees) {
                    tree.setExpanded(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean getEnabled() {
        return enabled;
    }

    /** Turns the sections (nested, placeholder, empty and loading rows) on in place of the header row. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /** Drops the groups and the placeholder row; the rows change at the next refresh. */
    public void clearData() {
        dataTrees = new ArrayList<>();
        hasCatalogue = false;
    }

    /** Expands every group, and the groups set from now on. */
    public void expandAllGroups() {
        expandAll = true;
        for (ExpandableList.ChapterGroup<?, ?> tree : dataTrees) {
            tree.setExpanded(true);
        }
        notifyDataSetChanged();
    }

    /** The section rows get new holders from the next layout on, so they bind from the start again. */
    public void releaseHolders() {
        generation++;
        notifyDataSetChanged();
    }

    /** Binds every row again from the current data. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Binds every row again, e.g. the child rows after the playing lesson changed. */
    public void reset() {
        notifyDataSetChanged();
    }

    /** Binds every row again; the section rows take up what was loaded since they were bound. */
    public void clear() {
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows after the playing lesson changed.
     */
    public void refreshPlayState() {
        notifyDataSetChanged();
    }

    // ---- rows ----

    private int leadingRows() {
        if (!enabled) {
            return 1;
        }
        return hasCatalogue ? 2 : 1;
    }

    private int groupRows() {
        int count = 0;
        for (ExpandableList.ChapterGroup<?, ?> tree : dataTrees) {
            count += 1 + (tree.isExpanded() ? tree.getHours().size() : 0);
        }
        return count;
    }

    /**
     * The group and child index of a group or child row: child -1 for a group row; group -1 for any other row.
     */
    private int[] locate(int position) {
        int row = position - leadingRows();
        if (row < 0) {
            return new int[]{-1, -1};
        }
        for (int group = 0; group < dataTrees.size(); group++) {
            if (row == 0) {
                return new int[]{group, -1};
            }
            row--;
            ExpandableList.ChapterGroup<?, ?> tree = dataTrees.get(group);
            if (tree.isExpanded()) {
                if (row < tree.getHours().size()) {
                    return new int[]{group, row};
                }
                row -= tree.getHours().size();
            }
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        return leadingRows() + groupRows() + (enabled ? 2 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (!enabled) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
        }
        int section = generation * TYPE_STEP;
        int count = getItemCount();
        if (position == 0) {
            return section + TYPE_NESTED;
        }
        if (position == count - 2) {
            return section + TYPE_EMPTY;
        }
        if (position == count - 1) {
            return section + TYPE_LOADING;
        }
        if (position < leadingRows()) {
            return section + TYPE_PLACEHOLDER;
        }
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType > TYPE_CHILD ? (viewType - TYPE_NESTED) % TYPE_STEP + TYPE_NESTED : viewType;
        switch (type) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent);
            case TYPE_GROUP:
                return onCreateGroupViewHolder(parent);
            case TYPE_CHILD:
                return onCreateChildViewHolder(parent);
            case TYPE_NESTED:
                return createNestedViewHolder(parent);
            case TYPE_PLACEHOLDER:
                return createPlaceholderViewHolder(parent);
            case TYPE_EMPTY:
                return createEmptyViewHolder(parent);
            default:
                return createLoadingViewHolder(parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[0] < 0) {
            bindSection(holder, position);
            return;
        }
        if (at[1] < 0) {
            final int group = at[0];
            onBindGroupViewHolder(holder, group);
            updateFoldState(dataTrees.get(group).isExpanded(), (GVH) holder, group);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = locate(holder.getAdapterPosition())[0];
                    if (index >= 0) {
                        ExpandableList.ChapterGroup<?, ?> tree = dataTrees.get(index);
                        boolean wasExpanded = tree.isExpanded();
                        tree.setExpanded(!wasExpanded);
                        toggleGroup(wasExpanded, holder, index);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            onBindChildViewHolder(holder, at[0], at[1], position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] tapped = locate(holder.getAdapterPosition());
                    if (tapped[0] >= 0 && tapped[1] >= 0) {
                        onChildItemClick((CVH) holder, tapped[0], tapped[1]);
                    }
                }
            });
        }
    }

    private void bindSection(RecyclerView.ViewHolder holder, int position) {
        if (!enabled) {
            onBindHeaderViewHolder(holder);
        } else if (position == 0) {
            bindPresenterToHolderB(holder);
        } else if (position == getItemCount() - 2) {
            bindPresenterToHolderA(holder);
        } else if (position == getItemCount() - 1) {
            releaseHolderD(holder);
        } else {
            bindPresenterToHolderC(holder);
        }
    }

    // ---- creating rows ----

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no header row");
    }

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    /** The first section row. */
    public RecyclerView.ViewHolder createNestedViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no nested row");
    }

    /** The row before the groups while a catalogue is set. */
    public RecyclerView.ViewHolder createPlaceholderViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no placeholder row");
    }

    /** The second to last section row. */
    public RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no empty row");
    }

    /** The last section row. */
    public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no loading row");
    }

    // ---- binding rows ----

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    /**
     * @param payloads the row's position in the whole list
     */
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int payloads) {
        bindChildPartial(holder, groupPosition, childPosition, payloads);
    }

    public void bindChildPartial(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, int extra) {
    }

    /** Binds the empty row. */
    public void bindPresenterToHolderA(RecyclerView.ViewHolder holder) {
    }

    /** Binds the nested row. */
    public void bindPresenterToHolderB(RecyclerView.ViewHolder holder) {
    }

    /** Binds the placeholder row. */
    public void bindPresenterToHolderC(RecyclerView.ViewHolder holder) {
    }

    /** Binds the loading row. */
    public void releaseHolderD(RecyclerView.ViewHolder holder) {
    }

    public void updateFoldState(boolean isExpand, GVH holder, int groupPosition) {
    }

    // ---- taps ----

    /** A group row was tapped: expanded tells the state before the tap. */
    public void toggleGroup(boolean expanded, Object holder, int position) {
    }

    public void onChildItemClick(CVH holder, int groupPosition, int childPosition) {
        bindViewHolder(holder, groupPosition, childPosition);
    }

    /** A child row was tapped. */
    public void bindViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
    }
}
