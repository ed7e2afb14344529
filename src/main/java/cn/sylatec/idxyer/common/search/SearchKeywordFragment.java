/*
 * Shows the search start screen in two parts: hot keywords fetched from the server as tags, and
 * past keywords read from the local search_history table. Both load after the activity is created.
 * The hot keywords come through a network callback, and the history arrives when MessageStore
 * calls onHistoryLoaded. Tapping a tag or a history row hands the keyword to SearchActivity. The
 * clean button and the per-row delete remove rows from search_history directly and hide the
 * history part.
 */
package cn.sylatec.idxyer.common.search;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.persistence.MessageStore;
import cn.sylatec.idxyer.component.ui.BaseFragment;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.component.ui.TagView;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeywordFragment extends BaseFragment implements
        View.OnClickListener, KeywordHistoryCallback, KeywordHistoryAdapter.KeywordHistoryListener {
    private TextView hotTitleView;
    private TagView hotTagView;

    private View historyView;
    /**
     * This same list object is handed to the adapter, so it is refilled in place instead of being
     * replaced.
     */
    private List<String> keywords = new ArrayList<>();
    private KeywordHistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_keyword, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyView = view.findViewById(R.id.search_keyword_history);
        view.findViewById(R.id.search_keyword_history_clean).setOnClickListener(this);
        hotTitleView = (TextView) view.findViewById(R.id.search_keyword_hot_tv);
        hotTagView = (TagView) view.findViewById(R.id.search_keyword_hot_tag_tv);
        hotTagView.setOnTagClickListener(tagClickListener);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_keyword_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        // Built with the still-empty keyword list; onHistoryLoaded fills it later.
        historyAdapter = new KeywordHistoryAdapter(keywords,
                2);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Local search history is loaded separately from MessageStore.
        NetworkRequest.get(getContext(), hotKeywordsCallback, ApiUrls.hotKeywordsUrl());
        MessageStore.getInstance(getContext()).loadSearchHistory(this);
    }

    private TagView.TagClickListener tagClickListener = new TagView.TagClickListener() {
        @Override
        public void onTagClick(TagView.Tag tag, View view) {
            // Works only when the host is a SearchActivity. Hot tags pass 2 to fillKeyword, where
            // history rows pass 1.
            if (getActivity() != null && getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).fillKeyword(tag.text,
                        2);
            }
        }
    };

    /**
     * The hot section is hidden on network failure, when success is missing or false, or when
     * items is empty. Each keyword becomes a tag with id 100 plus its index, so three keywords get
     * ids 100, 101 and 102. refresh runs once, after all tags are added. A parse error is only
     * printed and leaves the section as it was.
     */
    private ResponseCallback hotKeywordsCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            hideHotSection();
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("success") && json.getBoolean("success")) {
                    JSONArray array = json.getJSONArray("items");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            hotTagView.addTag(100 + i, array.getString(i));
                        }
                        hotTagView.refresh();
                    } else {
                        hideHotSection();
                    }
                } else {
                    hideHotSection();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void hideHotSection() {
        hotTitleView.setVisibility(View.GONE);
        hotTagView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_keyword_history_clean:
                TrackUtils.trackEvent(getActivity(), "app_e_search_click_history_clear", "app_p_search_main");
                // Passing a null selection deletes every row of the table. The database is closed
                // in finally, so it is released even if the delete throws.
                SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
                try {
                    db.delete("search_history", null, null);
                } finally {
                    db.close();
                }
                historyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The history part is shown whenever a load result arrives, even an empty one.
     */
    @Override
    public void onHistoryLoaded(List<String> s) {
        historyView.setVisibility(View.VISIBLE);
        keywords.clear();
        keywords.addAll(s);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onKeywordClick(int position) {
        ((SearchActivity) getActivity()).fillKeyword(keywords.get(position),
                1);
    }

    @Override
    public void onKeywordDelete(int position) {
        // The adapter is told of the removal at this position before the keyword is taken out of
        // the list. The delete matches by keyword text, so every row with that text is removed,
        // and the database is closed even if it throws.
        historyAdapter.notifyItemRemoved(position);
        String keyword = keywords.remove(position);
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
        try {
            db.delete("search_history", "keyword=?", new String[]{keyword});
        } finally {
            db.close();
        }
        if (keywords.size() == 0) {
            historyView.setVisibility(View.GONE);
        }
    }
}
