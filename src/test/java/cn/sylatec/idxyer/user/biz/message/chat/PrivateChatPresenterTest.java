package cn.sylatec.idxyer.user.biz.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.repository.UserRepository;
import app.error.ApiError;
import app.remote.di.UserServiceProvider;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.model.MessageSend;
import cn.sylatec.idxyer.user.data.model.PrivateChatItem;
import cn.sylatec.sso.v2.model.SSOUserBean;
import di.AppComponent;
import server.StandInServer;
import sso.SSOAccountStore;

/** A private chat sends through the stand-in server and reads the conversation back; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatPresenterTest {

    /** what the chat screen is shown, in order */
    static class Screen implements PrivateChatView {
        final BlockingQueue<Object> shown = new ArrayBlockingQueue<>(10);

        @Override public void showHistory(List<PrivateChatItem> items) { shown.add(items); }
        @Override public void showSentMessage(MessageSend message) { shown.add(message); }
        @Override public void showMessageSending(MessageSend message) { }
        @Override public void showSendError(ApiError error) { shown.add(error == null ? "error" : error); }
        @Override public void showActionState(BaseState state) { }
        @Override public void showState(BaseState state) { }
        @Override public void hideLoading() { }
        @Override public void onCompleted2(ApiError error) { }
        @Override public void showNextDialog() { }
        @Override public void onItemSelected(int position) { }
        @Override public void onRefresh() { }

        Object next() throws InterruptedException {
            Object o = shown.poll(10, TimeUnit.SECONDS);
            if (o == null) {
                throw new AssertionError("the screen was shown nothing");
            }
            return o;
        }
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sentMessageComesBackInTheConversation() throws Exception {
        StandInServer.start();
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        AppComponent app = core.getDaggerDelegate().getAppComponent();
        UserServiceProvider services = new UserServiceProvider();
        UserRepository repository = new UserRepository(services.provideProfileService(app.mainRetrofit()),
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
        SSOAccountStore.getInstance(null).save(me);
        PrivateChatPresenter presenter = new PrivateChatPresenter(repository);
        Screen screen = new Screen();
        presenter.attachView(screen);

        presenter.sendMessage(" ", "dr_wang");
        assertTrue(screen.next() instanceof ApiError);

        presenter.sendMessage("明天见", "dr_wang");
        assertEquals("明天见", ((MessageSend) screen.next()).getItems().getBody());

        presenter.loadChatHistory("dr_wang", 20, ""); // the page size PrivateChatActivity asks for
        List<PrivateChatItem> history = (List<PrivateChatItem>) screen.next();
        assertEquals(4, history.size());
        assertEquals("明天见", history.get(history.size() - 1).getBody());
    }
}
