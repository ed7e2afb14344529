/*
 * Renders one followed label as a RecyclerView row and routes its taps. create inflates the row
 * layout, and the private constructor looks up the four child views once. bind fills those views
 * from a Label, wires the follow button to the presenter's toggleFollow, and makes a row tap send
 * a page event before opening a screen. The presenter is passed into bind rather than stored, and
 * its selected category decides which screen a row tap opens.
 */
package cn.sylatec.idxyer.user.biz.follow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.PageEvent;
import app.util2.ImageOptions;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.user.biz.label.LabelActivity;
import image.ImageLoader;
import android.support.v4.content.ContextCompat;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    /**
     * These view references are resolved once per holder in the constructor and reused on every
     * later bind of the recycled row.
     */
    private TextView titleView;
    private TextView numView;
    private TextView followView;
    private ImageView avatarView;


    public static LabelViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_follow_label, parent, false);

        return new LabelViewHolder(itemView);
    }

    private LabelViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.item_user_follow_label_title_tv);
        numView = (TextView) itemView.findViewById(R.id.item_user_follow_label_num_tv);
        followView = (TextView) itemView.findViewById(R.id.item_user_follow_label_follow_tv);
        avatarView = (ImageView) itemView.findViewById(R.id.item_user_follow_label_avatar_iv);
    }

    public void bind(FollowLabelPresenter presenter, Label label) {
        ImageLoader.with(itemView.getContext())
                .load(label.getAvatar())
                .apply(ImageOptions.getRoundedOptions(itemView.getContext(), 2, true))
                .into(avatarView);
        titleView.setText(label.getName());
        numView.setText(itemView.getContext().getString(R.string.label_follow_count, label.getFollowings()));
        // Both branches set the text, color, icon and background, so a recycled row that changes
        // state keeps no style from the label it showed before.
        if (!label.isFollowed()) {
            followView.setText(R.string.follow);
            followView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_ffffff));
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            followView.setBackgroundResource(R.drawable.bg_7c5dc7_15);
        } else {
            followView.setText(R.string.already_followed);
            followView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
            followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followView.setBackgroundResource(R.drawable.bg_f2f2f2_15);
        }

        // Listeners are replaced on each bind, so the lambdas always capture the label currently
        // shown rather than one from an earlier binding.
        followView.setOnClickListener(v -> followLabel(presenter, label, v));
        itemView.setOnClickListener(v -> onItemClick(label, presenter, v));
    }

    private static void followLabel(FollowLabelPresenter presenter, Label label, View v) {
        presenter.toggleFollow(label);
    }

    private void onItemClick(Label label, FollowLabelPresenter presenter, View v) {
        // The id is turned into a string by appending an empty string; for example, an id of 42 is
        // sent as "42".
        PageEvent.newBuilder("app_e_tagname", "app_p_usercenter_follow")
                .setId(label.getId() + "")
                .send();
        // category 8 lists board labels, which open their board
        if (presenter.getSelectedCategoryId() == 8) {
            BoardDetailActivity.launch(itemView.getContext(), label.getBoardId());
        } else {
            LabelActivity.Companion.start(itemView.getContext(), label.getId());
        }
    }


}
