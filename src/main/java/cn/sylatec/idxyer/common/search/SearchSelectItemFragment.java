/*
 * Shows a list of options for filtering post searches and reports the user's choice through
 * EventBus. The option set comes from a string array chosen by the type argument. The selected
 * index argument marks one row with a purple color and a check icon. Tapping a row posts a
 * SelectEvent carrying the type and the row's text. Tapping outside the list posts one with type
 * 2, the fragment's own type in the index slot and an empty value.
 */
package cn.sylatec.idxyer.common.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.widget.DividerItemDecoration;
import app.util2.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class SearchSelectItemFragment extends Fragment implements View.OnClickListener {
    private String[] items;
    private int type, selectedIndex;

    private ItemAdapter adapter;

    public static SearchSelectItemFragment newInstance(int type, int selectedIndex) {
        SearchSelectItemFragment selectItemFragment = new SearchSelectItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putInt("key_selected_index", selectedIndex);
        selectItemFragment.setArguments(bundle);

        return selectItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_select_item, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_select_item_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider inset is 16 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                DensityUtils.dpToPx(getContext(), 16.0F), 0));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.search_select_item_outer_view).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("key_type", 0);
            selectedIndex = getArguments().getInt("key_selected_index", -1);
        }
        if (type == 0) {    // 帖子类别
            items = getResources().getStringArray(R.array.search_post_thread);
        } else if (type == 1) {  // 按时间排序
            items = getResources().getStringArray(R.array.search_post_time);
        }
        adapter.setItems(items);
        adapter.setSelectedPosition(selectedIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_select_item_outer_view:
                try {
                    // Any exception from posting is caught and only printed.
                    EventBus.getDefault().post(new SelectEvent(2, type, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * setItems does not notify by itself, but setSelectedPosition does, so calling them in that
     * order redraws once with both values.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private String[] items;
        private int selectedPosition = -1;

        public void setItems(String[] items) {
            this.items = items;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_search_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.label.setText(items[position]);
            // Rows are reused, so the non-selected branch must reset the color and clear the icon.
            // Otherwise a recycled row could keep the highlight.
            if (selectedPosition == position) {
                holder.label.setTextColor(getResources().getColor(R.color.color_6a4c9c));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .ic_purple_select, 0);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.color_888888));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView label;

            public ItemViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.item_search_select_item_tv);
                label.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The event carries the fragment's type and the tapped row's text.
                EventBus.getDefault().post(new SelectEvent(type, d(), ((TextView) v).getText().toString()));
            }
        }
    }

    /**
     * Value holder posted on the default EventBus. Its fields are set once in the constructor and
     * only read afterwards.
     */
    public static class SelectEvent {
        private int type, selectedIndex;
        private String value;

        public SelectEvent(int type, int selectedIndex, String value) {
            this.type = type;
            this.selectedIndex = selectedIndex;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public String getValue() {
            return value;
        }
    }
}
