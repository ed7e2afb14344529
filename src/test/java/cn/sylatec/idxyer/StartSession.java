package cn.sylatec.idxyer;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The start driver's session (run by StartDriver, not by the test suite): starts the stand-in server
 * (before the Application, which points the app's hosts at it), then the app's launcher, and carries out the commands read from standard input until "quit" or the end of the input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSession {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    /**
     * what the device's player finds at a media address the stand-in server hands out: a lesson plays for its
     * hour's length, a post's video for the length its post gives, other media of its hosts for three minutes
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String address = ReflectionHelpers.getField(source, "dataSource");
        // a lesson of the server, or a downloaded one (file courseId_hourId) while the app's local cache server serves it
        Matcher lesson = Pattern.compile("/media/(\\d+)\\.mp[34]$|^http://localhost:8080/video/+\\d+_(\\d+)\\?").matcher(address);
        if (lesson.find()) {
            boolean cached = lesson.group(2) != null;
            JsonObject hour = server.store().find("ocHours", "courseHourId", Integer.parseInt(lesson.group(cached ? 2 : 1)));
            return hour == null || cached && !served(address) ? null : new ShadowMediaPlayer.MediaInfo(hour.get("duration").getAsInt() * 1000, 0);
        }
        for (JsonObject post : server.store().all("posts")) {
            JsonObject video = post.has("video") && post.get("video").isJsonObject() ? post.getAsJsonObject("video") : null;
            if (video != null && video.has("duration") && address.equals(video.get("videoUrl").getAsString())) {
                return new ShadowMediaPlayer.MediaInfo(video.get("duration").getAsInt() * 1000, 0);
            }
        }
        return address.matches("https?://[^/]*medsite\\.example/.*\\.mp[34]") ? new ShadowMediaPlayer.MediaInfo(180_000, 0) : null;
    }

    /** whether the address answers with content, as the player reads it */
    private static boolean served(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 && in.read() >= 0;
            }
        } catch (IOException e) {
            return false;
        }
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void run() throws Exception {
        // the shots of a run go to a folder of their own: the one named by -Dshots=NAME, else the run's start time
        String run = System.getProperty("shots", new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date()));
        AppSession session = new AppSession(System.out, new File("target/shots", run));
        // a phone on mobile data names its network, as the sign-in headers read it (Robolectric's default
        // network has no names; Wi-Fi would start the home feed's auto-play)
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mSubtypeName", "LTE");
        AppSession.downloadService();
        // a bind to one of the app's own services gets that service, created and bound as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        session.surviveCrashes();
        AppSession.registerMedia(StartSession::media);
        session.launch();
        System.out.println("now: " + session.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && session.command(line.trim())) {
            System.out.flush();
        }
    }
}
