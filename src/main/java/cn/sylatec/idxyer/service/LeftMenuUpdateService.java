/*
 * A started service that fetches notices and the first 20 messages, writes them to their tables,
 * and stops itself once both requests have finished. Each callback sets its own done flag on
 * success or failure, then passes the other request's flag to stopIfFinished. Whichever request
 * finishes second therefore calls stopSelf with the start id saved in onStartCommand. Notices go
 * through an UnreadQueryBuilder run before the new rows are inserted; messages are written with
 * one bulkInsert.
 */
package cn.sylatec.idxyer.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import cn.sylatec.idxyer.api.model.MessageList;
import cn.sylatec.idxyer.api.model.MessageNoticeItems;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.message.MessageContract;
import cn.sylatec.idxyer.provider.message.MessageValuesBuilder;
import cn.sylatec.idxyer.provider.notice.NoticeContract;
import cn.sylatec.idxyer.provider.notice.NoticeValuesBuilder;
import cn.sylatec.idxyer.provider.notice.UnreadQueryBuilder;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;

import java.util.List;

public class LeftMenuUpdateService extends Service {

    /**
     * The latest start id; stopSelf(int) stops the service only if no newer start has arrived
     * since.
     */
    private int startId;

    /**
     * Both flags start false; the service stops only after both have been set.
     */
    boolean noticeDone = false;

    boolean messageDone = false;

    private ResultCallback messageCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
            messageDone = true;
            stopIfFinished(noticeDone);
        }

        @Override public void success(String json) {
            MessageList list = JsonUtils.fromJson(json, MessageList.class);
            // A null or empty list writes nothing, but the request still counts as finished.
            if (list != null && list.getItems() != null && list.getItems().size() > 0) {
                saveMessages(list.getItems());
            }
            messageDone = true;
            stopIfFinished(noticeDone);
        }
    };

    private ResultCallback noticeCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
            noticeDone = true;
            stopIfFinished(messageDone);
        }

        @Override public void success(String json) {
            MessageNoticeItems notices = JsonUtils.fromJson(json, MessageNoticeItems.class);
            if (notices != null) {
                // Even a null item list runs the unread query; only the insert is skipped.
                clearAndSaveNotices(notices.getItems());
            }
            noticeDone = true;
            stopIfFinished(messageDone);
        }
    };

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The notice request is sent first, then messages from offset 0 with a count of 20; responses
     * may finish in either order, which the two flags handle.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        AnalysisReporter.send(getBaseContext(), noticeCallback, ApiUrls.getNoticesUrl(true));
        AnalysisReporter.send(getBaseContext(), messageCallback, ApiUrls.getMessagesUrl(0, 20));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The unread query runs before the insert so it acts on the stored notices as they were before
     * this batch.
     */
    private void clearAndSaveNotices(List<MessageNoticeItems.MessageNoticeItem> noticeItems) {
        UnreadQueryBuilder unreadQueryBuilder = new UnreadQueryBuilder();
        unreadQueryBuilder.execute(getContentResolver());
        insertNotices(noticeItems);
    }

    private void insertNotices(List<MessageNoticeItems.MessageNoticeItem> noticeItems) {
        // A null or empty list inserts nothing.
        if (noticeItems != null && noticeItems.size() >= 1) {
            ContentValues[] noticeValueses = new ContentValues[noticeItems.size()];
            for (int i = 0; i < noticeItems.size(); i++) {
                MessageNoticeItems.MessageNoticeItem messageNoticeItem = noticeItems.get(i);
                NoticeValuesBuilder builder = new NoticeValuesBuilder();
                builder.setBody(messageNoticeItem.getBody());
                builder.setCreateTime(messageNoticeItem.getCreateTime());
                builder.setSubject(messageNoticeItem.getSubject());
                builder.setUnread(messageNoticeItem.isUnread());
                noticeValueses[i] = builder.build();
            }
            getContentResolver().bulkInsert(NoticeContract.CONTENT_URI, noticeValueses);
        }
    }

    /**
     * Writes every message in one bulkInsert; accountId and userId both take the message's user
     * id. The caller passes only non-empty lists.
     */
    final void saveMessages(List<MessageList.Message> messages) {
        ContentValues[] messageValueses = new ContentValues[messages.size()];
        int i = 0;
        for (MessageList.Message msg : messages) {
            MessageValuesBuilder builder = new MessageValuesBuilder();
            builder.setCity(msg.getCity());
            builder.setCreateTime(msg.getCreateTime());
            builder.setDoctor(msg.isDoctor());
            builder.setDoctorStatus(msg.getDoctorStatus());
            builder.setExpert(msg.isExpert());
            builder.setExpertStatus(msg.getExpertStatus());
            builder.setInfoAvatar(msg.getInfoAvatar());
            builder.setUserId(msg.getUserId());
            builder.setInfoUsername(msg.getInfoUsername());
            builder.setFollowerCount(msg.getFollowerCount());
            builder.setSection(msg.getSection());
            builder.setScore(msg.getScore());
            builder.setId(msg.getId());
            builder.setAccountId(msg.getUserId());
            builder.setSenderUserId(msg.getSenderUserId());
            builder.setSenderUsername(msg.getSenderUsername());
            builder.setLastMessageSimple(msg.getLastMessageSimple());
            builder.setUnreadCount(msg.getUnreadCount());
            builder.setModifyTime(msg.getModifyTime());
            builder.setInfoStatus(msg.getInfoStatus());
            builder.setOrgUser(msg.isOrgUser());
            builder.setExpertUser(msg.isExpertUser());
            builder.setNickname(msg.getNickname());
            messageValueses[i++] = builder.build();
        }
        getContentResolver().bulkInsert(MessageContract.CONTENT_URI, messageValueses);
    }

    /**
     * Receives the other request's flag, so it stops only when both requests are done.
     */
    private void stopIfFinished(boolean finished) {
        if (finished) {
            stopSelf(startId);
        }
    }
}
