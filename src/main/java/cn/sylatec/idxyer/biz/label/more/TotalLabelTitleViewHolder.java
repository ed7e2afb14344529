/*
 * Draws one row of the title list. bind picks a list by the presenter's label type: 8 uses the
 * category list, 15 the hot list, and any other value the title list. It shows the row's name and
 * marks it as selected or not. A tap sends the same list and position to the presenter's
 * selectLabel.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.TotalLabel;

public class TotalLabelTitleViewHolder extends RecyclerView.ViewHolder {
    public static TotalLabelTitleViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_title_item, parent, false);
        return new TotalLabelTitleViewHolder(view);
    }

    @BindView(R.id.label_title_tv)
    TextView mLabelTitleTv;
    @BindView(R.id.label_select)
    View mLabelSelect;

    public TotalLabelTitleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final TotalLabelPresenter presenter, final int position) {
        // The title list is read first for every type, so position must be valid there even when
        // type 8 or 15 then replaces the item.
        TotalLabel totalLabel = presenter.getTitleLabels().get(position);

        if(presenter.getLabelType() == 8) {
            totalLabel = presenter.getCategoryLabels().get(position);
        } else if (presenter.getLabelType() == 15){
            totalLabel = presenter.getHotLabels().get(position);
        }

        String title = totalLabel.getName();

        // A row with an empty or null name returns before its text, colour, indicator or click
        // listener are set.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        mLabelTitleTv.setText(title);
        // Selected rows get color_7c5dc7 and a visible indicator; others get color_878787 and the
        // indicator is GONE so it takes no space.
        if (totalLabel.isSelect()) {
            mLabelTitleTv.setTextColor(this.itemView.getContext().getResources().getColor(R.color.color_7c5dc7));
            mLabelSelect.setVisibility(View.VISIBLE);
        } else {
            mLabelTitleTv.setTextColor(this.itemView.getContext().getResources().getColor(R.color.color_878787));
            mLabelSelect.setVisibility(View.GONE);
        }
        mLabelTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked again at click time, and the list chosen matches the one
                // used for drawing.
                if (presenter.getLabelType() == 8) {
                    presenter.selectLabel(presenter.getCategoryLabels(), position);
                } else if (presenter.getLabelType() == 15) {
                    presenter.selectLabel(presenter.getHotLabels(), position);
                } else {
                    presenter.selectLabel(presenter.getTitleLabels(), position);
                }
            }
        });
    }
}
