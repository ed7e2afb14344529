package cn.sylatec.library.dxycore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import app.core.AppCore;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.startup.data.remote.GuideService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import startup.guide.GuideRepository;

/**
 * The BBS signature as the guide's request carries it to the server: timestamp and noncestr are added,
 * "sign" is the SHA-1 of every field in key order with the app sign key among them, and the key itself
 * never leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgorithmUtilsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void guideRequestIsSignedOverSortedFieldsWithTheKey() throws Exception {
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        final Map<String, String> sent = new TreeMap<>();
        server.route("bbsapi.medsite.example", "GET", "/newapi/homepage/attention-data/load", request -> {
            sent.putAll(request.params());
            return new com.google.gson.JsonObject();
        });
        GuideService service = core.getDaggerDelegate().getAppComponent().bbsRetrofit().create(GuideService.class);

        new GuideRepository(service).getAttention().blockingFirst();

        assertFalse(sent.containsKey("appSignKey"));
        assertEquals(8, sent.get("noncestr").length());
        assertNotNull(sent.get("timestamp"));
        // the request's own fields: the common parameters the client adds on the way are not signed
        Map<String, String> fields = new TreeMap<>();
        fields.put("noncestr", sent.get("noncestr"));
        fields.put("timestamp", sent.get("timestamp"));
        fields.put("appSignKey", DxySignUtil.getBBSAppSignKey(AppCore.env != AppCore.Env.ENV_PRD));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%040x", new BigInteger(1, digest)), sent.get("sign"));
    }
}
