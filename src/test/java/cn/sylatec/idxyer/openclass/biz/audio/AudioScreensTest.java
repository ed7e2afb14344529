package cn.sylatec.idxyer.openclass.biz.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivity;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;
import res.R;
import server.StandInServer;

/**
 * The audio course screens as the app opens them (the Application started, its open-class injector in place),
 * reading what they show from the stand-in server; the player's service is the one its screen starts and binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** the texts of the visible views with this id, the view laid out on a long phone screen */
    public static List<String> texts(View root, int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** the service as the system hands it to a screen that binds it */
    public static AudioPlayService bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayService.class),
                new ComponentName(app, AudioPlayService.class), service.onBind(null));
        return service;
    }

    @Test
    public void playerShowsTheLessonItsServicePlays() throws Exception {
        // a device that can play any stream the server hands out
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(420_000, 0));
        AudioPlayService service = bindableService();
        AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class).setup().get();
        settle();
        service.setMode(5);
        service.loadAudioPlay(202, 20211);
        settle();
        assertEquals(List.of("听诊器的发明"), texts(activity.getWindow().getDecorView(), R.id.course_play_title_tv));
        assertTrue(service.isPlaying());
    }

    @Test
    public void chosenSpeedReachesThePlayingService() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(420_000, 0));
        AudioPlayService service = bindableService();
        AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class).setup().get();
        settle();
        service.setMode(5);
        service.loadAudioPlay(202, 20211);
        settle();
        activity.findViewById(R.id.audio_play_seed_tv).performClick();
        settle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("audio_speed");
        dialog.getDialog().findViewById(R.id.list_dialog_item_third).performClick();
        settle();
        float speed = 0f;
        for (java.lang.reflect.Method m : AudioPlayService.class.getMethods()) {
            // the speed property (Kotlin also declares a getPlaybackSpeed() that reads the player)
            if (m.getName().equals("getPlaybackSpeed") && m.getReturnType() == float.class) {
                speed = (float) m.invoke(service);
            }
        }
        assertEquals(1.5f, speed, 0f);
        assertEquals("1.5倍速", ((TextView) activity.findViewById(R.id.audio_play_seed_tv)).getText().toString());
    }

    @Test
    public void notificationButtonStartsTheServiceWithItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.sylatec.audio.STATUS_BAR_ACTIONS").putExtra("notification_extra", "audio_next"));
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayService.class.getName(), started.getComponent().getClassName());
        assertEquals("cn.sylatec.idxyer.AUDIO_ACTION_PLAY_NEXT", started.getAction());
    }

    @Test
    public void catalogueListsTheCoursesLessons() throws Exception {
        bindableService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("courseId", 202);
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        settle();
        assertEquals(List.of("听诊器的发明", "洗手的故事"),
                texts(activity.getWindow().getDecorView(), R.id.audio_list_sub_content_tv));
    }

    /** the angle, in [0, 360), that the view turns its picture by when it draws */
    private static long drawnAngle(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        float[] m = new float[9];
        canvas.getMatrix().getValues(m);
        return (Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))) + 360) % 360;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLessonSpinnerReattachedQuicklyStillTurnsOneStepATick() throws Exception {
        bindableService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("courseId", 202);
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        settle();
        View spinner = activity.findViewById(R.id.audio_list_spin_loading);
        ViewGroup row = (ViewGroup) spinner.getParent();
        int at = row.indexOfChild(spinner);
        row.removeView(spinner);
        row.addView(spinner, at);
        long before = drawnAngle(spinner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // ticks at 0, 166, ... 996 ms
        assertEquals((before + 7 * 30) % 360, drawnAngle(spinner));
    }

    @Test
    public void freeListShowsTheTrialLessons() throws Exception {
        bindableService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeAudioActivity.class)
                .putExtra("courseId", 201).putExtra("title", "医学人文十讲").putExtra("coverUrl", "");
        FreeAudioActivity activity = Robolectric.buildActivity(FreeAudioActivity.class, intent).setup().get();
        settle();
        List<String> shown = texts(activity.getWindow().getDecorView(), R.id.tv_course_class_name);
        assertTrue(shown.toString(), shown.contains("第一讲 倾听"));
    }
}
