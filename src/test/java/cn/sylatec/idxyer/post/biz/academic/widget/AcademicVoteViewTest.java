package cn.sylatec.idxyer.post.biz.academic.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Vote;
import cn.sylatec.idxyer.model.VoteOption;
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;

/** The vote of a feed row: its options until the user has voted, then the counts; taps go to the feed. */
@RunWith(RobolectricTestRunner.class)
public class AcademicVoteViewTest {

    private final List<String> calls = new ArrayList<>();

    private final AcademicItemListener listener = (AcademicItemListener) Proxy.newProxyInstance(
            AcademicItemListener.class.getClassLoader(), new Class<?>[]{AcademicItemListener.class},
            (proxy, method, args) -> {
                calls.add(method.getName() + (method.getName().equals("onVoteOptionClick") ? " " + args[0] + " " + args[2] : ""));
                return null;
            });

    @Before
    public void preferences() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private RecyclerView show(boolean voted, boolean ended) {
        List<VoteOption> options = Arrays.asList(new VoteOption("8011", "华法林", 3, false),
                new VoteOption("8012", "新型口服抗凝药", 6, voted));
        Vote vote = new Vote(801, "你会选择哪种抗凝药？", ended, 9, "还剩3天", options, false, false);
        AcademicItemBean post = new AcademicItemBean();
        post.setEntityId("5002");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AcademicVoteView view = new AcademicVoteView(activity);
        activity.setContentView(view);
        view.bindData(vote, post, 4, listener);
        shadowOf(getMainLooper()).idle();
        return view.findViewById(R.id.rv_vote_options);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenVoteOffersItsOptions() {
        RecyclerView options = show(false, false);
        assertEquals("新型口服抗凝药", text(options.getChildAt(1), R.id.tv_option));
        options.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onVoteOptionClick 5002 1"), calls);
    }

    @Test
    public void afterVotingTheCountsShowAndATapAsksASignedOutUserToSignIn() {
        RecyclerView options = show(true, false);
        View chosen = options.getChildAt(1);
        assertEquals("6 ", text(chosen, R.id.tv_vote_join_count));
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        chosen.performClick();
        assertEquals(Arrays.asList("onRetryClick"), calls);
    }

    @Test
    public void anEndedVoteShowsCountsAndOpensThePost() {
        RecyclerView options = show(false, true);
        assertEquals("3 ", text(options.getChildAt(0), R.id.tv_vote_join_count));
        options.getChildAt(0).performClick();
        assertEquals(Arrays.asList("onClickFavorPost"), calls);
    }
}
