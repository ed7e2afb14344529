package cn.sylatec.library.hybrid.rds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.sylatec.library.hybrid.api.HybridApi;
import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.model.ResRequestResource;
import config.HostOverride;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import server.StandInServer;

/**
 * The offline pages' update: the resource server names the newest package of the project, both of
 * its files download to disk and the package unpacks; its signature is still refused without the
 * app's key, so DXYRdsSDKImpl never installs it. A project with no package gets no update.
 */
@RunWith(RobolectricTestRunner.class)
public class RdsPackageDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** the resource client as RdsApiService builds it for each call, less the app's header interceptors */
    private static HybridApi api() {
        return new Retrofit.Builder()
                .baseUrl(HostOverride.apply("https://rds.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(HybridApi.class);
    }

    @Test
    public void theNewestPackageDownloadsButItsSignatureIsRefused() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ResRequestBean body = new ResRequestBean();
        body.resource = new ResRequestResource(1);

        ResPatchBean patch = api().getResPatch(body, "idxyer").execute().body();
        assertEquals(200, patch.status);
        assertEquals(2, patch.result.resource_version);

        File dir = folder.getRoot();
        File zip = new File(dir, "hybrid.zip");
        File sign = new File(dir, "hybrid.zip.sign");
        // written while the download is under way, as DXYRdsSDKImpl does in its zip of the two
        assertTrue(api().downloadFile(patch.result.patch_url).map(b -> RdsFileUtils.writeFileToDisk(b, zip)).blockingFirst());
        assertTrue(api().downloadFile(patch.result.sign_url).map(b -> RdsFileUtils.writeFileToDisk(b, sign)).blockingFirst());
        assertFalse(RdsSignManager.verifyFileSign(context, sign, zip));
        File root = new File(dir, "hybrid");
        assertTrue(RdsFileManager.operateZipCompleteFile(zip, root));
        assertTrue(new File(root, "richtext.html").isFile());

        assertEquals(404, api().getResPatch(body, "other").execute().body().status);
    }

    /** The SDK's update as CodePushManager starts it: the package downloads, is refused, and the shipped pages stay. */
    @Test
    public void theSdkKeepsTheShippedPagesWhenThePackageIsRefused() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // a phone's mobile network, named as the request headers read it
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        DXYRdsSDK sdk = DXYRdsSDKBuilder.builder(context).setProjectId("idxyer").build();
        sdk.setDefaultRdsVersion(1);
        sdk.checkUpdate();
        RdsFilePathConfig paths = new RdsFilePathConfig(context, "idxyer", null);
        for (int i = 0; i < 100 && !paths.getDownloadPath_hybrid_zip().isFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(paths.getDownloadPath_hybrid_zip().isFile());
        assertEquals("file:///android_asset/idxyer/richtext.html", sdk.getHtmlFile("richtext.html"));
        assertFalse(new File(paths.getHybridResourceFile(), "richtext.html").exists());
    }
}
