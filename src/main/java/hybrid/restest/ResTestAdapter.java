/*
 * RecyclerView adapter listing ResTestResultBean entries. Each row shows the bean's desc and a
 * divider that is hidden on the last row. A click reports the bean's id to the registered
 * OnItemClickListener. setResults replaces the whole list and refreshes every row.
 */
package hybrid.restest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.library.hybrid.model.ResTestResultBean;

import hybridres.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：h5测试页面列表adpter
 */

public class ResTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty so the count is 0 before setResults; setResults keeps the caller's list rather
     * than a copy.
     */
    private List<ResTestResultBean> results = new ArrayList<>();
    private OnItemClickListener listener;

    public ResTestAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is allowed here, since getItemCount then reports 0.
     */
    public void setResults(List<ResTestResultBean> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent but not attaching lets the row take the parent's layout params while
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.hybrid_list_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is captured so the click reports the item bound now; rebinding a recycled row
        // replaces the listener.
        final ResTestResultBean bean = results.get(position);
        ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
        resultViewHolder.titleView.setText(bean.desc);
        // Both branches are needed because rows are recycled: a divider hidden for the last row
        // would otherwise stay hidden when reused.
        if (position == results.size() - 1) {
            resultViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            resultViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        resultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (listener != null) {
                    listener.onItemClick(bean.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results == null ? 0: results.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private View dividerView;

        public ResultViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_hybrid_item_name);
            dividerView = itemView.findViewById(R.id.hybrid_item_line);

        }
    }

    /**
     * onItemClick receives the bean's id.
     */
    public interface OnItemClickListener{
        void onItemClick(String url);
    }



}
