/*
 * Lists every forum category and its boards in an expandable list, reloading each time the
 * fragment resumes. onResume asks CategoryLoader for categories, with this fragment as listener.
 * onCategoriesLoaded refills the list object given to BoardListAdapter and expands all groups. The
 * close control pops this fragment's back-stack entry.
 */
package cn.sylatec.idxyer.biz.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import analytics.AnalyticsTracker;

import loader.CategoryLoader;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.BbsCategory;

import java.util.ArrayList;
import java.util.List;

public class ForumBoardFragment extends Fragment
        implements View.OnClickListener, CategoryLoadListener {

    private ExpandableListView boardListView;
    private BoardListAdapter boardListAdapter;
    /**
     * Created once and handed to the adapter in onViewCreated; later loads refill this same object
     * rather than replacing it.
     */
    private List<BbsCategory> categories = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum_board, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boardListView
                = (ExpandableListView) view.findViewById(R.id.forum_all_board_expandable_listview);
        boardListAdapter = new BoardListAdapter(getActivity(), categories);
        boardListView.setAdapter(boardListAdapter);

        view.findViewById(R.id.forum_board_close_rl).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the fragment refreshes the categories; the two
        // null arguments are passed as they are.
        CategoryLoader.getInstance(getContext()).load(this, null, null);

        AnalyticsTracker.page("app_p_bbs_board_list").pageShow();
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsTracker.page("app_p_bbs_board_list").pageHide();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_board_close_rl:
                // Pops back to the entry named after this class; the inclusive flag also removes
                // that entry and everything added above it.
                getFragmentManager().popBackStack(ForumBoardFragment.class.getSimpleName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }

    @Override
    public void onCategoriesLoaded(List<BbsCategory> list) {
        // Clear then addAll keeps the list object the adapter was given while replacing its
        // contents, so notifyDataSetChanged sees the new data.
        categories.clear();
        categories.addAll(list);

        boardListAdapter.notifyDataSetChanged();

        // Every group is expanded after the refresh, so boards show without a tap on their
        // category.
        for (int i = 0; i < boardListAdapter.getGroupCount(); i++) {
            boardListView.expandGroup(i);
        }
    }
}
