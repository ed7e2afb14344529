package cn.sylatec.idxyer.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.repository.UserRepository;
import app.remote.di.UserServiceProvider;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.model.SSOUserBean;
import dagger.android.AndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import di.AppComponent;
import server.StandInServer;
import sso.SSOAccountStore;

/** The home screen's "mine" tab shows the signed-in user's counts as the stand-in server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    static UserRepository repository;

    /** the home screen's place for the tab; hands the fragment the user repository as the app component does */
    public static class Host extends AppCompatActivity implements HasSupportFragmentInjector {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public AndroidInjector<Fragment> supportFragmentInjector() {
            return fragment -> ((MineFragment) fragment).dataManager = repository;
        }
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void signedInUserSeesTheirCounts() throws Exception {
        StandInServer.start();
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        AppComponent app = core.getDaggerDelegate().getAppComponent();
        UserServiceProvider services = new UserServiceProvider();
        repository = new UserRepository(services.provideProfileService(app.mainRetrofit()),
                services.provideProfileServiceUpdate(app.bbsRetrofit()),
                services.provideTalentService(app.talentRetrofit()),
                services.provideMessageService(app.mainRetrofit()),
                services.provideDocumentsService(app.mainRetrofit()),
                services.provideAuthService(app.authRetrofit()),
                services.provideUserGradeService(app.mainRetrofit()),
                services.provideMessageServiceUpdate(app.bbsRetrofit()));
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        TextView stats = host.findViewById(R.id.mine_stats);
        long end = SystemClock.uptimeMillis() + 10000;
        while (stats.getText().length() == 0 && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("我", ((TextView) host.findViewById(R.id.mine_name)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.mine_login).getVisibility());
        // one post and two favourites stored for user 1, who follows one user
        assertEquals(host.getString(R.string.mine_statistics, 1, 2, 1), stats.getText().toString());
    }
}
