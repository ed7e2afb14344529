/*
 * Shows a paged list of topics with endless scrolling and opens a PostListFragment for a tapped
 * topic. onActivityCreated makes a fresh PageBean and requests its current page. The scroll
 * listener asks for the next page near the end of the list, and requestCallback either replaces
 * the list on the first load or appends on later ones. The loading flag, shared by the listener
 * and the callback, blocks further page requests until a response or failure arrives, and
 * loadingMore tells the callback to append. The adapter holds the same list object as the topics
 * field, so appending to one shows in the other.
 */
package cn.sylatec.idxyer.biz.post.discovery;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.ui.BaseFragment;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.model.BbsPostTopicList;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.CollectionUtils;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PageBean pageBean;
    private boolean loading;
    private boolean loadingMore;
    private List<BbsPostTopicList.BbsPostTopic> topics;
    private TopicAdapter adapter;
    private PostNavigator navigator;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_recycle_view);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), 1,
                        DensityUtils.dp2px(getContext(), 16.0F), 0));
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initViews(View view) {
        getTitleView().setText(R.string.label);
        getTitleBarImage().setImageResource(R.drawable.top_write);
    }

    @Override
    public void onTitleBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageBean = new PageBean();
        loadTopics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.clearOnScrollListeners();
    }

    /**
     * Runs on every scroll; note that firstPosition holds the last visible position and
     * lastPosition the item count. For example, with 20 items, a last visible position of 16 or
     * more while scrolling down starts the next page. This does not happen if a request is already
     * running or if pageBean's current page is past its total.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastPosition = layoutManager.getItemCount();
            int firstPosition = layoutManager.findLastVisibleItemPosition();
            if (!loading) {
                if ((firstPosition >= lastPosition - 4) && dy > 0) {
                    if (pageBean == null) {
                        return;
                    }
                    if (pageBean.getCurrent() > pageBean.getTotal()) {
                        return;
                    }
                    loading = true;
                    loadNextPage();
                }
            }
        }
    };

    private ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError error) {
            loading = false;
            // A failed next page puts the page number back, so the next scroll asks for it again.
            if (loadingMore) {
                pageBean.getLastPage();
            }
        }

        @Override
        public void onSuccess(String result) {
            loading = false;
            // An unparsable body, an unsuccessful response or an empty item list leaves both the
            // list and pageBean untouched; only loading is cleared.
            BbsPostTopicList responseData = JsonUtils.fromJson(result, BbsPostTopicList.class);
            if (responseData != null && responseData.getSuccess()
                    && !CollectionUtils.isEmpty(responseData.getItems())) {
                // The server's page bean replaces the local one, so later getCurrent and getTotal
                // checks use the values it returned.
                pageBean = responseData.getPageBean();
                List<BbsPostTopicList.BbsPostTopic> topicList = responseData.getItems();
                // The first load builds a new list and hands it to the adapter, and later pages go
                // into that same list, so getItemCount already counts them. For example, with 20
                // topics shown and 10 new ones, the count is 30 and the inserted range starts at
                // 30 - 10 = 20.
                if (!loadingMore) {
                    topics = new ArrayList<>();
                    topics.addAll(topicList);
                    adapter.setTopics(topics);
                    adapter.notifyDataSetChanged();
                } else {
                    topics.addAll(topicList);
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - topicList.size(), topicList.size());
                }
            }
        }
    };

    /**
     * Requests the page pageBean currently points at, with its size, and reports the result to
     * requestCallback.
     */
    private void loadTopics() {
        NetworkRequest.send(getContext(), requestCallback,
                ApiUrls.getTopicListUrl(pageBean.getCurrent(), pageBean.getSize()));
    }

    private void loadNextPage() {
        // Set before advancing the page, so the callback appends the response instead of replacing
        // the list.
        loadingMore = true;
        pageBean.getNextPage();
        loadTopics();
    }

    public void setNavigator(PostNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Binds topics from a list set by setTopics; until that is called, getItemCount is 0, so no
     * bind runs against a null list.
     */
    public class TopicAdapter extends RecyclerView.Adapter {

        private List<BbsPostTopicList.BbsPostTopic> topics;

        public class TopicViewHolder extends RecyclerView.ViewHolder {

            private ImageView coverView;
            private TextView titleView;
            private TextView descView;

            public TopicViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.bbs_topic_title_tv);
                descView = (TextView) itemView.findViewById(R.id.bbs_topic_desc_tv);
                coverView = (ImageView) itemView.findViewById(R.id.bbs_topic_cover_iv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TopicViewHolder) holder, position);
        }

        public void setTopics(List<BbsPostTopicList.BbsPostTopic> topics) {
            this.topics = topics;
        }

        public TopicViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bbs_topic, parent, false));
        }

        public void bindHolder(TopicViewHolder holder, int position) {
            final BbsPostTopicList.BbsPostTopic topic = topics.get(position);
            // The cover is loaded only when its URI is non-empty, from a URL built with the
            // image_url string resource; the title is likewise set only for a non-empty name.
            if (!TextUtils.isEmpty(topic.getCoverImgURI())) {
                ImageLoader.with(holder.itemView.getContext())
                        .load(holder.itemView.getContext().getString(R.string.image_url, topic.getCoverImgURI()))
                        .into(holder.coverView);
            }
            if (!TextUtils.isEmpty(topic.getName())) {
                holder.titleView.setText(
                        holder.itemView.getContext().getString(R.string.topic_title, topic.getName()));
            }
            holder.descView.setText(topic.getSummary());
            // A tap opens PostListFragment with list type 17, which it maps to the topic posts for
            // this topic's id, titled with the topic's name. The navigator must already have been
            // set through setNavigator.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostListFragment fragment = new PostListFragment();
                    fragment.setNavigator(navigator);
                    Bundle arguments = new Bundle();
                    arguments.putInt("key_post_list_type", 17);
                    arguments.putInt("key_post_topic_id", topic.getId());
                    arguments.putString("key_post_list_title", topic.getName());
                    navigator.navigate(fragment, arguments);
                }
            });
        }

        @Override
        public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }
    }
}
