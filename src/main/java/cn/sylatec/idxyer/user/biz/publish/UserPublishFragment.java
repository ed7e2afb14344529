/*
 * Shows one list of the user's publishing history: their own posts (type 1) or their replies (any
 * other type), chosen by the PUBLISH_TYPE argument. Two injected objects split the work.
 * presenter, a PublishModel, loads pages and holds the reply list. publishPresenter is given the
 * type and this fragment as listener and is passed to the LoadMoreWrapper. onActivityCreated
 * requests the first page, and scrolling requests later ones. The show and stop callbacks move the
 * footer between complete, no-more and failed, or swap the list for an empty-text view. Vote
 * results change the matching reply locally.
 */
package cn.sylatec.idxyer.user.biz.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.error.ApiError;
import app.util2.ToastUtils2;

import butterknife.ButterKnife;

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.core.widget.LoadMoreWrapper;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.post.data.model.Extra;
import cn.sylatec.idxyer.model.Status;
import cn.sylatec.idxyer.model.UserTopic;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;

import java.util.List;

public class UserPublishFragment extends BaseBindPresenterFragment<PublishModel> implements PublishListView, PublishView {

    /**
     * The three view fields are filled by UserPublishFragment_ViewBinding when ButterKnife.bind
     * runs in onViewCreated, and are cleared on unbind.
     */
    RecyclerView mRecyclerList;
    ImageView mListShadow;
    TextView mNoContent;
    /**
     * Set by UserPublishFragmentInjector. It is separate from the inherited presenter field, which
     * holds the PublishModel.
     */
    PublishPresenter publishPresenter;
    LoadMoreWrapper adapter;
    // 1: own posts, otherwise replies
    private int publishType = 1;

