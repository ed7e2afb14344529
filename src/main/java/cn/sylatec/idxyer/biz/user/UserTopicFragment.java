/*
 * Lists the topics published by one user, with endless scrolling and a tap that opens the post
 * detail. initViews reads the user id, builds the list and adapter, and requests the first page.
 * The scroll listener then asks for further pages through the same topicCallback, which replaces
 * or extends topics depending on appending. pageBean holds the paging state, and canLoadMore
 * together with lastPosition make sure only one request is made each time the list grows.
 */
package cn.sylatec.idxyer.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.detail.BbsPostDetailActivity;
import cn.sylatec.idxyer.component.RecyclerItemClickHelper;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.model.UserTopic;
import cn.sylatec.idxyer.model.UserTopicList;
import cn.sylatec.idxyer.utils.ApiUrls;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.ResponseChecker;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class UserTopicFragment extends Fragment {

    /**
     * True while the listener waits for the item count to rise past lastPosition; false while it
     * is armed to request when the user nears the end. It is set to true each time a request
     * fires.
     */
    private boolean canLoadMore = true;
    /**
     * Set just before each request so the shared callback knows whether to add to topics or
     * replace them.
     */
    private boolean appending = false;

    private PageBean pageBean;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private List<UserTopic> topics;
    private TopicListAdapter adapter;
    /**
     * Item count recorded when the loader was last armed; a new request becomes possible only
     * after the list has grown beyond it.
     */
    private int lastPosition = 0;

    /**
     * Read from the "key_user_id" argument, with 0 when the key is absent; the fragment needs its
     * arguments set before its view is created.
     */
    private Long userId;

    private ResponseCallback topicCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError error) {
            // A failed request only shows the error message; the flags and the list stay as they
            // were.
            ToastUtils.showToast(getActivity(), error.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            UserTopicList result = JsonUtils.parseJson(response, UserTopicList.class);
            if (ResponseChecker.checkResponse(getActivity(), result)) {
                List<UserTopic> data = result.getItems();
                // A null or empty page changes nothing, and pageBean is not replaced in that case
                // either.
                if (data != null && data.size() > 0) {
                    if (appending) {
                        topics.addAll(data);
                    } else {
                        // The first page replaces the list reference; passing it to setData keeps
                        // the adapter and this fragment on the same list, which click handling
                        // indexes directly.
                        topics = data;
                    }
                    // The server's page bean replaces the local one; its current and total values
                    // decide in the scroll listener whether more pages exist.
                    pageBean = result.getPageBean();
                    adapter.setData(topics);
                    adapter.notifyDataChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_topic_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtils.onPageStart(getActivity(), "app_p_usercenter_topic");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd(getActivity(), "app_p_usercenter_topic");
    }

    private void initViews(View view) {
        Bundle arguments = getArguments();
        userId = arguments.getLong("key_user_id", 0L);
        topics = new ArrayList<>();

        adapter = new TopicListAdapter(getActivity(), topics);
        recyclerView = (RecyclerView) view.findViewById(R.id.user_topic_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, DensityUtils.dp2px(getActivity(), 16.0F), 0));

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(), new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BbsPostDetailActivity.class);
                // The adapter position indexes topics directly, so the adapter must not add header
                // rows ahead of the topics.
                intent.putExtra("topicId", topics.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The first request is made while the view is created, so each new view reloads from page
        // one.
        requestTopics();
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.clearOnScrollListeners();
    }

    // 拉取首页数据
    private void requestTopics() {
        // A fresh PageBean and lastPosition of 0 reset paging; appending=false makes the callback
        // replace the list.
        pageBean = new PageBean();
        lastPosition = 0;
        appending = false;
        NetworkRequest.request(getActivity(), topicCallback, ApiUrls.userTopicsUrl(userId, pageBean));
    }

    private void requestNextPage() {
        // The page bean moves to the next page before the URL is built from it, and appending
        // makes the callback add the results.
        pageBean.getNextPage();
        appending = true;
        NetworkRequest.request(getActivity(), topicCallback, ApiUrls.userTopicsUrl(userId, pageBean));
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastChildPosition = layoutManager.getItemCount();
            int visibleCount = layoutManager.getChildCount();
            // Example: with 20 items and lastPosition 0, the loader is armed and lastPosition
            // becomes 20. It stays put until a later page pushes the count above 20.
            if (canLoadMore && lastChildPosition > lastPosition) {
                canLoadMore = false;
                lastPosition = lastChildPosition;
            }
            // Near the end means at most visibleCount + 5 items from the first visible one to the
            // end. With 20 items, first visible 12 and 8 visible, 20 - 12 = 8 <= 13, so the next
            // page is requested.
            if (!canLoadMore && (lastChildPosition - firstPosition) <= visibleCount + 5) {
                // Further requests stop once the current page passes the total reported by the
                // server.
                if (pageBean.getCurrent() <= pageBean.getTotal()) {
                    canLoadMore = true;
                    requestNextPage();
                }
            }
        }
    };
}
