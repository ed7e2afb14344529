package cn.sylatec.idxyer.openclass.biz.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.openclass.OpenClassRepository;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.openclass.data.model.Hour;
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The paid check the video course detail rests on: a learner without a purchase on the stand-in server may play
 * only the published trial hours of a paid course; once the server holds the purchase, every published hour.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPresenterTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /** the core and a signed-in learner, as the app has them when the detail screen opens */
    private static OpenClassRepository signIn() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent());
        core.onCreate();
        SSOUserBean user = new SSOUserBean();
        user.username = "ocv-learner";
        user.token = "t-ocv-learner";
        SSOAccountStore.getInstance(null).save(user);
        return new OpenClassRepository(
                core.getDaggerDelegate().getAppComponent().clazzRetrofit().create(OpenClassService.class));
    }

    @Test
    public void paidHoursStayLockedUntilTheServerHoldsThePurchase() throws Exception {
        List<String> calls = new ArrayList<>();
        VideoDetailPresenter presenter = new VideoDetailPresenter(signIn());
        presenter.attachView((CourseDetailView) Proxy.newProxyInstance(CourseDetailView.class.getClassLoader(),
                new Class<?>[]{CourseDetailView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        presenter.setCourseId(102);
        presenter.setCourseType(2);
        presenter.loadCourseDetail();
        until(() -> calls.contains("showCourseDetail"));
        presenter.loadPurchaseStatus();
        until(() -> calls.contains("dismissDialog"));

        assertFalse(presenter.isPurchased());
        assertEquals(List.of("开营导学"), names(presenter.buildPlayableHours()));

        JsonObject purchase = new JsonObject();
        purchase.addProperty("courseId", 102);
        purchase.addProperty("username", "ocv-learner");
        server.store().insert("ocPurchases", purchase);
        calls.clear();
        presenter.loadPurchaseStatus();
        until(() -> calls.contains("dismissDialog"));

        assertTrue(presenter.isPurchased());
        assertEquals(List.of("开营导学", "病史采集的五个问题", "发热待查的鉴别"), names(presenter.buildPlayableHours()));
    }

    private static List<String> names(List<Hour> hours) {
        List<String> names = new ArrayList<>();
        for (Hour hour : hours) {
            names.add(hour.getName());
        }
        return names;
    }

    /** runs the main looper until the condition holds (the server answers on other threads), at most 5 s */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
