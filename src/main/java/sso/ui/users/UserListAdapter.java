/*
 * RecyclerView adapter that shows user beans as rows with an avatar, a name, a registration date
 * and a check mark. Tapping a row makes it the only selected one. The selection lives in each
 * bean's selected flag, so it is shared with whoever holds the list, and getSelectedUser reads it
 * back by scanning.
 */
package sso.ui.users;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.sso.v2.model.SSODXYUserBean;
import cn.sylatec.sso.v2.util.DateFormatUtil;

import com.bumptech.glide.Glide;

import java.util.List;

import sso.R;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    /**
     * Stored as given, not copied, so later changes to the caller's list or beans appear here
     * after a notify call.
     */
    private List<SSODXYUserBean> users;

    public UserListAdapter(List<SSODXYUserBean> users) {
        this.users = users;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sso_adapter_dxy_users, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final SSODXYUserBean user = users.get(position);
        Context context = holder.itemView.getContext();
        Glide.with(holder.itemView.getContext()).load(user.ucAvatar).circleCrop().into(holder.avatar);
        String format;
        // mostActive picks which of two name strings wraps the nickname.
        if (user.mostActive) {
            format = context.getString(R.string.sso_wechat_mul_user_name_1, user.nickname);
        } else {
            format = context.getString(R.string.sso_wechat_mul_user_name_2, user.nickname);
        }
        holder.name.setText(format);
        // DateFormatUtil formats regTime before it is placed in the date string.
        holder.date.setText(context.getString(R.string.sso_wechat_mul_user_date, DateFormatUtil.formatDate(user.regTime)));
        holder.selected.setVisibility(user.selected ? View.VISIBLE : View.GONE);
        // The listener captures this row's bean rather than its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps the selection single. notifyDataSetChanged then
                // rebinds all rows, so the old check mark hides and the new one shows.
                for (SSODXYUserBean user : users) {
                    user.selected = false;
                }
                user.selected = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return users == null ? 0 : users.size();
    }

    public SSODXYUserBean getSelectedUser() {
        // Returns the first bean whose flag is set, or null when none has been picked yet.
        for (SSODXYUserBean user : users) {
            if (user.selected) {
                return user;
            }
        }
        return null;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView name;
        TextView date;
        ImageView selected;

        UserViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.dxy_avatar);
            name = (TextView) itemView.findViewById(R.id.dxy_name);
            date = (TextView) itemView.findViewById(R.id.dxy_date);
            selected = (ImageView) itemView.findViewById(R.id.dxy_selected);
        }
    }

}
