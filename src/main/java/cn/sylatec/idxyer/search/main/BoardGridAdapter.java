/*
 * Feeds a grid one text cell per board, showing the board's short title parsed as HTML. The cell
 * whose board id equals selectedBoardId gets a check icon at its right side and the selected
 * state. Cells are recycled through a holder kept in each view's tag.
 */
package cn.sylatec.idxyer.search.main;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.BbsBoard;

import java.util.List;

public class BoardGridAdapter extends BaseAdapter {

    private List<BbsBoard> boards;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Defaults to 0 until set. Changing it does not redraw the grid; the mark moves only when
     * cells are bound again, for example after notifyDataSetChanged().
     */
    private int selectedBoardId;

    public void setSelectedBoardId(int selectedBoardId) {
        this.selectedBoardId = selectedBoardId;
    }

    public BoardGridAdapter(Context context, List<BbsBoard> boards) {
        this.context = context;
        this.boards = boards;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no items.
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return boards.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing false keeps the cell detached; the parent only supplies layout parameters,
            // and the grid adds the returned view itself.
            convertView = inflater.inflate(R.layout.bbs_choose_board_gird_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.bbs_choose_board_title_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BbsBoard board = boards.get(position);
        viewHolder.titleView.setText(Html.fromHtml(board.getShortTitle()));
        // Both branches set the icon and the selected flag because a recycled cell keeps the last
        // board's state. For example, a cell that showed selected board 5 and is reused for board
        // 8 must have its icon removed.
        if (board.getId() == selectedBoardId) {
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_purple_select), null);
            viewHolder.titleView.setSelected(true);
        } else {
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.titleView.setSelected(false);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
    }

}
