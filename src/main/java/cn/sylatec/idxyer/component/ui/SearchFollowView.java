/*
 * A search-result section that shows at most three users or labels, chosen by a type code, with a
 * title and a read-more row. The caller sets the type and click listener, then supplies a list
 * with setUserData or setLabelData, which refresh the embedded RecyclerView. Follow buttons and
 * the read-more row only report to the listener. setFollowed2 is what changes an item's followed
 * flag and redraws its row. Tapping a row opens the profile or label screen directly.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.user.biz.label.LabelActivity;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.post.data.model.Label;
import app.util2.DensityUtils;

import java.util.List;

public class SearchFollowView extends LinearLayout implements View.OnClickListener {

    private String title;
    private String readMoreText;
    private SearchView.SearchViewListener clickListener;
    /**
     * 5 selects users and 6 selects labels; any other value shows no rows. The adapter reads it
     * when counting and binding, so it must be set before data is supplied.
     */
    private int type;

    private SearchAdapter adapter;
    private View readMoreView;

    /**
     * Read directly by the adapter; only the list matching type is used.
     */
    List<FollowItem> users;
    List<Label> labels;

    public SearchFollowView(Context context) {
        this(context, null);
    }

    public SearchFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    /**
     * Stores the list as given and redraws every row. The adapter shows at most the first three
     * entries.
     */
    public void setUserData(List<FollowItem> data) {
        this.users = data;
        adapter.notifyDataSetChanged();
    }

    public void setLabelData(List<Label> data) {
        this.labels = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * pos indexes the list for the current type. Only that row is redrawn, so the follow button's
     * text and background reflect the new flag.
     */
    public void setFollowed2(int pos, boolean followed) {
        switch (type) {
            case 5:
                users.get(pos).setFollowed(followed);
                break;
            case 6:
                labels.get(pos).setFollowed(followed);
                break;
            default:
                break;
        }
        adapter.notifyItemChanged(pos);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClickListener(SearchView.SearchViewListener clickListener) {
        this.clickListener = clickListener;
    }

    public void hideReadMore() {
        readMoreView.setVisibility(GONE);
    }

     /**
      * Inflation must come before findViewById. The title and read-more text were already read in
      * readAttributes.
      */
     private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.white);

         TextView categoryTitleView = (TextView) findViewById(R.id.search_category_title_tv);
         TextView readMoreTextView = (TextView) findViewById(R.id.search_read_more_tv);
         RecyclerView contentRecyclerView = (RecyclerView) findViewById(R.id.search_content_rv);

         categoryTitleView.setText(title);
         readMoreTextView.setText(readMoreText);

         adapter = new SearchAdapter();

         // The list never scrolls on its own, so its rows stay fixed within this section.
         contentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
             @Override
             public boolean canScrollVertically() {
                 return false;
             }
         });
         DividerItemDecoration itemDecoration = new DividerItemDecoration(
                 getContext(), 1, DensityUtils.dpToPx(getContext(), 16f), 0);
         contentRecyclerView.addItemDecoration(itemDecoration);
         contentRecyclerView.setAdapter(adapter);

         readMoreView = findViewById(R.id.search_read_more);
         readMoreView.setOnClickListener(this);
    }

    /**
     * With no attributes, the title and read-more text stay null and both TextViews are left
     * empty.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.SearchView, 0, 0);
            // Indexes 17 and 18 of R.styleable.SearchView hold the title and the read-more text.
            title = typedArray.getString(17);
            readMoreText = typedArray.getString(18);
            typedArray.recycle();
        }
    }

    /**
     * Only the read-more row is registered here. Its click passes the current type to onMoreClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_read_more:
                if (clickListener != null) {
                    clickListener.onMoreClick(type);
                }
                break;
            default:
                break;
        }
    }

    /**
     *  适配器
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemHolder> {

        class ItemHolder extends RecyclerView.ViewHolder {

            private ImageView avatarView;

            private TextView nameView;

            private TextView boardView;

            private TextView fansView;

            private TextView followView;

            ItemHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.item_search_user_avatar_iv);
                nameView = (TextView) itemView.findViewById(R.id.item_search_user_name_tv);
                boardView = (TextView) itemView.findViewById(R.id.item_search_user_board_tv);
                fansView = (TextView) itemView.findViewById(R.id.item_search_user_fans_tv);
                followView = (TextView) itemView.findViewById(R.id.item_search_user_follow_tv);
            }
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Caps the rows at three: a list of 5 gives 3, a list of 2 gives 2, and a null list or an
         * unknown type gives 0.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            switch (type) {
                case 5:
                    if (users != null) {
                        size = users.size() > 3 ? 3 : users.size();
                    }
                    break;
                case 6:
                    if (labels != null) {
                        size = labels.size() > 3 ? 3 : labels.size();
                    }
                    break;
                default:
                    break;
            }
            return size;
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false));
        }

        /**
         * position is captured as final, so the click handlers report the row they were bound for.
         */
        public void bindItem(ItemHolder holder, final int position) {
            switch (type) {
                case 5:
                    // User rows load a circle-cropped avatar through Glide. The fans text is shown
                    // only for a positive follower count.
                    final FollowItem followItem = users.get(position);

                    com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(followItem.getInfoAvatar120(holder.itemView.getContext()))
                            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.avatarView);

                    holder.nameView.setText(followItem.getNickname());
                    holder.boardView.setText(followItem.getSection());

                    if (followItem.getFollowerCount() > 0) {
                        holder.fansView.setText(holder.itemView.getContext().getResources().getString(
                                R.string.fans_count, followItem.getFollowerCount()));
                    } else {
                        holder.fansView.setText("");
                    }

                    // Expert takes precedence over doctor for the badge after the name. The last
                    // branch clears a badge left on a recycled holder.
                    if (followItem.isExpert()) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert, 0);
                    } else if (followItem.isDoctor()) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_doctor, 0);
                    } else {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    // 已关注
                    if (followItem.isFollowed()) {
                        holder.followView.setText(R.string.already_followed);
                        holder.followView.setBackgroundResource(R.drawable.btn_bg_with_border);
                    } else {
                        holder.followView.setText(R.string.add_follow);
                        holder.followView.setBackgroundResource(R.drawable.btn_bg_with_purple_border);
                    }

                    // Forwards the current followed flag, id and name to the listener. This view
                    // does not change the flag itself; setFollowed2 does.
                    holder.followView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(type, position, followItem.isFollowed(), followItem.getUserId().longValue(), followItem.getUserName());
                            }
                        }
                    });
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the profile screen using this view's context, with the user
                            // name under key_user_name.
                            Intent toProfile = new Intent(getContext(), ProfileActivity.class);
                            toProfile.putExtra("key_user_name", followItem.getUserName());
                            getContext().startActivity(toProfile);
                        }
                    });
                    break;
                case 6:
                    // Label rows use a tag placeholder while loading and a CircleTransform built
                    // with a 6 dp value.
                    final Label label = labels.get(position);

                    com.bumptech.glide.Glide.with(getContext()).load(label.getAvatar())
                            .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.tag_avatar))
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleTransform(getContext(),
                                    DensityUtils.dpToPx(getContext(), 6), 0))).into(holder.avatarView);
                    holder.nameView.setText(label.getName());
                    // Line breaks in the formatted string are removed so the count shows on a
                    // single line.
                    if (label.getFollowings() > 0) {
                        holder.fansView.setText(getContext().getResources().getString(
                                R.string.user_following_count, label.getFollowings()).replace("\n", ""));
                    } else {
                        holder.fansView.setText("");
                    }

                    // 已关注
                    if (label.isFollowed()) {
                        holder.followView.setText(R.string.already_followed);
                        holder.followView.setBackgroundResource(R.drawable.btn_bg_with_border);
                    } else {
                        holder.followView.setText(R.string.add_follow);
                        holder.followView.setBackgroundResource(R.drawable.btn_bg_with_purple_border);
                    }

                    holder.followView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(type, position, label.isFollowed(), label.getId(), label.getName());
                            }
                        }
                    });

                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the label screen with the label id under tagId.
                            Intent toLabel = new Intent(getContext(), LabelActivity.class);
                            toLabel.putExtra("tagId", label.getId());
                            getContext().startActivity(toLabel);
                        }
                    });
                default:
                    break;
            }
        }
    }
}
