/*
 * Binds a list of feedback chat messages to RecyclerView rows. Each message gets a user or system
 * layout according to its from field, and its row is filled with an avatar, text or image content,
 * and a name-and-time header. The list is held by reference: setItems swaps it and redraws every
 * row, while addItem appends a message and animates only the new last row. getItemViewType picks
 * the layout, onCreateViewHolder inflates it, and onBindViewHolder fills the shared ChatViewHolder
 * fields, so both layouts need the same four view ids.
 */
package feedback.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.library.feedback.R;
import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import feedback.util.FeedbackHelper;

import image.ImageLoader;
import com.bumptech.glide.Priority;

import image.transform.RoundedCornersTransform;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class FeedbackChatAdapter extends RecyclerView.Adapter {
    /**
     * Holds whatever list setItems was given, not a copy, so addItem appends to the caller's list.
     */
    private List<FeedbackDetail.DataBean> items;

    /**
     * View types: 1 is user, 2 is system and 0 marks a null entry; VIEW_TYPE_USER is also compared
     * with each message's from value.
     */
    private static int VIEW_TYPE_USER = 1, VIEW_TYPE_SYS = 2, VIEW_TYPE_INVALID = 0;
    /**
     * Message kinds from getType: 1 is text, 2 means the content field holds an image URL.
     */
    private static int TYPE_TEXT = 1, TYPE_IMAGE = 2;

    public FeedbackChatAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatViewHolder((ChatViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setItems(List<FeedbackDetail.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, so the inserted position is size minus one; for example, a fifth message
     * lands at position 4.
     */
    public void addItem(FeedbackDetail.DataBean detail) {
        items.add(detail);
        notifyItemInserted(items.size() - 1);
    }

    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_USER) {
            itemView = inflater.inflate(R.layout.feedback_item_user, parent, false);
        } else if (viewType == VIEW_TYPE_SYS) {
            itemView = inflater.inflate(R.layout.feedback_item_sys, parent, false);
        }
        return new ChatViewHolder(itemView);
    }

    public void bindChatViewHolder(ChatViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // bean is final so the long-click listeners below can read it; a null entry leaves the row
        // unbound.
        final FeedbackDetail.DataBean bean = items.get(position);
        if (bean != null) {
            int type = bean.getType();
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_USER) {
                // User rows show the avatar stored for the device account with rounded corners
                // (radius argument 10), falling back to a bundled default drawable when none is
                // stored.
                RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(10));
                String avatar = DeviceInfoUtil.getAvatar(context);
                if (TextUtils.isEmpty(avatar)) {
                    ImageLoader.with(context).load(Integer.valueOf(R.drawable.fb_avatar_default)).apply(options).into(holder.avatarView);
                } else {
                    ImageLoader.with(context).load(avatar).apply(options).into(holder.avatarView);
                }

                // Both visibilities are set on every bind because a recycled holder may have shown
                // the other content kind; a long press copies the message text.
                if (type == TYPE_TEXT) {
                    holder.contentImageView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(bean.getContent());
                    holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            FeedbackHelper.copyToClipboard(context, bean.getContent());
                            return true;
                        }
                    });
                } else if (type == TYPE_IMAGE) {
                    // The content string is loaded as an image URL at high priority.
                    holder.contentImageView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    String imageUrl = bean.getContent();
                    ImageLoader.with(context)
                            .load(imageUrl)
                            .apply(new RequestOptions().priority(Priority.HIGH))
                            .into(holder.contentImageView);
                }
                // Uses the time-only user format when no username is stored, otherwise the
                // name-and-time format.
                String username = DeviceInfoUtil.getUsername(context);
                String time = bean.getTime();
                if (TextUtils.isEmpty(username)) {
                    holder.usernameView.setText(context.getString(R.string.fd_format_user_time, time));
                } else {
                    holder.usernameView.setText(context.getString(R.string.fd_format_user_name_time, username, time));
                }
            } else if (viewType == VIEW_TYPE_SYS) {
                // System rows show the host app's icon, read from its application info.
                int appIcon = context.getApplicationInfo().icon;
                holder.avatarView.setImageResource(appIcon);

                if (type == TYPE_TEXT) {
                    holder.contentImageView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(bean.getContent());
                    holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            FeedbackHelper.copyToClipboard(context, bean.getContent());
                            return true;
                        }
                    });
                } else if (type == TYPE_IMAGE) {
                    holder.contentImageView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    String imageUrl = bean.getContent();
                    ImageLoader.with(context)
                            .load(imageUrl)
                            .apply(new RequestOptions().priority(Priority.HIGH))
                            .into(holder.contentImageView);
                }
                // The system header carries only the message time.
                holder.usernameView.setText(context.getString(R.string.fd_format_sys_time, bean.getTime()));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets VIEW_TYPE_INVALID.
        if (items.get(position) != null) {
            // Anything not sent by the user is shown as a system reply
            if (items.get(position).getFrom() != VIEW_TYPE_USER) {
                return VIEW_TYPE_SYS;
            }
            return VIEW_TYPE_USER;
        }
        return VIEW_TYPE_INVALID;
    }

    @Override
    public int getItemCount() {
        // A null list, as left by setItems(null), counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the four child views, found by the same ids in either layout.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView, contentImageView;
        TextView usernameView, contentView;

        ChatViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.feedback_avatar);
            usernameView = (TextView) itemView.findViewById(R.id.feedback_username);
            contentImageView = (ImageView) itemView.findViewById(R.id.feedback_content_img);
            contentView = (TextView) itemView.findViewById(R.id.feedback_item_content);
        }
    }
}
