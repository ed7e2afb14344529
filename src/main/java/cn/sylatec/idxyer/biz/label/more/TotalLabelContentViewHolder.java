/*
 * Draws one row of the content list: create inflates the row layout, and bind reads the label at a
 * position from the presenter's content list. It fills in avatar, name and follower count, and
 * styles the follow button by whether the label is followed. Taps on the button or the row are
 * passed back to the presenter.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;
import app.util2.ImageOptions;

import analytics.AnalyticsTracker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.Label;

public class TotalLabelContentViewHolder extends RecyclerView.ViewHolder {
    public static TotalLabelContentViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_content_item, parent, false);
        return new TotalLabelContentViewHolder(view);
    }

    @BindView(R.id.label_follow_tv)
    TextView mLabelFollowTv;
    @BindView(R.id.label_avter_iv)
    ImageView mLabelAvterIv;
    @BindView(R.id.label_content_title_tv)
    TextView mLabelContentTitleTv;
    @BindView(R.id.label_tip_tv)
    TextView mLabelTipTv;

    public TotalLabelContentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final TotalLabelPresenter presenter, final int position) {
        // position must be a valid index into the presenter's current content list.
        final Label label = presenter.getContentLabels().get(position);
        ImageLoader.with(this.itemView.getContext()).load(label.getAvatar()).apply(ImageOptions.avatarOptions(itemView.getContext())).into(mLabelAvterIv);
        mLabelContentTitleTv.setText(label.getName());
        // The follower count is formatted into the label_follow_count string resource.
        mLabelTipTv.setText(this.itemView.getContext().getString(R.string.label_follow_count, label.getFollowings()));
        // Both branches set text, icon and background, so a recycled row never keeps the other
        // state's look; the followed state has no icon.
        if (!label.isFollowed()) {
            mLabelFollowTv.setText(R.string.follow);
            mLabelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            mLabelFollowTv.setBackgroundResource(R.drawable.bg_9a7acf_follow);
        } else {
            mLabelFollowTv.setText(R.string.already_followed);
            mLabelFollowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLabelFollowTv.setBackgroundResource(R.drawable.bg_fdcccccc_follow);
        }
        // Listeners are replaced on every bind so they capture this row's current label, and the
        // button makes the same call in both states.
        mLabelFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关注
                presenter.follow(label);
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the label id under the tag-more page before handing the click to the
                // presenter.
                AnalyticsTracker.forEvent("app_e_tagname", "app_p_tag_more").withValue(String.valueOf(label.getId())).send();
                presenter.clickLabel(label);
            }
        });
    }
}
