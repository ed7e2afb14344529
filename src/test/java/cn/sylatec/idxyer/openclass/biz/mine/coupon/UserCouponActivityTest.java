package cn.sylatec.idxyer.openclass.biz.mine.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.openclass.OpenClassRepository;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService;
import sso.SSOAccountStore;
import cn.sylatec.sso.v2.model.SSOUserBean;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import module.OCMineSubcomponents;
import res.R;
import server.StandInServer;

/** My coupons: the three tabs list the signed-in user's unused, used and expired coupons from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCouponActivityTest {

    @Before
    public void start() throws Exception {
        StandInServer.start();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent());
        core.onCreate();
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        OpenClassRepository repository = new OpenClassRepository(
                core.getDaggerDelegate().getAppComponent().clazzRetrofit().create(OpenClassService.class));
        OCMineSubcomponents mine = new OCMineSubcomponents(() -> repository, () -> null);
        java.util.Map<Class<? extends Activity>, javax.inject.Provider<AndroidInjector.Factory<? extends Activity>>> map =
                dagger.internal.MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(1)
                        .put(UserCouponActivity.class, (javax.inject.Provider) mine.userCouponActivity())
                        .build().get();
        DispatchingAndroidInjector<Activity> injector = DispatchingAndroidInjector_Factory.create(() -> map).get();
        core.getDaggerDelegate().setActivityInjector(injector);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unusedAndExpiredTabsListTheirCoupons() throws Exception {
        UserCouponActivity activity = Robolectric.buildActivity(UserCouponActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_coupon);
        View unused = pager.getChildAt(0);
        RecyclerView list = unused.findViewById(R.id.rv_coupon);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the two unused coupons, in the server's order, with their amounts (the load-more footer after them)
        assertEquals("满100减20", ((TextView) list.getChildAt(0).findViewById(R.id.item_coupon_name_tv)).getText().toString());
        assertEquals("无门槛5元", ((TextView) list.getChildAt(1).findViewById(R.id.item_coupon_name_tv)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.item_coupon_charge_tv)).getText().toString().endsWith("20"));

        pager.setCurrentItem(2);
        until(() -> pager.getChildCount() == 3);
        RecyclerView expired = pager.getChildAt(2).findViewById(R.id.rv_coupon);
        until(() -> expired.getAdapter() != null && expired.getAdapter().getItemCount() >= 1);
        expired.measure(0, 0);
        expired.layout(0, 0, 1080, 1920);
        assertEquals("过期的券", ((TextView) expired.getChildAt(0).findViewById(R.id.item_coupon_name_tv)).getText().toString());
    }
}
