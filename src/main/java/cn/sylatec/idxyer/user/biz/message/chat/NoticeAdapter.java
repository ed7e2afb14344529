package cn.sylatec.idxyer.user.biz.message.chat;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.EmotionTextHelper;
import app.util2.DensityUtils;
import app.util2.TimeFormatter;
import app.util2.WebTextUtils;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.user.data.model.NoticeItem;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private List<NoticeItem> notices = new ArrayList<>();

    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        NoticeItem item = notices.get(position);
        holder.titleView.setText(item.getSubject());

        // Only the first img src is shown as a thumbnail; all img tags are then stripped from the
        // text.
        String content = WebTextUtils.trimHtmlBreaks(item.getBody());
        if (!TextUtils.isEmpty(content)&&content.contains("<img")) {
            Pattern p = Pattern.compile("src=\"(.*?)\"");
            Matcher m = p.matcher(content);
            if (m.find()) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(holder.itemView.getContext())
                        .load(m.group(1))
                        .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // The tag followed by a break is removed first so no empty line is left behind.
            content = content.replaceAll("<img[^>]+><br />", "").replaceAll("<img[^>]+>", "");
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        EmotionTextHelper.setEmotionText(holder.itemView.getContext(), holder.descView, content, 1);

        Date currentItem = new Date(item.getCreateTime());
        // The day header shows only on the first item or when the day differs from the previous
        // item, so the list must be ordered by time.
        if (position == 0 || !TimeFormatter.isSameDay(item.getCreateTime(), notices.get(position - 1).getCreateTime())) {
            holder.dateTitleView.setVisibility(View.VISIBLE);
            holder.dateTitleView.setText(TimeFormatter.formatDate(currentItem, "yyyy年MM月dd日"));
        } else {
            holder.dateTitleView.setVisibility(View.GONE);
        }
        if (DateUtils.isToday(item.getCreateTime())) {
            holder.dateView.setText(TimeFormatter.formatDate(currentItem, "HH:mm"));
        } else {
            holder.dateView.setText(TimeFormatter.formatDate(currentItem, "MM-dd"));
        }
        if (item.getUnread()) {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_333333));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_999999));
        }
        // The extra bottom margin is set but never reset, so a recycled holder keeps it at other
        // positions.
        if (position == notices.size() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dpToPx(holder.itemView.getContext(), 20f);
            holder.itemView.setLayoutParams(layoutParams);
        }

        // The line count is read once the view has been laid out with the bound text.
        holder.descView.post(() -> {
            if (holder.descView.getLineCount() > 5) {
                holder.expandView.setVisibility(View.VISIBLE);
                holder.descView.setMaxLines(5);
                holder.itemView.setOnClickListener(v -> toggleExpand(holder, v));
                holder.descView.setOnClickListener(v -> toggleDescription(holder, v));
            } else {
                holder.expandView.setVisibility(View.GONE);
                holder.descView.setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

    private static void toggleExpand(NoticeViewHolder holder, View v) {
        TextView descView = holder.descView;
        // The expanded state lives in the description view's tag; a missing tag means folded.
        boolean isExpand = descView.getTag() != null && (boolean) descView.getTag();
        if (!isExpand) {
            descView.setMaxLines(Integer.MAX_VALUE);
            holder.expandView.setText(holder.itemView.getContext().getText(R.string.fold));
            descView.setTag(true);
        } else {
            descView.setMaxLines(5);
            holder.expandView.setText(holder.itemView.getContext().getText(R.string.expand));
            descView.setTag(false);
        }
    }

    /**
     * Same toggle as toggleExpand, but triggered by tapping the description itself.
     */
    private static void toggleDescription(NoticeViewHolder holder, View v) {
        TextView descView = (TextView) v;
        boolean isExpand = descView.getTag() != null && (boolean) descView.getTag();
        if (!isExpand) {
            descView.setMaxLines(Integer.MAX_VALUE);
            holder.expandView.setText(holder.itemView.getContext().getText(R.string.fold));
            descView.setTag(true);
        } else {
            descView.setMaxLines(5);
            holder.expandView.setText(holder.itemView.getContext().getText(R.string.expand));
            descView.setTag(false);
        }
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView titleView;
        private TextView descView;
        private TextView dateView;
        private TextView expandView;
        private ImageView imageView;
        private TextView dateTitleView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_notice_container);
            titleView = itemView.findViewById(R.id.item_notice_title_tv);
            descView = itemView.findViewById(R.id.item_notice_desc_tv);
            dateView = itemView.findViewById(R.id.item_notice_date_tv);
            expandView = itemView.findViewById(R.id.item_notice_expand_tv);
            imageView = itemView.findViewById(R.id.item_notice_img_iv);
            dateTitleView = itemView.findViewById(R.id.item_notice_date_title);
        }
    }
}
