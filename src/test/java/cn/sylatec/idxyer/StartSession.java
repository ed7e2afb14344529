package cn.sylatec.idxyer;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void run() throws Exception {
        AppSession session = new AppSession(System.out, new File("target/shots"));
        // a phone on mobile data names its network, as the sign-in headers read it (Robolectric's default
        // network has no names; Wi-Fi would start the home feed's auto-play)
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mSubtypeName", "LTE");
        AppSession.downloadService();
        // a bind to one of the app's own services gets that service, created and bound as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        session.surviveCrashes();
        session.launch();
        System.out.println("now: " + session.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && session.command(line.trim())) {
            System.out.flush();
        }
    }
}
