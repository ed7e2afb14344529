package cn.sylatec.idxyer.common.share;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.model.ShareInfoBean;
import cn.sylatec.core.share.ShareDialog;
import cn.sylatec.idxyer.R;

/**
 * A screen whose page can be shared: the toolbar is its action bar, and its share item opens the
 * share panel with the page's title, link, text and image.
 */
public abstract class BaseShareActivity extends BaseActivity {

    protected String pageTitle;
    protected String shareTitle;
    protected String shareUrl;
    protected String shareDesc;
    protected String shareImage;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getSupportActionBar() == null && getToolbar() != null) {
            setSupportActionBar(getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * The share item, while there is something to share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TextUtils.isEmpty(shareUrl)) {
            getMenuInflater().inflate(R.menu.share_dark_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            showShareDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showShareDialog() {
        ShareInfoBean info = new ShareInfoBean(shareTitle, shareUrl,
                TextUtils.isEmpty(shareDesc) ? shareTitle : shareDesc);
        info.setImageUrl(shareImage);
        new ShareDialog.Builder(info).build().show(getSupportFragmentManager(), "share");
    }
}
