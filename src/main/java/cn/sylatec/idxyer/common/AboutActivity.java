/*
 * Shows the about screen: it fills text views with the app's version name and code, taken from the
 * package manager, plus website, WeChat, email and terms text loaded from string resources. The
 * website and email texts become clickable through link spans and LinkMovementMethod, while the
 * WeChat line is rendered as HTML without link handling.
 */
package cn.sylatec.idxyer.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import helper.ClauseLinkHelper;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.SafeURLSpan;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView mAppVersion = (TextView) findViewById(R.id.app_version);
        // The about_version format receives the name first and the code second; if the package
        // lookup fails they show as an empty string and 0.
        mAppVersion.setText(getString(R.string.about_version, getVersionName(), getVersionCode()));

        TextView www = (TextView) findViewById(R.id.www);
        www.setText(SafeURLSpan.fromHtml(this.getString(R.string.about_www)));
        www.setMovementMethod(LinkMovementMethod.getInstance());


        TextView wechat = (TextView) findViewById(R.id.wechat);
        // No movement method is set here, so any links in this HTML are shown but cannot be tapped
        // through.
        wechat.setText(Html.fromHtml(this.getString(R.string.about_wechat)));

        TextView email = (TextView) findViewById(R.id.email);
        email.setText(SafeURLSpan.fromHtml(this.getString(R.string.about_email)));
        email.setMovementMethod(LinkMovementMethod.getInstance());

        TextView clause = (TextView) findViewById(R.id.clause);
        ClauseLinkHelper.setClauseText(this, clause, getString(R.string.about_clause));
    }

    private String getVersionName() {
        String packageName = this.getPackageName();
        // Starts empty so a failed lookup still yields a printable value.
        String versionName = "";
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public int getVersionCode() {
        int versionCode = 0;
        String packageName = this.getPackageName();
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
