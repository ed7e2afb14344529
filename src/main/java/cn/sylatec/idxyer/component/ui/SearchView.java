/*
 * Shows one search result category as a vertical block: a title and a "more" row whose texts come
 * from XML attributes, plus up to three SearchItemView rows filled from a list. The constructors
 * read the attributes before building the views, because initViews copies title and moreText into
 * their text views. The int type is handed to each row on setData and to every listener callback,
 * so setType should come before setData. Clicks on the more row and on each item row all come back
 * to onClick, which forwards them to the single SearchViewListener.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.SearchViewModel;
import cn.sylatec.idxyer.utils.CollectionUtils;

import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener {
    /**
     * Category code passed to rows and to listener callbacks; 0 until setType is called.
     */
    private int type;
    private String title;
    private String moreText;
    private View readMoreView;
    private SearchItemView itemOneView;
    private SearchItemView itemTwoView;
    private SearchItemView itemThreeView;

    /**
     * Last non-empty list given to setData; onClick reads entries from it by row position, and it
     * stays null until data arrives.
     */
    List<SearchViewModel> items;

    private SearchViewListener clickListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //构造方法
        loadAttributes(attrs);
        // Must follow loadAttributes: initViews writes title and moreText into the text views,
        // which would otherwise get null.
        initViews();
    }

    public void setData(List<SearchViewModel> list) {
        // A null or empty list returns early and leaves the rows and items from the previous call
        // unchanged.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        items = list;
        // Lists longer than three are handled like three; only the first three entries are shown.
        switch (items.size()) {
            case 1:
                itemOneView.setData(type, items.get(0));
                // Slots hidden here are made visible again when a later list fills them.
                itemTwoView.setVisibility(View.GONE);
                itemThreeView.setVisibility(View.GONE);
                itemOneView.markAsLast();
                break;
            case 2:
                itemOneView.setData(type, items.get(0));
                itemTwoView.setData(type, items.get(1));
                itemTwoView.setVisibility(View.VISIBLE);
                itemThreeView.setVisibility(View.GONE);
                itemTwoView.markAsLast();
                break;
            case 3:
            default:
                itemOneView.setData(type, items.get(0));
                itemTwoView.setData(type, items.get(1));
                itemThreeView.setData(type, items.get(2));
                itemTwoView.setVisibility(View.VISIBLE);
                itemThreeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only stores the code; rows already filled keep the type they were given until the next
     * setData, while clicks use the new value at once.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setClickListener(SearchViewListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SearchViewListener {
        /**
         * 更多点击事件
         */
        void onMoreClick(int type);

        /**
         * 文档列表item点击事件
         */
        void onItemClick(int type, int questionId, boolean isShang, long id, String url);

        /**
         * 列表项点击事件, 传入该项的链接
         */
        void onUrlClick(int type, String url);
    }

    /**
     * Nothing in this view shows the more row again once it is hidden.
     */
    public void hideReadMore() {
        readMoreView.setVisibility(GONE);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_content, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(android.R.color.white);
        TextView titleView = (TextView) this.findViewById(R.id.search_category_title_tv);
        TextView moreTextView = (TextView) this.findViewById(R.id.search_read_more_tv);
        readMoreView = this.findViewById(R.id.search_read_more);
        itemOneView = (SearchItemView) this.findViewById(R.id.search_content_one_siv);
        itemTwoView = (SearchItemView) this.findViewById(R.id.search_content_two_siv);
        itemThreeView = (SearchItemView) this.findViewById(R.id.search_content_three_siv);
        // With all three rows shown the third is the last one, and the three-entry case in setData
        // does not mark it, so it is marked here once.
        itemThreeView.markAsLast();

        titleView.setText(title);
        moreTextView.setText(moreText);
        // This view listens to all four rows and tells them apart by id in onClick.
        readMoreView.setOnClickListener(this);
        itemOneView.setOnClickListener(this);
        itemTwoView.setOnClickListener(this);
        itemThreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener every click is dropped.
        if (clickListener == null) {
            return;
        }

        switch (view.getId()) {
            default:
                break;
            case R.id.search_read_more:
                clickListener.onMoreClick(type);
                break;
            case R.id.search_content_one_siv:
                // The size check keeps the index in range for a shorter list, and the empty check
                // also covers items still being null before the first setData; item clicks are
                // reported through onUrlClick with that entry's URL.
                if (!CollectionUtils.isEmpty(items) && items.size() > 0) {
                    clickListener.onUrlClick(type, items.get(0).getUrl());
                }
                break;
            case R.id.search_content_two_siv:
                if (!CollectionUtils.isEmpty(items) && items.size() > 1) {
                    clickListener.onUrlClick(type, items.get(1).getUrl());
                }
                break;
            case R.id.search_content_three_siv:
                if (!CollectionUtils.isEmpty(items) && items.size() > 2) {
                    clickListener.onUrlClick(type, items.get(2).getUrl());
                }
                break;
        }
    }

    /**
     * 读取自定义属性
     */
    private void loadAttributes(AttributeSet attrs) {
        if (null != attrs) {
            // Without attrs, as with the one-argument constructor, title and moreText stay null;
            // recycle comes only after both strings are read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView, 0, 0);
            // Indexes 17 and 18 are positions in the R.styleable.SearchView array; they must follow
            // that array's order.
            title = a.getString(17);
            moreText = a.getString(18);
            a.recycle();
        }
    }
}
