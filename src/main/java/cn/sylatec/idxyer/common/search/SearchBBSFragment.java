/*
 * Shows forum search results for the keyword passed in its arguments, fetched 10 per page and
 * filtered by board, post type and time range. The filters are picked in drop-down child fragments
 * that report back as EventBus SelectEvents; each choice updates a filter field and restarts from
 * page 1 through refresh. Scrolling near the end of the list loads the next page, which is
 * appended. Both paths end in requestSearch and the shared searchCallback, which uses appendPage
 * to decide between replacing and appending results. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package cn.sylatec.idxyer.common.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.LoadingDialog;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.BbsChooseBoardFragment;
import cn.sylatec.idxyer.biz.post.detail.BbsPostDetailActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.RecyclerItemClickHelper;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.model.SearchList;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.utils.DateFormatUtils;
import cn.sylatec.idxyer.utils.DialogUtils;
import cn.sylatec.idxyer.utils.HtmlUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.TextFormatUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索结果 - 论坛
 */
public class SearchBBSFragment extends Fragment implements View.OnClickListener {

    private RecyclerView resultRecyclerView;
    private SearchResultAdapter resultAdapter;
    private View dropDownContainer;
    private TextView boardTextView;
    private TextView postTypeTextView;
    private TextView timeTextView;
    private TextView emptyTextView;
    private String keyword;
    /**
     * Paging state. It is sent with every request and is replaced by the page info from each
     * successful non-empty reply.
     */
    private PageBean pageBean;
    /**
     * Filter values sent with each request: boardId and postTypeId come from the event's
     * selectedIndex, and timeRange is an index that getTimeRangeDays maps to days.
     */
    private int boardId;
    private int postTypeId;
    private int timeRange;
    /**
     * True once the user has chosen a value for that filter; it keeps the tab purple after its
     * drop-down closes.
     */
    private boolean boardSelected;
    private boolean postTypeSelected;
    private boolean timeSelected;
    private LinearLayoutManager layoutManager;
    /**
     * Which of the three drop-downs is open. All three share dropDownContainer, and opening one
     * clears the other two flags.
     */
    private boolean boardDropDownOpen;
    private boolean postTypeDropDownOpen;
    private boolean timeDropDownOpen;
    /**
     * Stops the scroll listener from starting another page load until the current request answers.
     * Both callbacks reset it.
     */
    private boolean loadingMore;
    /**
     * Set false by refresh and true by loadNextPage, so the callback replaces the list for page 1
     * and appends for later pages.
     */
    private boolean appendPage;
    /**
     * The same list object is handed to the adapter, so changes here are what the adapter shows.
     */
    private List<SearchList.SearchListItem> results;

    private LoadingDialog loadingDialog;

    /**
     * The keyword travels in the arguments bundle, so it is available again in onActivityCreated.
     */
    public static SearchBBSFragment newInstance(String keyword) {
        SearchBBSFragment fragment = new SearchBBSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_search_bbs_keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_search_bbs, container, false);

        resultRecyclerView = (RecyclerView) viewGroup.findViewById(R.id.search_bbs_result_rv);
        layoutManager = new LinearLayoutManager(getContext());
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.addOnScrollListener(scrollListener);
        resultRecyclerView.addOnItemTouchListener(itemClickListener);
        resultAdapter = new SearchResultAdapter(getActivity());
        resultRecyclerView.setAdapter(resultAdapter);

        dropDownContainer = viewGroup.findViewById(R.id.search_drop_down_fl);

        boardTextView = (TextView) viewGroup.findViewById(R.id.search_bbs_board_tv);
        postTypeTextView = (TextView) viewGroup.findViewById(R.id.search_bbs_post_type_tv);
        timeTextView = (TextView) viewGroup.findViewById(R.id.search_bbs_time_tv);

        boardTextView.setOnClickListener(this);
        postTypeTextView.setOnClickListener(this);
        timeTextView.setOnClickListener(this);

        emptyTextView = (TextView) viewGroup.findViewById(R.id.search_bbs_empty_tv);

