package module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesDetailActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesEditActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.MineNotesListActivity;
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService;
import cn.sylatec.sso.v2.model.SSOUserBean;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * For the tests of the open-class "mine" screens: starts the stand-in server and the core, signs the user in, and
 * puts this part's subcomponents into the core's injector holder, as the open-class component does in the app.
 */
public final class OCMineScreens {

    private OCMineScreens() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void start(String username) throws Exception {
        StandInServer.start();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent());
        core.onCreate();
        SSOUserBean user = new SSOUserBean();
        user.username = username;
        user.token = "t-" + username;
        SSOAccountStore.getInstance(null).save(user);
        OpenClassRepository repository = new OpenClassRepository(
                core.getDaggerDelegate().getAppComponent().clazzRetrofit().create(OpenClassService.class));
        OCMineSubcomponents mine = new OCMineSubcomponents(() -> repository, () -> null);
        Map<Class<? extends Activity>, javax.inject.Provider<AndroidInjector.Factory<? extends Activity>>> map =
                dagger.internal.MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(5)
                        .put(UserCouponActivity.class, (javax.inject.Provider) mine.userCouponActivity())
                        .put(LearningCurrencyActivity.class, (javax.inject.Provider) mine.learningCurrencyActivity())
                        .put(MineNotesListActivity.class, (javax.inject.Provider) mine.mineNotesListActivity())
                        .put(CourseNotesDetailActivity.class, (javax.inject.Provider) mine.courseNotesDetailActivity())
                        .put(CourseNotesEditActivity.class, (javax.inject.Provider) mine.courseNotesEditActivity())
                        .build().get();
        DispatchingAndroidInjector<Activity> injector = DispatchingAndroidInjector_Factory.create(() -> map).get();
        core.getDaggerDelegate().setActivityInjector(injector);
    }

    /** the started app's class tab, then its user centre (the avatar), for the user signed in (none: null) */
    public static AppSession userCentre(String username) {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean user = new SSOUserBean();
        user.username = username;
        user.token = username == null ? null : "t-" + username;
        SSOAccountStore.getInstance(null).save(user);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        if (username == null) {
            session.command("click iv_close"); // the new-user gift over the home tab
        }
        session.command("click main_tab_class");
        session.command("click iv_mine_open_class");
        return session;
    }

    /** runs the main looper until the condition holds (the server answers on other threads), at most 5 s */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
