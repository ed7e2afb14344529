package cn.sylatec.idxyer.openclass.biz.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level list (a course's chapters and their lessons) in a RecyclerView: each group row is followed
 * by its child rows while the group is expanded; a tap on a group row expands or collapses it, a tap on a
 * child row is passed on.
 * <p>
 * Subclasses create and bind the rows through the hooks below. Each hook is known under several names;
 * each name calls the next by default, so a subclass overrides whichever one it uses.
 */
public abstract class ExpandableList<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A group (a chapter) and its children (its lessons); expanded at first.
     */
    public static class ChapterGroup<G, C> {
        private final G chapter;
        private final List<C> hours;
        private boolean expanded = true;

        public ChapterGroup(G chapter, List<C> hours) {
            this.chapter = chapter;
            this.hours = hours != null ? hours : new ArrayList<C>();
        }

        public G getChapter() {
            return chapter;
        }

        public G getGroupItem() {
            return chapter;
        }

        public G getData() {
            return chapter;
        }

        public G getParent() {
            return chapter;
        }

        public List<C> getHours() {
            return hours;
        }

        public List<C> getSubItems() {
            return hours;
        }

        public List<C> getVideoClasses() {
            return hours;
        }

        public List<C> getChildren() {
            return hours;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    @SuppressWarnings("rawtypes")
    protected final List<ChapterGroup> dataTrees = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public void setData(List<? extends ChapterGroup> data) {
        dataTrees.clear();
        if (data != null) {
            dataTrees.addAll(data);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
    public void setDataTrees(List<? extends ChapterGroup> data) {
        setData(data);
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void refreshFlatList() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Whether every group is expanded. */
    @SuppressWarnings("rawtypes")
    public boolean isAllExpanded() {
        for (ChapterGroup group : dataTrees) {
            if (!group.isExpanded()) {
                return false;
            }
        }
        return true;
    }

    /** Expands or collapses every group. */
    @SuppressWarnings("rawtypes")
    public void setAllExpanded(boolean expanded) {
        for (ChapterGroup group : dataTrees) {
            group.setExpanded(expanded);
        }
        notifyDataSetChanged();
    }

    public void refreshItem(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    // ---- positions ----

    @Override
    public int getItemCount() {
        int count = 0;
        for (ChapterGroup<?, ?> group : dataTrees) {
            count += 1 + (group.isExpanded() ? group.getHours().size() : 0);
        }
        return count;
    }

    /**
     * The group index and the child index (-1 for the group row) of a flat position.
     */
    private int[] locate(int position) {
        int index = 0;
        for (int g = 0; g < dataTrees.size(); g++) {
            ChapterGroup<?, ?> group = dataTrees.get(g);
            if (position == index) {
                return new int[]{g, -1};
            }
            index++;
            int children = group.isExpanded() ? group.getHours().size() : 0;
            if (position < index + children) {
                return new int[]{g, position - index};
            }
            index += children;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + index);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final int groupIndex = at[0];
        final int childIndex = at[1];
        if (childIndex < 0) {
            onBindGroupViewHolder(holder, groupIndex);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroup((GVH) holder, groupIndex);
                }
            });
        } else {
            onBindChildViewHolder(holder, groupIndex, childIndex, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildClick((CVH) holder, groupIndex, childIndex);
                }
            });
        }
    }

    /**
     * Expands a collapsed group or collapses an expanded one; the hook is told the state before the tap.
     */
    private void toggleGroup(GVH holder, int groupIndex) {
        if (!checkable) {
            return;
        }
        ChapterGroup<?, ?> group = dataTrees.get(groupIndex);
        boolean wasExpanded = group.isExpanded();
        group.setExpanded(!wasExpanded);
        setGroupExpanded(wasExpanded, holder, groupIndex);
        notifyDataSetChanged();
    }

    // ---- creating rows ----

    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return createDirectoryViewHolder(parent);
    }

    public RecyclerView.ViewHolder createDirectoryViewHolder(ViewGroup parent) {
        return createGroupHolder(parent);
    }

    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no group rows");
    }

    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return createHourViewHolder(parent);
    }

    public RecyclerView.ViewHolder createHourViewHolder(ViewGroup parent) {
        return onCreateSubViewHolder(parent);
    }

    public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent) {
        return createChildHolder(parent);
    }

    public RecyclerView.ViewHolder createChildHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no child rows");
    }

    // ---- binding rows ----

    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        bindDirectoryViewHolder(holder, groupIndex);
    }

    public void bindDirectoryViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        bindGroupHolder(holder, groupIndex);
    }

    public void bindGroupHolder(RecyclerView.ViewHolder holder, int groupIndex) {
    }

    /**
     * @param position the row's position in the whole list
     */
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, int position) {
        bindHourViewHolder(holder, groupIndex, childIndex, position);
    }

    public void bindHourViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, int position) {
        onBindSubItemViewHolder(holder, groupIndex, childIndex, position);
    }

    public void onBindSubItemViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, int position) {
        bindChildHolder(holder, groupIndex, childIndex, position);
    }

    public void bindChildHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, int position) {
    }

    // ---- taps ----

    public void setGroupExpanded(Boolean wasExpanded, GVH holder, int groupIndex) {
        onDirectoryUpdate(wasExpanded, holder, groupIndex);
    }

    public void onDirectoryUpdate(Boolean wasExpanded, GVH holder, int groupIndex) {
        onGroupCheckedChanged(wasExpanded, holder, groupIndex);
    }

    public void onGroupCheckedChanged(Boolean wasExpanded, GVH holder, int groupIndex) {
        onGroupToggled(wasExpanded, holder, groupIndex);
    }

    public void onGroupToggled(boolean wasExpanded, RecyclerView.ViewHolder holder, int groupIndex) {
    }

    public void onChildClick(CVH holder, int groupIndex, int childIndex) {
        onHourClick(holder, groupIndex, childIndex);
    }

    public void onHourClick(CVH holder, int groupIndex, int childIndex) {
        bindVideoItem(holder, groupIndex, childIndex);
    }

    public void bindVideoItem(CVH holder, int groupIndex, int childIndex) {
        bindChildItem(holder, groupIndex, childIndex);
    }

    public void bindChildItem(CVH holder, int groupIndex, int childIndex) {
        onBindHourViewHolder(holder, groupIndex, childIndex);
    }

    public void onBindHourViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
    }

    // ---- fixed groups and the current group ----

    /** Whether a tap on a group row folds or unfolds it; true at first. */
    private boolean checkable = true;
    private int currentPosition = -1;

    public boolean getCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** The index of the group that holds the current item, or -1. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Marks the group that holds the current item and expands it, so the item shows. */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (currentPosition >= 0 && currentPosition < dataTrees.size()) {
            dataTrees.get(currentPosition).setExpanded(true);
            notifyDataSetChanged();
        }
    }
}