        return viewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageBean = new PageBean();
        pageBean.setSize(10);
        if (getArguments() != null) {
            keyword = getArguments().getString("key_search_bbs_keyword");
        }
        // An existing list is kept, so the adapter and results stay one shared object.
        if (results == null) {
            results = new ArrayList<>();
        }
        resultAdapter.setItems(results);
        // Runs the first search for page 1 once the views and arguments are ready.
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtils.trackPageStart(getActivity(), "app_p_search_result");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackPageEnd(getActivity(), "app_p_search_result");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (resultRecyclerView != null) {
            resultRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * Handles replies for both page 1 and later pages. The loading dialog is hidden and
     * loadingMore cleared first, so scrolling can request again whatever the outcome.
     */
    private ResponseCallback searchCallback = new ResponseCallback() {

        @Override
        public void onError(NetworkError error) {
            hideLoading();
            loadingMore = false;
            // Any error, including a failed next-page load, hides the list and shows the empty
            // message.
            emptyTextView.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
            // getString needs the fragment to be attached, so the message text is set only while
            // it is added to an activity.
            if (isAdded() && getActivity() != null) {
                emptyTextView.setText(getString(R.string.search_bbs_empty, keyword));
            }
        }

        @Override
        public void onSuccess(String response) {
            hideLoading();
            loadingMore = false;
            SearchList bbsList = JsonUtils.fromJson(response, SearchList.class);
            if (bbsList != null && !CollectionUtils.isEmpty(bbsList.getItems())) {
                emptyTextView.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.VISIBLE);
                pageBean = bbsList.getPageBean();
                if (appendPage) {
                    results.addAll(bbsList.getItems());
                    // The start index is the new item count minus the added count. For example, 10
                    // shown plus 10 added gives getItemCount 20, so the range inserted starts at
                    // 10 with length 10.
                    resultAdapter.notifyItemRangeInserted(resultAdapter.getItemCount() - bbsList.getItems().size(), bbsList.getItems().size());
                } else {
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    results.clear();
                    results.addAll(bbsList.getItems());
                    resultAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty reply to a next-page request keeps the current list. Only an empty
                // first page shows the empty message.
                if (!appendPage) {
                    emptyTextView.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                    if (isAdded() && getActivity() != null) {
                        emptyTextView.setText(getString(R.string.search_bbs_empty, keyword));
                    }
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Near the bottom means the last visible index is within 4 of the end. With 10 items,
            // index 6 qualifies because 6 >= 10 - 4.
            int itemCount = layoutManager.getItemCount();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // 距底部4条以内时加载下一页
            if (!loadingMore && lastVisiblePosition >= itemCount - 4) {
                // dy > 0 limits loading to downward scrolls. Paging continues while the current
                // page is not greater than the total reported in the page info.
                if (dy > 0 && pageBean != null && pageBean.getCurrent() <= pageBean.getTotal()) {
                    loadingMore = true;
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Marks the reply for appending and calls pageBean.getNextPage() before requestSearch reads
     * getCurrent() to build the URL.
     */
    private void loadNextPage() {
        appendPage = true;
        pageBean.getNextPage();
        requestSearch();
    }

    private void requestSearch() {
        // A negative postTypeId is sent as 0. The time filter is sent as a day count rather than
        // as the selected index.
        NetworkRequest.request(getContext(), searchCallback,
                ApiUrls.getBbsSearchUrl(keyword, pageBean.getSize(), pageBean.getCurrent(), getTimeRangeDays(), boardId, (postTypeId < 0 ? 0 : postTypeId)));
    }

    /**
     * Maps the time filter index to days: for example, index 3 yields 30. Any other index,
     * including the default 0, yields 0.
     */
    private int getTimeRangeDays() {
        // 刷选时间 1-24小时内 2-近7天内 3-近1个月内 4-近3个月内 5-近一年内, 默认-全部，等于0
        int days = 0;
        switch (timeRange) {
            case 1:
                days = 1;
                break;
            case 2:
                days = 7;
                break;
            case 3:
                days = 30;
                break;
            case 4:
                days = 90;
                break;
            case 5:
                days = 365;
                break;
        }
        return days;
    }

    private RecyclerItemClickHelper itemClickListener = new RecyclerItemClickHelper(getContext(),
            new RecyclerItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is checked against the current results, because the list can
                    // change between layout and tap. The detail screen gets the item id as
                    // topicId.
                    if (!CollectionUtils.isEmpty(results) && position > -1 && position < results.size()) {
                        TrackUtils.trackEvent(getContext(), "app_e_search_click_moretopic_detail", "app_p_search_result");
                        Intent intent = new Intent(getContext(), BbsPostDetailActivity.class);
                        intent.putExtra("topicId", results.get(position).getId());
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });

    /**
     * Restarts the search from page 1 with the current filters. Clearing appendPage makes the
     * callback replace the whole list rather than append.
     */
    private void refresh() {
        showLoading();
        if (pageBean == null) {
            pageBean = new PageBean();
            pageBean.setSize(10);
        }
        pageBean.setCurrent(1);
        appendPage = false;
        requestSearch();
    }

    /**
     * Toggles the drop-down for the tapped tab. If it was closed, the other flags are cleared and
     * its panel replaces the one in the shared container. For example, with the board panel open,
     * tapping post type shows the post type panel, closes board and leaves the container visible.
     * Tapping the same tab again hides the container. Afterwards all three tabs are restyled from
     * their flags.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bbs_board_tv:
                if (!boardDropDownOpen) {
                    postTypeDropDownOpen = false;
                    timeDropDownOpen = false;
                    showDropDown(createBoardFragment(boardId), "BbsChooseBoardFragment");
                }
                dropDownContainer.setVisibility(!boardDropDownOpen ? View.VISIBLE : View.GONE);
                boardDropDownOpen = !boardDropDownOpen;
                break;
            case R.id.search_bbs_post_type_tv:
                if (!postTypeDropDownOpen) {
                    boardDropDownOpen = false;
                    timeDropDownOpen = false;
                    showDropDown(createPostTypeFragment(postTypeId), "SearchSelectItemFragment0");
                }
                dropDownContainer.setVisibility(!postTypeDropDownOpen ? View.VISIBLE : View.GONE);
                postTypeDropDownOpen = !postTypeDropDownOpen;
                break;
            case R.id.search_bbs_time_tv:
                if (!timeDropDownOpen) {
                    boardDropDownOpen = false;
                    postTypeDropDownOpen = false;
                    showDropDown(createTimeFragment(timeRange), "SearchSelectItemFragment1");
                }
                dropDownContainer.setVisibility(!timeDropDownOpen ? View.VISIBLE : View.GONE);
                timeDropDownOpen = !timeDropDownOpen;
                break;
        }
        updateTabStyle(boardTextView, boardSelected, boardDropDownOpen);
        updateTabStyle(postTypeTextView, postTypeSelected, postTypeDropDownOpen);
        updateTabStyle(timeTextView, timeSelected, timeDropDownOpen);
    }

    private Fragment createBoardFragment(int selectedBoardId) {
        return BbsChooseBoardFragment.newInstance(0, selectedBoardId, true);
    }

    private Fragment createPostTypeFragment(int selectedPostTypeId) {
        // The first argument tells SearchSelectItemFragment which list to show: 0 for post type
        // and 1 for time. It matches the event types handled in onEvent.
        return SearchSelectItemFragment.newInstance(0, selectedPostTypeId);
    }

    private Fragment createTimeFragment(int selectedTime) {
        return SearchSelectItemFragment.newInstance(1, selectedTime);
    }

    private void showDropDown(Fragment fragment, String tag) {
        try {
            // The panel is a child fragment, so it lives and is restored with this fragment. A
            // commit failure, such as after state is saved, is only logged.
            getChildFragmentManager().beginTransaction().replace(R.id.search_drop_down_fl, fragment, tag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is purple while a filter is chosen or its panel is open. The arrow points up while
     * open, purple down when chosen, and grey down otherwise.
     */
    private void updateTabStyle(TextView textView, boolean selected, boolean dropDownOpen) {
        textView.setTextColor((selected || dropDownOpen) ? getResources().getColor(R.color.color_6a4c9c) :
                getResources().getColor(R.color.color_888888));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, dropDownOpen ?
                R.drawable.ic_purple_up : (selected ? R.drawable.ic_purple_down : R.drawable.ic_grey_down), 0);
    }

    @Subscribe
    public void onEvent(SearchSelectItemFragment.SelectEvent selectEvent) {
        if (selectEvent.getType() == 0) {
            postTypeId = selectEvent.getSelectedIndex();
            postTypeSelected = true;
            postTypeDropDownOpen = false;
            updateTabStyle(postTypeTextView, true, false);
            postTypeTextView.setText(selectEvent.getValue());
            dropDownContainer.setVisibility(View.GONE);
            refresh();
        } else if (selectEvent.getType() == 1) {
            timeRange = selectEvent.getSelectedIndex();
            timeSelected = true;
            timeDropDownOpen = false;
            updateTabStyle(timeTextView, true, false);
            timeTextView.setText(selectEvent.getValue());
            dropDownContainer.setVisibility(View.GONE);
            refresh();
        } else if (selectEvent.getType() == 2) {
            dropDownContainer.setVisibility(View.GONE);
            if (selectEvent.getSelectedIndex() == 0) {
                updateTabStyle(postTypeTextView, postTypeSelected, false);
            } else if (selectEvent.getSelectedIndex() == 1) {
                updateTabStyle(timeTextView, timeSelected, false);
            }
        } else if (selectEvent.getType() == 3) {
            dropDownContainer.setVisibility(View.GONE);
            boardId = selectEvent.getSelectedIndex();
            boardSelected = true;
            boardDropDownOpen = false;
            updateTabStyle(boardTextView, true, false);
            boardTextView.setText(selectEvent.getValue());
            refresh();
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

        private Context context;
        /**
         * This is the fragment's results list, shared by reference, so getItemCount reflects every
         * change made by searchCallback.
         */
        private List<SearchList.SearchListItem> items;

        public SearchResultAdapter(Context context) {
            this.context = context;
        }

        private void setItems(List<SearchList.SearchListItem> items) {
            this.items = items;
            e();
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        public ResultViewHolder createItemView(ViewGroup parent, int viewType) {
            ResultViewHolder holder = new ResultViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
            return holder;
        }

        /**
         * Fields are cleared before being filled because ViewHolders are recycled. Without that, a
         * row could keep a previous item's board name or reply count.
         */
        public void bindItem(ResultViewHolder holder, int position) {
            SearchList.SearchListItem searchItem = items.get(position);
            String htmlTitle = searchItem.getTitleHighLight();
            // The title is HTML-unescaped before highlight formatting, while the content goes
            // straight to formatting. Both are then rendered as HTML spans.
            String title = HtmlUtils.unescape(htmlTitle);
            holder.titleTextView.setText(TextFormatUtils.fromHtml(TextFormatUtils.formatHighlight(title)));
            holder.contentTextView.setText(TextFormatUtils.fromHtml(TextFormatUtils.formatHighlight(searchItem.getContentHighLight())));
            holder.dateTextView.setText(DateFormatUtils.format(searchItem.getCreateTime()));
            // 版块名称
            holder.boardNameTextView.setText("");
            // The board's short title is read from the local bbs_board table on every bind. The
            // field stays blank when no row matches the item's board id.
            SQLiteDatabase database = IdexyerDbHelper.newInstance(context).getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT short_title FROM  bbs_board where board_id=?",
                    new String[]{String.valueOf(searchItem.getBoardId())});
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        holder.boardNameTextView.setText(cursor.getString(cursor.getColumnIndex("short_title")));
                        cursor.close();
                    }
                } catch (Throwable e) {
                    cursor.close();
                    database.close();
                    throw e;
                }
            }
            cursor.close();
            database.close();
            holder.replyCountTextView.setText("");
            // A reply count is shown only when it is non-empty and not "0".
            if (!TextUtils.isEmpty(searchItem.getReply()) && !"0".equals(searchItem.getReply())) {
                holder.replyCountTextView.setText(holder.itemView.getContext().getString(R.string.reply_count, searchItem.getReply()));
            }
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {

            private TextView titleTextView;
            private TextView contentTextView;
            private TextView dateTextView;
            private TextView boardNameTextView;
            private TextView replyCountTextView;

            public ResultViewHolder(View view) {
                super(view);
                titleTextView = (TextView) view.findViewById(R.id.item_search_title_tv);
                contentTextView = (TextView) view.findViewById(R.id.item_search_content_tv);
                dateTextView = (TextView) view.findViewById(R.id.item_search_date_tv);
                boardNameTextView = (TextView) view.findViewById(R.id.item_search_board_tv);
                replyCountTextView = (TextView) view.findViewById(R.id.item_search_reply_count_tv);
            }
        }
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Dismissing is skipped once the fragment has no activity, because a reply can arrive
        // after it is detached.
        if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
