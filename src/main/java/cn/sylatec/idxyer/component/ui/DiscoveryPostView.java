/*
 * Shows up to two posts under a heading chosen by the type, where 1 shows the editor
 * recommendation title and 2 the hot discussion title. setData inflates each ViewStub with a case
 * layout or a post layout depending on the item, then fills its widgets through fillItemFields.
 * Tapping the source text goes through onSourceClick, which opens a user profile or reports a tag
 * to the listener. Tapping elsewhere on the item opens the post detail and logs a tracking event
 * that depends on the type. The "more" button passes the type to the OnMoreClickListener. Each
 * ViewStub can inflate only once, so setData is meant to run once per view.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.ComponentRouter;
import cn.sylatec.idxyer.model.PostListItem;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.List;

/**
 * 发现好帖
 *
 * @Package: cn.sylatec.idxyer.component.ui
 */
public class DiscoveryPostView extends LinearLayout implements View.OnClickListener {
    private List<PostListItem> posts;
    private TextView categoryView;
    private ViewStub oneView;
    private ViewStub twoView;
    private OnMoreClickListener moreClickListener;
    /**
     * Expected to be 1 or 2; any other value leaves the heading at its layout default and makes
     * the "more" button and tracking do nothing.
     */
    private int type;

    public DiscoveryPostView(Context context) {
        this(context, null);
    }

