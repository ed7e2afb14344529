/*
 * A search-result row that inflates item_search and fills it from a SearchViewModel. It builds a
 * one-line tip whose content depends on the result type. At construction the tip line is shown and
 * the item_search_bottom_info block is hidden, while bindModel still fills the separate date,
 * board and count views.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.SearchViewModel;
import cn.sylatec.idxyer.utils.TextFormatUtils;

public class SearchItemView extends LinearLayout {

    private TextView titleView;

    private TextView contentView;

    private TextView dateView;

    private TextView boardView;

    private TextView replyCountView;

    private TextView tipView;

    public SearchItemView(Context context) {
        this(context, null);
    }

    public SearchItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SearchItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * Type 1 puts the count, a middle dot and the board; types 2 and 3 put the date and board;
     * type 4 puts only the date and limits the content to three lines. Other types leave the tip
     * empty. A count of "12" and board "Cardio" give "12· Cardio".
     */
    public void bindModel(int type, SearchViewModel model) {

        StringBuilder tipBuilder = new StringBuilder("");
        switch (type) {
            case 1:
                tipBuilder.append(model.getCount()).append("\u00b7 ").append(model.getBoardName());
                break;
            case 2:
            case 3:
                tipBuilder.append(model.getDate()).append(" ").append(model.getBoardName());
                break;
            case 4:
                tipBuilder.append(model.getDate());
                contentView.setMaxLines(3);
                break;
            default:
                break;
        }

        titleView.setText(TextFormatUtils.format(model.getTitle()));
        contentView.setText(TextFormatUtils.format(model.getDescription()));
        dateView.setText(model.getDate());
        boardView.setText(model.getBoardName());
        replyCountView.setText(model.getCount());
        // Every "null" produced by appending a missing field is stripped. A null board in type 2
        // therefore leaves just the date and a trailing space.
        tipView.setText(tipBuilder.toString().replace("null", ""));
    }

    public void hideDivider() {
        findViewById(R.id.item_search_divider).setVisibility(GONE);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_search, this, true);

        titleView = (TextView) findViewById(R.id.item_search_title_tv);
        contentView = (TextView) findViewById(R.id.item_search_content_tv);
        dateView = (TextView) findViewById(R.id.item_search_date_tv);
        boardView = (TextView) findViewById(R.id.item_search_board_tv);
        replyCountView = (TextView) findViewById(R.id.item_search_reply_count_tv);
        tipView = (TextView) findViewById(R.id.item_search_tip);

        tipView.setVisibility(VISIBLE);
        findViewById(R.id.item_search_bottom_info).setVisibility(GONE);
    }
}
