package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.GradeRightItem;
import cn.sylatec.core.model.User;
import cn.sylatec.sso.v2.model.SSOUserBean;
import sso.SSOAccountStore;

/** Who is signed in: the saved session, the profile kept with it, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Before
    public void signInAfreshStart() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean answer = new SSOUserBean();
        answer.username = "dr_li";
        answer.token = "t-1";
        answer.nickname = "Li";
        SSOAccountStore.getInstance(null).save(answer);
    }

    private static User profile(long id, String nickname) {
        User user = new User();
        user.setUserId(id);
        user.setNickname(nickname);
        return user;
    }

    @Test
    public void profileAndMembershipComeBackAtTheNextStart() {
        UserManager manager = UserManager.getInstance();
        manager.setUser(profile(42L, ""));
        manager.setMemberStatus(true, false);

        UserManager restarted = new UserManager();
        restarted.init();
        assertTrue(restarted.isLogin());
        assertFalse(restarted.needLogin());
        assertEquals("dr_li", restarted.getDxyUserName());
        assertEquals("t-1", restarted.getToken());
        assertEquals(42L, restarted.getUserId());
        assertEquals("Li", restarted.getNickName());
        assertTrue(restarted.isMember());
    }

    @Test
    public void logoutForgetsSessionAndProfile() {
        UserManager manager = UserManager.getInstance();
        manager.setUser(profile(42L, "Li"));
        manager.setMemberStatus(true, true);

        manager.logout();

        assertTrue(manager.isLoggedOut());
        assertEquals(0L, manager.getUserId());
        UserManager restarted = new UserManager();
        restarted.init();
        assertNull(restarted.getUser());
        assertFalse(restarted.isVip());
        assertFalse(restarted.isLogin());
    }

    @Test
    public void onlyRightsReachedCountAndTalentLapsesAtItsEndTime() {
        GradeRightItem reached = new GradeRightItem();
        reached.setType(10);
        reached.setStatus(1);
        GradeRightItem notReached = new GradeRightItem();
        notReached.setType(8);
        UserManager manager = UserManager.getInstance();
        manager.setGradeRights(Arrays.asList(reached, notReached));
        assertTrue(manager.hasIdentity(manager.getIdentities(), 10));
        assertFalse(manager.hasRight(manager.getRights(), 8));

        User talent = profile(7L, "Li");
        talent.setTalent(true);
        talent.setTaskEndTime(System.currentTimeMillis() - 1000);
        manager.setUser(talent);
        assertTrue(manager.isTalentExpired());
        assertFalse(manager.hasTalentRights());
        talent.setTaskEndTime(System.currentTimeMillis() + 60000);
        assertTrue(manager.isTalentActive());
    }
}