    /**
     * The type goes into the arguments so it outlives fragment re-creation; it is read back in
     * onActivityCreated.
     */
    public static UserPublishFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("PUBLISH_TYPE", type);
        UserPublishFragment fragment = new UserPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_publish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setupRecyclerView dereferences mRecyclerList.
        ButterKnife.bind(this, view);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The shadow appears once the first visible child has scrolled above the list's
                // top edge (top < 0). It hides at the very top, or when the list has no children.
                if (recyclerView.getChildAt(0) != null
                        && recyclerView.getChildAt(0).getTop() < 0) {
                    mListShadow.setVisibility(View.VISIBLE);
                } else {
                    mListShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragments from newInstance always carry PUBLISH_TYPE. A missing key reads as 0, which
        // selects the replies layout.
        publishType = getArguments().getInt("PUBLISH_TYPE");
        publishPresenter.setType(publishType);
        publishPresenter.setListener(this);
        adapter = new LoadMoreWrapper(getActivity(), publishPresenter);
        // Reply lists get a grey footer, a grey list background and footer style true; the posts
        // list keeps the defaults.
        if (publishType != 1) {
            adapter.setFooterBackground(R.color.color_f7f7f7);
            mRecyclerList.setBackgroundColor(getContext().getResources().getColor(R.color.color_f7f7f7));
            adapter.setFooterStyle(true);
        }
        adapter.setLoadMoreListener(new LoadMoreWrapper.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                // Load-more requests go to the same list type as the first load, so paging never
                // mixes posts and replies.
                if (publishType == 1) {
                    presenter.loadMoreTopics();
                } else {
                    presenter.loadMoreReplies();
                }
            }
        });
        // Replies are separated by the eight divider drawable and posts by the half divider.
        if (publishType != 1) {
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), R.drawable.bg_f7f7f7_eight_divider, 1);
            mRecyclerList.addItemDecoration(divider);
        } else {
            mRecyclerList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.bg_ebebeb_half_divider,
                    1));
        }
        mRecyclerList.setAdapter(adapter);
        // The loading footer shows while the first request runs. The result arrives through
        // showTopics, showEmpty, showReplies, showEmptyReplies or a stopLoad callback.
        adapter.showLoading();
        if (publishType == 1) {
            presenter.loadTopics();
        } else {
            presenter.loadReplies();
        }
    }

    @Override
    public void showTopics(List<UserTopic> list) {
        adapter.refresh();
        // noMoreTopics is checked before emptiness, so a first page that is also the last shows
        // the no-more footer even when it is empty. Only a non-final empty page reaches the empty
        // text.
        if (presenter.noMoreTopics()) {
            adapter.showNoMore();
        } else if (list == null || list.isEmpty()) {
            mNoContent.setVisibility(View.VISIBLE);
            mNoContent.setText("还没有发布过帖子");
            mRecyclerList.setVisibility(View.GONE);
        } else {
            adapter.showLoadComplete();
        }
    }

    @Override
    public void showEmpty() {
        // Hides the list entirely, so no footer or loading state remains visible behind the
        // message.
        mNoContent.setVisibility(View.VISIBLE);
        mNoContent.setText("还没有发布过帖子");
        mRecyclerList.setVisibility(View.GONE);
    }

    @Override
    public void showMoreTopics(List<UserTopic> topics) {
        adapter.refresh();
        // Unlike showTopics there is no empty check, because an empty later page leaves earlier
        // items on screen.
        if (presenter.noMoreTopics()) {
            adapter.showNoMore();
        } else {
            adapter.showLoadComplete();
        }
    }

    @Override
    public void stopLoadTopics() {
        // A failed page keeps the items already loaded and only switches the footer to its failed
        // state.
        adapter.showLoadFailed();
    }

    @Override
    public void showReplies(List<AcademicItemBean> replies) {
        adapter.refresh();
        // The first replies page never shows empty text here; that case comes separately through
        // showEmptyReplies.
        if (presenter.noMoreReplies()) {
            adapter.showNoMore();
        } else {
            adapter.showLoadComplete();
        }
    }

    @Override
    public void showEmptyReplies() {
        mNoContent.setVisibility(View.VISIBLE);
        mNoContent.setText("还没有回复过帖子");
        mRecyclerList.setVisibility(View.GONE);
    }

    @Override
    public void showMoreReplies(List<AcademicItemBean> replies) {
        adapter.refresh();
        if (presenter.noMoreReplies()) {
            adapter.showNoMore();
        } else {
            adapter.showLoadComplete();
        }
    }

    @Override
    public void stopLoadReplies() {
        adapter.showLoadFailed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            long postId = data.getLongExtra("key_current_id", -1L);
            AcademicItemBean item = presenter.findReply(postId);
            if (item != null) {
                // The reply is removed from the model's own list, and the adapter is refreshed so
                // it redraws.
                presenter.replies.remove(item);
                adapter.refresh();
            }
        }
    }

    @Override
    public void onCommentClick(AcademicItemBean item, int position, boolean isComment) {
        // entityId is a string parsed as a long; a non-numeric id throws NumberFormatException.
        PostDetailActivity.launch(getActivity(), Long.parseLong(item.getEntityId()));
    }

    @Override
    public void onLikeClick(AcademicItemBean item, int position) {
        // The reply's current vote status and its position are passed along; the position returns
        // in onVoteResult to locate the same reply.
        presenter.vote(item.getEntityId(), item.getExtra().getVoteStatus(), position);
    }

    @Override
    public void onVoteResult(Boolean isVoted, int position, Status<Void> status) {
        // A null status shows the vote-failed string. A successful status updates the reply
        // locally. Any other status shows its own message, except error code 318, which shows
        // has_voted.
        if (status == null) {
            ToastUtils2.showShort(getContext(), getString(R.string.moderator_dingdang_fail));
        } else if (status.isSuccess()) {
            Extra extra = presenter.replies.get(position).getExtra();
            if (extra != null) {
                //点赞成功后的本地数据+-
                extra.setVoteStatus(!isVoted);
                // isVoted is the state before the request. With isVoted true and 5 votes, the
                // status becomes false and votes become 4; with false and 5, it becomes true and
                // 6.
                if (isVoted) {
                    extra.setVotes(extra.getVotes() - 1);
                } else {
                    extra.setVotes(extra.getVotes() + 1);
                }
                adapter.refresh();
            }
        } else {
            if (status.getErrorCode() == 318) {
                ToastUtils2.showShort(getContext(), R.string.has_voted);
            } else {
                ToastUtils2.showShort(getContext(), status.getMessage());
            }
        }
    }

    @Override
    public void showVoteError(ApiError error) {
        // Only an ApiError whose message equals locked_vote gets the message_locked_vote string;
        // other errors show their content text.
        if (TextUtils.equals(error.getMessage(), "locked_vote")) {
            ToastUtils2.showShort(getContext(), getString(R.string.message_locked_vote));
        } else {
            ToastUtils2.showShort(getContext(), error.getContent());
        }
    }
}
