package sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.sso.v2.model.SSOUserBean;

/** The signed-in account outlives the process through the app's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SSOAccountStoreTest {

    @Before
    public void openPreferences() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static SSOUserBean answer(String username, String token, String tempToken) {
        SSOUserBean bean = new SSOUserBean();
        bean.success = true;
        bean.username = username;
        bean.token = token;
        bean.tempToken = tempToken;
        return bean;
    }

    @Test
    public void savedAccountComesBackInANewStoreUntilReset() {
        new SSOAccountStore().save(answer("dr_li", "t-1", null));

        SSOAccountStore restarted = new SSOAccountStore();
        assertTrue(restarted.isLoggedIn());
        assertEquals("dr_li", restarted.getSessionId());
        assertEquals("t-1", restarted.accessToken);

        restarted.reset();
        SSOAccountStore again = new SSOAccountStore();
        assertFalse(again.isLoggedIn());
        assertEquals("", again.getUserName());
    }

    @Test
    public void anAccountStillToCompleteIsNotSignedInButKeepsItsName() {
        SSOAccountStore store = new SSOAccountStore();
        store.save(answer("dr_li", null, "temp-9"));

        assertFalse(store.isLoggedIn());
        assertEquals("dr_li", store.getUsername());
    }
}
