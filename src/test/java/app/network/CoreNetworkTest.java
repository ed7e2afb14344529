package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.core.AppCore;
import app.crashlog.CrashLogger;
import app.error.ApiError;
import app.subscriber.ErrorSubscriber;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.model.CommonStatus;
import cn.sylatec.idxyer.model.TipsText;
import cn.sylatec.idxyer.startup.data.remote.InitService;

import di.AppComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

import server.Envelopes;
import server.Reply;
import server.StandInServer;

/**
 * The core start builds the core component; its main Retrofit reaches the stand-in server through the
 * idxyer.hosts setting and parses what comes back, and a business failure reaches the screens'
 * ErrorSubscriber as an ApiError.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {

    private static StandInServer server;
    private AppComponent component;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startCore() {
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        component = core.getDaggerDelegate().getAppComponent();
    }

    @Test
    public void mainRetrofitParsesTheCommonStatus() {
        InitService service = component.mainRetrofit().create(InitService.class);

        Response<CommonStatus> response = service.getCommonStatusURL().toBlocking().first();

        assertTrue(response.isSuccessful());
        CommonStatus status = response.body();
        assertNotNull(status);
        assertTrue(status.getSuccess());
        assertEquals("ok", status.getServerStatus());
        assertEquals(3, status.getPostVideoNumber());
    }

    @Test
    public void aSuccessWithoutDataParsesAsAnEmptyAnswer() throws Exception {
        Converter<ResponseBody, TipsText> converter =
                component.mainRetrofit().responseBodyConverter(TipsText.class, new Annotation[0]);

        TipsText tips = converter.convert(ResponseBody.create(null, "{\"code\":\"success\",\"message\":\"\"}"));

        assertTrue(tips.getItems().isEmpty());
    }

    @Test
    public void businessFailureReachesErrorSubscriberAsApiError() {
        server.route("bbsapi.medsite.example", "GET", "/snsapi/copies",
                request -> Envelopes.failure(318, "投票已锁定"));
        final ApiError[] seen = new ApiError[1];

        component.mainRetrofit().create(InitService.class).getTipsText()
                .subscribe(new ErrorSubscriber<TipsText>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        seen[0] = error;
                        return true;
                    }
                });

        assertNotNull(seen[0]);
        assertEquals(200, seen[0].getStatus());
        assertEquals(318, seen[0].getCode());
        assertEquals("投票已锁定", seen[0].getContent());
    }

    @Test
    public void aPostWithAnEmptyBodyReachesTheServerThroughTheMainClient() throws Exception {
        final String[] posted = new String[1];
        server.route(null, "POST", "/snsapi/home/empty-post", request -> {
            posted[0] = request.body();
            return "{}";
        });

        okhttp3.Response response = component.mainRetrofit().callFactory().newCall(new okhttp3.Request.Builder()
                .url(component.mainRetrofit().baseUrl().resolve("/snsapi/home/empty-post"))
                .post(RequestBody.create(null, new byte[0]))
                .build()).execute();

        assertTrue(response.isSuccessful());
        assertEquals("", posted[0]);
    }

    @Test
    public void aServerTimeRequestThatFailsAtStartLeavesNoUnhandledError() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        server.route("bbsapi.service.example", "GET", "/japi/platform/123110004", request -> {
            asked.countDown();
            return Reply.status(503, Envelopes.failure(503, "offline"));
        });
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            startCore();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            Thread.sleep(500);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }

        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void aRecordedCrashIsInTheDaysLogWhenRecordCrashReturns() throws Exception {
        String logDir = AppCore.getInstance().getMonitorLogDir();
        File log = new File(logDir, "crash_" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log");

        new CrashLogger(RuntimeEnvironment.getApplication(), logDir)
                .recordCrash("main", "java.lang.IllegalStateException: 帖子列表为空");

        assertTrue(log.exists());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("帖子列表为空"));
    }
}
