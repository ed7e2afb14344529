/*
 * Lists forum boards grouped by category in an expandable list. onCreateView reads the arguments,
 * builds the adapter over the fragment's own categories list and, when isShowAll is set, shows a
 * select-all row. onActivityCreated then asks MessageStore for categories, which come back through
 * showCategories into that same list. The adapter must exist before that query, which the
 * lifecycle order of onCreateView before onActivityCreated assures.
 */
package cn.sylatec.idxyer.biz.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.search.SearchSelectItemFragment;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.persistence.MessageStore;
import cn.sylatec.idxyer.model.BbsCategory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BbsChooseBoardFragment extends Fragment implements View.OnClickListener,
        CategoryListView {


    private ExpandableListView boardListView;
    private BoardExpandableAdapter boardAdapter;

    private List<BbsCategory> categories = new ArrayList<BbsCategory>();
    private int type = 0;


    /**
     * Puts all three arguments. onCreateView reads them without a null check on getArguments,
     * using defaults 0, 0 and false for missing keys.
     */
    public static BbsChooseBoardFragment newInstance(int type, int selectedBoard, boolean isShowAll) {
        BbsChooseBoardFragment fragment = new BbsChooseBoardFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("selectedBoard", selectedBoard);
        args.putBoolean("isShowAll", isShowAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_choose_board, container, false);
        type = getArguments().getInt("type", 0);
        int selectedBoard = getArguments().getInt("selectedBoard", 0);
        boolean isShowAll = getArguments().getBoolean("isShowAll", false);
        boardListView = (ExpandableListView) view.findViewById(R.id.bbs_choose_board_expandable_listview);
        boardAdapter = new BoardExpandableAdapter(getActivity(), categories, type);
        boardAdapter.setSelectedBoard(selectedBoard);
        boardListView.setAdapter(boardAdapter);

        if (isShowAll) {
            TextView selectAllView = (TextView) view.findViewById(R.id.bbs_choose_board_select_all_tv);
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setOnClickListener(this);
            view.findViewById(R.id.bbs_choose_board_divider).setVisibility(View.VISIBLE);
            // A selected board of 0 means the select-all entry is the current choice, so it gets
            // the purple text and the check mark.
            if (selectedBoard == 0) {
                selectAllView.setTextColor(getResources().getColor(R.color.color_6a4c9c));
                selectAllView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_purple_select, 0);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Type 1 filters categories with clinical = 1; every other type loads all categories.
        if (type == 1) {
            MessageStore.getInstance(getActivity()).queryCategories(this,
                    "clinical = ?", new String[]{String.valueOf(type)});
        } else {
            MessageStore.getInstance(getActivity()).queryCategories(this, null, null);
        }
        IdexyerDbHelper.newInstance(getActivity()).getReadableDatabase();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping select-all posts a SelectEvent on the default EventBus carrying the
            // all-boards label, for whichever subscriber listens.
            case R.id.bbs_choose_board_select_all_tv:
                EventBus.getDefault().post(new SearchSelectItemFragment.SelectEvent(
                        3, 0, getString(R.string.all_board)));
                break;
        }
    }

    /**
     * Appends rather than replaces, then expands every group so all boards show at once.
     */
    @Override
    public void showCategories(List<BbsCategory> categories) {
        this.categories.addAll(categories);
        boardAdapter.notifyDataSetChanged();
        for (int i = 0; i < boardAdapter.getGroupCount(); i++) {
            boardListView.expandGroup(i);
        }
    }

}
