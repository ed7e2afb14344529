/*
 * Label page with a collapsing header that shows an avatar, name, follower count and follow
 * button, with an article list below. loadData reads the tag id from the intent and starts three
 * LabelApi requests: label details, the first page of articles and follow status. Results come
 * back through the view interfaces. onLabelLoaded fills the header and keeps the label,
 * onArticlesLoaded appends articles and records the paging cursor, and the follow callbacks switch
 * the button state. As the app bar scrolls, the back icon and top title change once the offset
 * passes about 130dp.
 */
package cn.sylatec.idxyer.biz.label;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.component.ui.CircleTransform;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.utils.CollectionUtils;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import api.LabelApi;
import contract.ArticleListView;
import contract.FollowView;
import contract.LabelView;
import contract.LoadMoreView;
import image.ImageLoader;
import request.ImageOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class OfficialAccountsActivity extends BaseActivity implements AppBarLayout
        .OnOffsetChangedListener, View.OnClickListener, LabelView, FollowView,
        ArticleListView, LoadMoreView {

    private ImageView backButton;
    private TextView topTitleText;
    private TextView titleText2;
    private TextView subTitleText;
    private TextView followButton;
    private ImageView avatarImage;
    private RecyclerView articleList;
    private ArticleAdapter articleAdapter;
    private Toolbar officialToolbar;
    private CollapsingToolbarLayout toolbarLayout;

    /**
     * Read from the intent extra. A value of 0 means no requests are made.
     */
    private int tagId;
    private Label label;
    /**
     * Pixel value of 130dp; the collapse offset is compared against it.
     */
    private int scrollThreshold;
    /**
     * Sort value of the last article loaded, passed to loadArticles as the paging cursor. It
     * starts at 0 for the first page.
     */
    private int lastSortValue;
    /**
     * Local copy of every article appended so far. Its emptiness is used to tell the first page
     * from later pages.
     */
    private List<AcademicItemBean> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity.setContentView, so the layout sits under the base toolbar
        // layout, which initToolbar then hides.
        setContentView(R.layout.activity_official_accounts);

        // This initToolbar is this class's own private method; BaseActivity's private initToolbar
        // has already run.
        initToolbar();
        initView();
        loadData();
    }

    private void initToolbar() {
        // The base toolbar is hidden because this page uses its own toolbar inside the app bar.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        officialToolbar = (Toolbar) findViewById(R.id.official_account_toolbar);
        backButton = (ImageView) findViewById(R.id.official_account_back);
        backButton.setOnClickListener(this);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.official_account_appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.official_account_top_title);
        titleText2 = (TextView) findViewById(R.id.official_account_title);
        subTitleText = (TextView) findViewById(R.id.official_account_sub_title);
        followButton = (TextView) findViewById(R.id.official_account_follow);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.official_account_toolbar_layout);

        avatarImage = (ImageView) findViewById(R.id.official_account_avatar);

        articleList = (RecyclerView) findViewById(R.id.official_account_list);
        articleList.setLayoutManager(new LinearLayoutManager(this));
        // The 1dp divider is painted transparent, so it only adds spacing between items.
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, DensityUtils.dpToPx(this, 1f), 0);
        itemDecoration.setDividerColor(Color.TRANSPARENT);
        articleList.addItemDecoration(itemDecoration);
        articleAdapter = new ArticleAdapter();
        articleList.setAdapter(articleAdapter);

        // For example, at a screen density of 3 this gives 390px.
        scrollThreshold = DensityUtils.dpToPx(getApplicationContext(), 130f);
    }

    private void loadData() {
        tagId = getIntent().getIntExtra("key_data_tag_id", 0);
        if (tagId != 0) {
            LabelApi.getInstance().loadLabel(getApplicationContext(), tagId, this);
            // Asks for 16 articles, starting after lastSortValue.
            LabelApi.getInstance().loadArticles(getApplicationContext(), lastSortValue, tagId, 16, this);
            LabelApi.getInstance().loadFollowStatus(getApplicationContext(), this, tagId);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when fully expanded and grows negative as the bar collapses. With a
        // threshold of 390px, an offset of -400 shows the dark back icon and the label name, while
        // -300 keeps the white icon and the generic title.
        if (Math.abs(i) > scrollThreshold) {
            backButton.setImageResource(R.drawable.top_back);
            topTitleText.setText(label.getName());
            topTitleText.setTextColor(getResources().getColor(R.color.color_000000));
        } else {
            backButton.setImageResource(R.drawable.top_back_white);
            topTitleText.setText(R.string.official_account);
            topTitleText.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.official_account_follow:
                // Clicks do nothing until onLabelLoaded has set label. Whether to follow or
                // unfollow is decided by label.isFollowed().
                if (label != null) {
                    if (label.isFollowed()) {
                        LabelApi.getInstance().unfollow(getApplicationContext(), label.getId(),
                                this, 0);
                    } else {
                        LabelApi.getInstance().follow(getApplicationContext(), label.getId(), this,
                                0);
                    }
                }
                break;

            case R.id.official_account_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLabelLoaded(Label label) {
        this.label = label;
        // The avatar is loaded twice: once into the avatar view with a placeholder and
        // CircleTransform, and once as a plain bitmap for the header background.
        ImageLoader.withContext(getApplicationContext())
                .load(label.getAvatar())
                .apply(ImageOptions.placeholder(R.drawable.tag_avatar))
                .apply(ImageOptions.transform(new CircleTransform(getApplicationContext(), DensityUtils.dpToPx(getApplicationContext(), 6f), 0)))
                .into(avatarImage);

        titleText2.setText(label.getName());
        subTitleText.setText(getString(R.string.official_accounts_sub_title, label.getFollowings()));

        ImageLoader.with(this)
                .asBitmap()
                .load(label.getAvatar())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(
                                OfficialAccountsActivity.this.getResources(),
                                bitmap);
                        // The loaded bitmap is used as the background of the collapsing toolbar
                        // layout.
                        toolbarLayout.setBackground(drawable);
                    }
                });

        updateFollowButton(label.isFollowed());
    }

    /**
     * Switches text, left icon and background together; the followed state shows no icon.
     */
    private void updateFollowButton(boolean followed) {
        if (!followed) {
            followButton.setText(R.string.follow);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            followButton.setBackgroundResource(R.drawable.btn_bg_purple);
        } else {
            followButton.setText(R.string.already_followed);
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButton.setBackgroundResource(R.drawable.btn_bg_grey);
        }
    }


    @Override
    public void onFollowSuccess(int[] tagIds) {
        // Sets the button to followed once for each tag id received. An empty array leaves the
        // button unchanged.
        for (int tagId : tagIds) {
            updateFollowButton(true);
        }
    }

    @Override
    public void onArticlesLoaded(List<AcademicItemBean> data) {
        if (!CollectionUtils.isEmpty(data)) {
            // The last item's sort value becomes the cursor for the next page request.
            lastSortValue = data.get(data.size() - 1).getSortValue();
            // The first page is appended directly. Later pages first call setFooter with null and
            // then append.
            if (CollectionUtils.isEmpty(articles)) {
                articles.addAll(data);
                articleAdapter.appendArticles(data);
            } else {
                articles.addAll(data);
                articleAdapter.setFooter((AcademicItemBean) null);
                articleAdapter.appendArticles(data);
            }
        }
    }

    @Override
    public void onNoMoreArticles() {
        // setFooter(null) is only called when the adapter already has items.
        if (articleAdapter.getItemCount() > 0) {
            articleAdapter.setFooter((AcademicItemBean) null);
        }
    }

    @Override
    public void onFollowResponse(Object response) {
        // The response content is ignored; which callback fires decides the button state.
        updateFollowButton(true);
    }

    @Override
    public void onUnfollowResponse(Object response) {
        updateFollowButton(false);
    }
}
