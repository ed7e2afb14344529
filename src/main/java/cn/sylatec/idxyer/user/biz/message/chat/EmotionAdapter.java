/*
 * Fills a RecyclerView grid with emotion cells and, when showDelete is set, one extra delete cell
 * after them. The list comes from setEmotions and the listener from setListener, and both are read
 * at bind time, so they should be set before the adapter is attached. Each view holder keeps the
 * emotion and listener it was last bound to and routes taps itself: a cell with empty text counts
 * as the delete cell, and any other cell reports its emotion.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.image.EmotionUtils;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Emotion;

import java.util.List;

public class EmotionAdapter extends RecyclerView.Adapter<EmotionAdapter.EmotionViewHolder> {

    private List<Emotion> emotions;
    private boolean showDelete;

    private Context context;
    private EmotionClickListener listener;

    public EmotionAdapter(Context context, boolean showDelete) {
        this.context = context;
        this.showDelete = showDelete;
    }

    public void setEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
    }

    public void setListener(EmotionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EmotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmotionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_emotion_dxmm, parent, false));
    }

    @Override
    public void onBindViewHolder(EmotionViewHolder holder, int position) {
        // Positions inside the list bind an emotion, and position equal to size is the extra cell
        // that getItemCount adds only with showDelete. A null entry leaves the recycled holder as
        // it was.
        if (position < emotions.size() && emotions.get(position) != null) {
            holder.bind(emotions.get(position), listener, showDelete);
        } else if (position == emotions.size()) {
            holder.bindDelete(listener);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 7 emotions with showDelete give 8 cells, the eighth being delete, and 7
        // without it. A null list gives 0 either way, so onBindViewHolder never reads a null list.
        return showDelete ? ((emotions != null) ? emotions.size() + 1 : 0) : ((emotions != null) ? emotions.size() : 0);
    }

    public static class EmotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;

        private Emotion emotion;
        private EmotionClickListener listener;
        private boolean showDelete;

        private EmotionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_emotion_dxmm_tv);
            textView.setOnClickListener(this);
        }

        private void bind(Emotion emotion, EmotionClickListener listener, boolean showDelete) {
            this.textView.setText(emotion.getShowText());
            this.textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    EmotionUtils.getEmotionDrawable(itemView.getContext(), emotion.getDrawableId()), null, null);

            this.emotion = emotion;
            this.listener = listener;
            this.showDelete = showDelete;
        }

        private void bindDelete(EmotionClickListener listener) {
            // onClick treats empty text as the delete cell, so an emotion whose show text is empty
            // would also report a delete.
            this.textView.setText("");
            // This is the resource id overload, where 0 means no drawable on that side.
            this.textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_emotion_delete, 0, 0);

            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (TextUtils.isEmpty(textView.getText())) {
                    listener.onDeleteClick();
                } else {
                    listener.onEmotionClick(emotion);
                }
            }
        }

    }

    /**
     * Gets one call per tap: either the emotion of the tapped cell or the delete action.
     */
    public interface EmotionClickListener {

        void onEmotionClick(Emotion emotion);

        void onDeleteClick();

    }
}
