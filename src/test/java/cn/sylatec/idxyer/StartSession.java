package cn.sylatec.idxyer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start driver's session (run by StartDriver, not by the test suite): starts the app's launcher
 * and carries out the commands read from standard input until "quit" or the end of the input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSession {

    @Test
    public void run() throws Exception {
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        System.out.println("now: " + session.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && session.command(line.trim())) {
            System.out.flush();
        }
    }
}
