/*
 * Pages an emotion keyboard: each page is a four-column RecyclerView grid whose EmotionAdapter
 * holds a slice of the names in the dxmm_id_array resource, each resolved through EmotionUtils'
 * emotion map. With delete on, ids 0 to 23 are split over four pages of up to seven plus a delete
 * cell; without it, over three pages of eight. Pages are inflated when the pager asks for them,
 * and the page view itself is the key that isViewFromObject and destroyItem compare.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.image.EmotionUtils;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Emotion;

import java.util.ArrayList;
import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    private Context context;
    private EmotionAdapter.EmotionClickListener listener;

    private boolean showDelete;

    /**
     * The two-argument form always turns the delete cell on.
     */
    public EmotionPagerAdapter(Context context, EmotionAdapter.EmotionClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.showDelete = true;
    }

    public EmotionPagerAdapter(Context context, EmotionAdapter.EmotionClickListener listener, boolean showDelete) {
        this.context = context;
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // This count has to match the slice branches in instantiateItem: four with delete, three
        // without.
        return showDelete ? 4 : 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View emotionView = LayoutInflater.from(context).inflate(R.layout.view_emotion_dxmm_grid, container, false);

        RecyclerView recyclerView = (RecyclerView) emotionView.findViewById(R.id.emotion_dxmm_grid_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        EmotionAdapter adapter = new EmotionAdapter(context, showDelete);
        adapter.setListener(listener);

        int start = 0;
        int end = 0;
        String[] idNames = context.getResources().getStringArray(R.array.dxmm_id_array);

        // each page shows an inclusive slice of the emotion id array
        if (showDelete) {
            // Page 1, for example, covers ids 7 to 13, which is seven emotions plus the delete
            // cell, two full rows of four.
            if (position == 0) {
                start = 0;
                end = 6;
            } else if (position == 1) {
                start = 7;
                end = 13;
            } else if (position == 2) {
                start = 14;
                end = 20;
            } else if (position == 3) {
                start = 21;
                end = 23;
            }
        } else {
            // Without delete each page takes eight ids; page 2, for example, runs from 16 to 23.
            if (position == 0) {
                start = 0;
                end = 7;
            } else if (position == 1) {
                start = 8;
                end = 15;
            } else if (position == 2) {
                start = 16;
                end = 23;
            }
        }

        // idNames needs at least end + 1 entries or the indexing throws. An id the map does not
        // know adds a null, which still takes a cell but is left unbound.
        List<Emotion> emotions = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            emotions.add(EmotionUtils.getEmotionMap().get(idNames[i]));
        }
        adapter.setEmotions(emotions);

        recyclerView.setAdapter(adapter);
        // The pager expects instantiateItem to add the view itself, and the returned view is the
        // object destroyItem later removes.
        container.addView(emotionView);

        return emotionView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