    public DiscoveryPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) { // 推荐
            categoryView.setText(R.string.editor_recommend);
        } else if (type == 2) { // 热门讨论
            categoryView.setText(R.string.hot_discussion);
        }
    }

    public void setData(List<PostListItem> list) {
        // Null or empty data hides the whole view.
        if (!CollectionUtils.isEmpty(list)) {
            posts = list;
            int size = list.size();
            // With more than two posts, only the first two are shown.
            if (size >= 2) {
                bindStub(oneView, posts.get(0));
                bindStub(twoView, posts.get(1));
            } else if (size == 1) {
                // With one post, the second slot and the divider are hidden.
                twoView.setVisibility(GONE);
                findViewById(R.id.discovery_post_divider).setVisibility(GONE);
                bindStub(oneView, posts.get(0));
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Both layouts must contain the same view ids, because the bind methods look up the same ids
     * in either one.
     */
    private void bindStub(ViewStub stub, PostListItem item) {
        if (item.isCaseType()) {
            stub.setLayoutResource(R.layout.item_case);
            bindCaseItem(stub.inflate(), item);
        } else {
            stub.setLayoutResource(R.layout.item_post);
            bindPostItem(stub.inflate(), item);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_discovery_post, this, true);
        categoryView = (TextView) findViewById(R.id.discovery_post_category_tv);
        oneView = (ViewStub) findViewById(R.id.discovery_post_one_view);
        twoView = (ViewStub) findViewById(R.id.discovery_post_two_view);
        findViewById(R.id.discovery_post_more).setOnClickListener(this);
    }

    /**
     * 病例帖子样式
     */
    private void bindCaseItem(View v, final PostListItem item) {
        TextView fromTv = (TextView) v.findViewById(R.id.item_from_tv);
        TextView postTitle = (TextView) v.findViewById(R.id.item_post_title_tv);
        TextView postContent = (TextView) v.findViewById(R.id.item_post_content_tv);
        TextView aboutNum = (TextView) v.findViewById(R.id.item_about_number_tv);
        ImageView postImg = (ImageView) v.findViewById(R.id.item_post_img_iv);
        TextView source = (TextView) v.findViewById(R.id.item_post_source_tv);
        // The close button and the avatar are not used in this block, so they are hidden.
        v.findViewById(R.id.item_close).setVisibility(View.GONE);
        v.findViewById(R.id.item_avatar_iv).setVisibility(View.GONE);
        fillItemFields(item, source, fromTv, postTitle, postContent, aboutNum, postImg);
        OnClickListener onclick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener is set on the source text and on the whole item, so the view
                // id tells which of the two was tapped.
                switch (v.getId()) {
                    case R.id.item_from_tv:
                        onSourceClick(item);
                        break;

                    default:
                        openPostDetail(item);
                        break;
                }
            }
        };
        fromTv.setOnClickListener(onclick);
        v.setOnClickListener(onclick);
    }

    /**
     * 普通帖子样式
     */
    private void bindPostItem(View v, final PostListItem item) {
        TextView fromTv = (TextView) v.findViewById(R.id.item_from_tv);
        TextView postTitle = (TextView) v.findViewById(R.id.item_post_title_tv);
        TextView postContent = (TextView) v.findViewById(R.id.item_post_content_tv);
        TextView aboutNum = (TextView) v.findViewById(R.id.item_about_number_tv);
        ImageView postImg = (ImageView) v.findViewById(R.id.item_post_img_iv);
        TextView source = (TextView) v.findViewById(R.id.item_post_source_tv);
        // Same as the case binding: the close button and avatar are hidden.
        v.findViewById(R.id.item_close).setVisibility(View.GONE);
        v.findViewById(R.id.item_avatar_iv).setVisibility(View.GONE);
        fillItemFields(item, source, fromTv, postTitle, postContent, aboutNum, postImg);
        OnClickListener onclick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the source text goes to onSourceClick; any other tap on the item opens
                // the detail.
                switch (v.getId()) {
                    case R.id.item_from_tv:
                        onSourceClick(item);
                        break;

                    default:
                        openPostDetail(item);
                        break;
                }
            }
        };
        fromTv.setOnClickListener(onclick);
        v.setOnClickListener(onclick);
    }

    /**
     * A null item changes nothing. The source view is always hidden. fromTv gets the first tag's
     * name for recommend type 0, or the user's nickname for type 1, and is otherwise left alone.
     * The image shows only when the first media entry has type 1 and a non-empty URL. The vote and
     * reply line uses the case wording when the extra marks a case post, and is left unchanged
     * when there is no extra.
     */
    public void fillItemFields(PostListItem item, TextView source, TextView fromTv, TextView postTitle, TextView postContent, TextView aboutNum, ImageView postImg) {
        if (item != null) {
            source.setVisibility(View.GONE);
            if (item.getRecommendType() == 0) {
                if (!CollectionUtils.isEmpty(item.getTags())) {
                    if (!TextUtils.isEmpty(item.getTags().get(0).getName())) {
                        fromTv.setText(getContext().getString(R.string.from_source, item.getTags().get(0).getName()));
                    }
                }
            } else if (item.getRecommendType() == 1) {
                if (item.getUser() != null) {
                    fromTv.setText(item.getUser().getNickname());
                }
            }
            if (item.getMedia() != null && !CollectionUtils.isEmpty(item.getMedia())) {
                if (item.getMedia().get(0) != null && item.getMedia().get(0).getType() == 1 && !TextUtils.isEmpty(item.getMedia().get(0).getUrl())) {
                    postImg.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(item.getMedia().get(0).getUrl()).into(postImg);
                } else {
                    postImg.setVisibility(View.GONE);
                }
            } else {
                postImg.setVisibility(View.GONE);
            }
            postTitle.setText(item.getTitle());
            postContent.setText(item.getContent());
            if (item.getExtra() != null) {
                if (item.getExtra().isCasePost()) {
                    aboutNum.setText(getContext().getString(R.string.vote_reply_case, item.getExtra().getVotes(), item.getExtra().getReplies()));
                } else {
                    aboutNum.setText(getContext().getString(R.string.vote_reply, item.getExtra().getVotes(), item.getExtra().getReplies()));
                }

            }
        }
    }

    /**
     * Does nothing without a listener; otherwise the "more" button reports type 1 or 2 and ignores
     * other types.
     */
    @Override
    public void onClick(View view) {
        if (moreClickListener != null) {
            switch (view.getId()) {
                case R.id.discovery_post_more:
                    if (type == 1) {
                        moreClickListener.onMoreClick(1);
                    } else if (type == 2) {
                        moreClickListener.onMoreClick(2);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 点击帖子来源
     */
    private void onSourceClick(PostListItem item) {
        // 帖子推荐类型，0:普通帖子(第一个tag名称)，1:用户(用户名称)
        if (item.getRecommendType() == 1) {
            if (item.getUser() != null) {
                if (!TextUtils.isEmpty(item.getUser().getUsername())) {
                    ComponentRouter.openUserProfile(getContext(), item.getUser().getUsername());
                }
            }
        } else if (item.getRecommendType() == 0) {
            // The tag callback fires only for entity type 1, and only when a first tag and a
            // listener both exist.
            if (item.getEntityType() == 1) {
                if (!CollectionUtils.isEmpty(item.getTags()) && item.getTags().get(0) != null
                        && moreClickListener != null) {
                    moreClickListener.onTagClick(item.getTags().get(0).getId());
                }
            }
        }
    }

    /**
     * Only entity type 1 with a non-empty entity id opens a post. The tracking event is chosen by
     * type before navigating, and other types navigate without tracking.
     */
    private void openPostDetail(PostListItem item) {
        if (item != null) {
            if (item.getEntityType() == 1) {
                if (!TextUtils.isEmpty(item.getEntityId())) {
                    if (type == 1) {
                        TrackUtils.trackEvent(getContext(), "app_e_explore_recommend_detail", "app_p_explore");
                    } else if (type == 2) {
                        TrackUtils.trackEvent(getContext(), "app_e_explore_hotcontent_detail", "app_p_explore");
                    }
                    ComponentRouter.openPost(getContext(), item.getEntityId());
                }
            }
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    /**
     * onMoreClick receives the view's type (1 or 2); onTagClick receives the id of the post's
     * first tag.
     */
    public interface OnMoreClickListener {
        void onMoreClick(int type);
        void onTagClick(int id);
    }
}
