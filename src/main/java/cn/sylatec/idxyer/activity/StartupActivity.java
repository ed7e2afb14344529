/*
 * Splash screen that either waits a fixed time or shows an ad before handing over to Main.
 * onCreate shows all views and checks for a stored ad URL. With no URL it schedules the jump;
 * otherwise Glide loads the ad, and its listener either shows the ad with a delayed jump or jumps
 * at once. Every jump goes through one handler and one runnable, so the click handler can cancel a
 * pending jump with removeCallbacks.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;

import com.bumptech.glide.Glide;

public class StartupActivity extends BaseActivity {
    private ImageView backgroundView;
    private ImageView adView;
    private ImageView skipView;

    /**
     * Created on the thread that builds the activity, so posted jumps run on the main thread.
     */
    Handler handler = new Handler();
    private View.OnClickListener clickListener = new StartupActivity$2(this);
    Runnable jumpRunnable = new StartupActivity$3(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        backgroundView = (ImageView) findViewById(R.id.activity_start_up_background);
        adView = (ImageView) findViewById(R.id.activity_start_up_ad_image);
        skipView = (ImageView) findViewById(R.id.activity_start_up_skip);
        setViewsHidden(false);
        checkAd();
    }

    private void setViewsHidden(boolean hidden) {
        backgroundView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        skipView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void checkAd() {
        String adUrl = IDxyerApplication.getAdImageUrl();
        // A null or empty URL means no ad: the skip button is hidden and the delayed jump is
        // scheduled right away.
        if (TextUtils.isEmpty(adUrl)) {
            skipView.setVisibility(View.GONE);
            scheduleJump();
        } else {
            skipView.setVisibility(View.VISIBLE);
            loadAd(adUrl);
        }
    }

    private void loadAd(String adUrl) {
        skipView.setOnClickListener(clickListener);
        adView.setOnClickListener(clickListener);
        Glide.with(this).load(adUrl).listener(new StartupActivity$1(this)).into(adView);
    }


    final void setSplashVisible(boolean adLoaded) {
        backgroundView.setVisibility(View.VISIBLE);
        adView.setVisibility(adLoaded ? View.VISIBLE : View.GONE);
        skipView.setVisibility(adLoaded ? View.VISIBLE : View.GONE);
    }

    final void scheduleJump() {
        // Posts the jump 2000 ms later, so the ad or splash stays on screen for two seconds before
        // Main opens.
        handler.postDelayed(jumpRunnable, 2000l);
    }

    final void jumpNow() {
        handler.post(jumpRunnable);
    }
}
