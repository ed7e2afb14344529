package cn.sylatec.idxyer.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that only shows a divider.
 */
public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }
}
