/*
 * Shows a paged list of search results for one keyword and result type, and opens a clicked
 * result's URL in InfoActivity. newInstance puts the keyword and type into the arguments bundle.
 * onActivityCreated reads them back, starts the first request and attaches the adapter.
 * requestSearch builds a URL from the type and the shared pageBean. requestCallback parses the
 * reply, takes the server's paging data and either replaces or appends results depending on
 * isLoadingMore. The scroll listener calls loadNextPage near the end of the list, and isLoading
 * blocks further scroll-triggered loads until a reply or error clears it.
 */
package cn.sylatec.idxyer.common.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.component.RecyclerItemClickHelper;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.model.SearchDrugList;
import cn.sylatec.idxyer.model.SearchList;
import cn.sylatec.idxyer.model.SearchViewModel;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.TextFormatUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContentFragment extends Fragment {

    /**
     * Read from the arguments and passed unchanged into the URL builders.
     */
    private String keyword;

    /**
     * 搜索类型:1 话题,2 指南,3 资讯,4 药品
     */
    private int searchType;

    private RecyclerView recyclerView;

    private SearchResultAdapter adapter;

    /**
     * Shared by reference with the adapter, so items appended here appear after
     * notifyItemRangeInserted without another setItems call. It stays null until the first
     * non-empty reply.
     */
    private List<SearchViewModel> searchResults;

    private LinearLayoutManager layoutManager;

    /**
     * Created with size 10 by loadFirstPage, then replaced by the page data of each non-empty
     * reply, so later requests and the scroll check use the server's values.
     */
    private PageBean pageBean;
    /**
     * Set when the scroll listener starts a load and cleared in both callback paths.
     */
    private boolean isLoading;
    /**
     * Chooses append or replace in onSuccess: true after loadNextPage, false after loadFirstPage.
     */
    private boolean isLoadingMore;

    /**
     * The bundle keys here must match the ones onActivityCreated reads back.
     */
    public static SearchContentFragment newInstance (String keyword, int type) {
        SearchContentFragment contentFragment = new SearchContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_search_keyword", keyword);
        bundle.putInt("key_search_type", type);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up only the list and its listeners; the adapter is attached in onActivityCreated
        // once the arguments are known.
        View rootView = inflater.inflate(R.layout.fragment_search_content, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_search_content_rv);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(itemClickListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no search is sent, and keyword and type keep their default values.
        if (getArguments() != null) {
            keyword = getArguments().getString("key_search_keyword");
            searchType = getArguments().getInt("key_search_type");

            loadFirstPage();
        }

        // searchResults may still be null here; getItemCount treats null as an empty list.
        adapter = new SearchResultAdapter();
        adapter.setItems(searchResults);
        // Must be set before any holders are created, because SearchViewHolder reads the type in
        // its constructor.
        adapter.setSearchType(searchType);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recyclerView is null if onCreateView never ran.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 20 items, a last visible position of 16 passes the check below (16 >=
            // 20 - 4), while 15 returns early.
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            if (isLoading) return;

            // 距离底部不足 4 项且向下滚动时加载下一页
            if (lastVisibleItemPosition < totalItemCount - 4) return;
            // Zero or negative dy means no downward movement, such as scrolling up, so nothing
            // loads.
            if (dy <= 0) return;

            // No load before paging data exists, or once the current page exceeds the total. For
            // example, current 3 with total 2 stops, while current 2 with total 2 still loads.
            if (pageBean == null || pageBean.getCurrent() > pageBean.getTotal()) return;

            isLoading = true;
            loadNextPage();
        }
    };

    /**
     * pageBean is non-null here because the scroll listener checked it. requestSearch reads
     * pageBean after getNextPage, so any change that call makes to the current page ends up in the
     * URL.
     */
    private void loadNextPage () {
        isLoadingMore = true;
        pageBean.getNextPage();
        requestSearch();
    }

    /**
     * 首次搜索
     */
    private void loadFirstPage () {
        if (pageBean == null) {
            pageBean = new PageBean();
            pageBean.setSize(10);
        }
        pageBean.setCurrent(1);

        // Makes onSuccess replace the list rather than append to it.
        isLoadingMore = false;

        requestSearch();
    }

    private void requestSearch () {

        // For any type other than 2, 3 or 4, apiUrl stays null and the empty check skips the
        // request.
        String apiUrl = null;
        switch (searchType) {
            case 2:
                apiUrl = ApiUrls.getGuideSearchUrl(keyword, pageBean.getSize(), pageBean.getCurrent());
                break;
            case 3:
                apiUrl = ApiUrls.getInfoSearchUrl(keyword, pageBean.getSize(), pageBean.getCurrent());
                break;
            case 4:
                apiUrl = ApiUrls.getDrugSearchUrl(keyword, pageBean.getSize(), pageBean.getCurrent());
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(apiUrl)) {
            NetworkRequest.request(getActivity(), requestCallback, apiUrl);
        }

    }

    private ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onSuccess(String responseString) {

            // Cleared before parsing, so an empty or unparsable reply still lets a later scroll
            // start a load.
            isLoading = false;

            List<SearchViewModel> tempResults = null;
            // Drug results use their own list class and converter. In both branches, a failed
            // parse or empty items leave tempResults null and keep the old pageBean.
            if (searchType == 4) {
                SearchDrugList drugList = JsonUtils.parse(responseString, SearchDrugList.class);
                if (drugList != null && !CollectionUtils.isEmpty(drugList.getItems())) {
                    // The reply's paging data replaces local paging, so the next scroll check
                    // compares against the server's current and total.
                    pageBean = drugList.getPageBean();

                    tempResults = SearchItemConverter.convertDrugs(getActivity(), drugList.getItems());
                }

            } else {
                SearchList searchList = JsonUtils.parse(responseString, SearchList.class);
                if (searchList != null && !CollectionUtils.isEmpty(searchList.getItems())) {
                    pageBean = searchList.getPageBean();

                    tempResults = SearchItemConverter.convert(getActivity(), searchList.getItems(), searchType);
                }

            }

            if (!CollectionUtils.isEmpty(tempResults)) {
                if (isLoadingMore) {
                    // Inserts start at the count before the append; for example, 10 shown plus 10
                    // new gives an inserted range of 10 to 19.
                    int insertStart = adapter.getItemCount();
                    searchResults.addAll(tempResults);
                    adapter.notifyItemRangeInserted(insertStart, tempResults.size());
                } else {
                    // The list is created lazily, then cleared and refilled in place, so the
                    // fragment and adapter keep sharing one list object.
                    if (searchResults == null) searchResults = new ArrayList<>();
                    searchResults.clear();

                    searchResults.addAll(tempResults);

                    adapter.setItems(searchResults);
                    adapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onError(NetworkError error) {
            // Only clears the flag; the list and pageBean are left as they were, so another scroll
            // can start a load.
            isLoading = false;
        }
    };

    private RecyclerItemClickHelper itemClickListener = new RecyclerItemClickHelper(getContext(), new RecyclerItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // Ignores positions outside 0 to size - 1 and clicks on an empty list.
            if (CollectionUtils.isEmpty(searchResults) || pos <= -1 || pos >= searchResults.size())
                return;

            if (searchResults.get(pos) == null) return;

            // Logs one tracking event per known type before opening the result; other types log
            // nothing.
            switch (searchType) {
                case 1:
                    TrackUtils.onEvent(getActivity(), "app_e_search_click_moretopic_detail",
                            "app_p_search_result_allinfo");
                    break;
                case 2:
                    TrackUtils.onEvent(getActivity(), "app_e_search_click_moreguide_detail",
                            "app_p_search_result_allinfo");
                    break;
                case 3:
                    TrackUtils.onEvent(getActivity(), "app_e_search_click_moreinfo_detail",
                            "app_p_search_result_allinfo");
                    break;
                case 4:
                    TrackUtils.onEvent(getActivity(), "app_e_search_click_moredrugs_detail",
                            "app_p_search_result_allinfo");
                    break;
            }

            // InfoActivity receives the item's URL under the "url" extra.
            Intent intent = new Intent(getActivity(),InfoActivity.class);
            intent.putExtra("url", searchResults.get(pos).getUrl());
            startActivity(intent);

        }

        @Override
        public void onItemLongClick(View view, int pos) {

        }
    });

    /**
     * Binds SearchViewModel items to item_search rows. It holds the list by reference and keeps
     * the type for row line limits.
     */
    public static class SearchResultAdapter extends RecyclerView.Adapter {

        private List<SearchViewModel> items;
        private int searchType;

        public void setItems (List<SearchViewModel> items) {
            this.items = items;
        }

        public void setSearchType(int searchType) {
            this.searchType = searchType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates SearchViewHolder.
            bindViewHolder((SearchViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public SearchViewHolder inflateViewHolder (ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
        }

        public void bindViewHolder (SearchViewHolder holder, int position) {
            // A null item is skipped, so a recycled row keeps the text it showed before.
            SearchViewModel item = items.get(position);
            if (item == null) return;

            holder.titleView.setText(TextFormatUtils.format(item.getTitle()));
            holder.contentView.setText(TextFormatUtils.format(item.getDescription()));
            holder.dateView.setText(item.getDate());
            holder.boardView.setText(item.getBoardName());
            holder.replyCountView.setText(item.getCount());
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Non-static so it can read the adapter's searchType.
         */
        class SearchViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView contentView;
            private TextView dateView;
            private TextView boardView;
            private TextView replyCountView;

            SearchViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_search_title_tv);
                contentView = (TextView) itemView.findViewById(R.id.item_search_content_tv);
                dateView = (TextView) itemView.findViewById(R.id.item_search_date_tv);
                boardView = (TextView) itemView.findViewById(R.id.item_search_board_tv);
                replyCountView = (TextView) itemView.findViewById(R.id.item_search_reply_count_tv);

                // 药品搜索结果的描述显示更多行
                if (searchType == 4) {
                    contentView.setMaxLines(3);
                } else {
                    contentView.setMaxLines(2);
                }
            }
        }
    }
}
