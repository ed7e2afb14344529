/*
 * Syncs the users that the current user follows into the following-user table. onHandleIntent
 * picks one of two paths through shouldSyncFollowingRecords. The record path reads change records
 * from a stored cursor. It gathers ids of types 0 and 2 into one batch fetch and runs a
 * FollowingUserQuery for each type 1 id. The other path pages through follow items, saving each
 * page and asking for the next one 300 ms later, until the pages run out or 50 requests have
 * completed. Both paths share the followingIds, pageBean and requestCount fields with their
 * callbacks.
 */
package cn.sylatec.idxyer.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.api.model.FollowItem;
import cn.sylatec.idxyer.api.model.FollowItemList;
import cn.sylatec.idxyer.api.model.FollowingRecordList;
import cn.sylatec.idxyer.api.model.FollowingUserList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.followinguser.FollowingUserContract;
import cn.sylatec.idxyer.provider.followinguser.FollowingUserQuery;
import cn.sylatec.idxyer.provider.followinguser.FollowingUserValuesBuilder;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowingUserService extends IntentService {

    public FollowingUserService() {
        super("FollowingUserService");
    }

    /**
     * Created fresh only on the record path; the record callback appends to it.
     */
    List<Integer> followingIds;

    PageBean pageBean;

    /**
     * Counts completed follow-item requests, failed or successful; paging stops once it reaches
     * 50.
     */
    int requestCount = 0;

    private ResultCallback recordCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
        }

        @Override public void success(String json) {
            FollowingRecordList recordList = JsonUtils.fromJson(json, FollowingRecordList.class);
            // The sync time is stamped as soon as a response arrives, even when it parses to null
            // or has no records.
            IDxyerApplication.setLastSyncTime(System.currentTimeMillis());
            if (recordList != null) {
                if (recordList.getItems() != null && recordList.getItems().size() > 0) {
                    for (FollowingRecordList.FollowingRecord record : recordList.getItems()) {
                        // Types 0 and 2 are batched for one fetch, type 1 triggers a query for
                        // that single user, and any other type is skipped.
                        if (record.getType() == 0 || record.getType() == 2) {
                            followingIds.add(record.getUserId());
                        } else if (record.getType() == 1) {
                            new FollowingUserQuery().setUserIds(
                                    new long[] { record.getUserId() }).execute(getContentResolver());
                        }
                    }
                    // The collected ids are joined into a single parameter, so ids 5 and 8 are
                    // sent as "5,8".
                    if (followingIds != null && followingIds.size() > 0) {
                        AnalysisReporter.sendWithParams(getBaseContext(), followingCallback,
                                ApiUrls.getFollowingUsersBaseUrl(),
                                ApiUrls.getFollowingIdsParam(TextUtils.join(",", followingIds)));
                    }
                }
            }
        }
    };

    /**
     * Writes the fetched users only when the list parses and is non-empty.
     */
    ResultCallback followingCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
        }

        @Override public void success(String json) {
            FollowingUserList followList = JsonUtils.fromJson(json, FollowingUserList.class);
            if (followList != null) {
                if (followList.getItems() != null && followList.getItems().size() > 0) {
                    saveFollowingUsers(followList.getItems());
                }
            }
        }
    };

    ResultCallback followItemCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
            // A failure counts toward the limit but schedules no further page, so paging ends at
            // the first failed request.
            requestCount++;

        }

        @Override public void success(String json) {
            requestCount++;
            FollowItemList itemList = JsonUtils.fromJson(json, FollowItemList.class);
            if (itemList != null) {
                // pageBean is replaced by the response's own page data, and that object drives the
                // next request's URL.
                pageBean = itemList.getPageBean();
                if (itemList.getItems() != null && itemList.getItems().size() > 0) {
                    saveFollowItems(itemList.getItems());
                }
                // Fetch the next page, at most 50 requests in all
                if (pageBean != null
                        && pageBean.getCurrent() < pageBean.getTotal()
                        && requestCount < 50) {
                    // The return value is discarded; the delayed request builds its URL from
                    // pageBean as it stands when the runnable runs.
                    pageBean.getNextPage();
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback; the next page is posted 300 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            AnalysisReporter.send(getBaseContext(), followItemCallback,
                                    ApiUrls.getFollowItemsUrl(IDxyerApplication.getCurrentUserId(), pageBean));
                        }
                    }, 300);
                } else {
                    // Reached once the last page is done, the response carries no page data, or
                    // the request limit is hit; for example, with current 3 of total 3 no more
                    // requests follow.
                    IDxyerApplication.setLastSyncTime(System.currentTimeMillis());
                }
            }
        }
    };

    @Override protected void onHandleIntent(Intent intent) {
        if (IDxyerApplication.shouldSyncFollowingRecords()) {
            followingIds = new ArrayList<>();
            AnalysisReporter.send(getBaseContext(), recordCallback,
                    ApiUrls.getFollowingRecordsUrl(IDxyerApplication.getRecordCursor(),
                            IDxyerApplication.getPageSize()));
        } else {
            // A new PageBean is built for the first request.
            pageBean = new PageBean();
            AnalysisReporter.send(getBaseContext(), followItemCallback,
                    ApiUrls.getFollowItemsUrl(IDxyerApplication.getCurrentUserId(), pageBean));
            // The done flag is set right after the first request is sent, before any page has been
            // saved.
            IDxyerApplication.setFollowingDone(true);
        }
    }

    /**
     * Writes one row per item in a single bulkInsert, taking the initial and pinyin from the
     * nickname; the caller passes only non-empty lists.
     */
    final void saveFollowItems(List<FollowItem> items) {
        ContentValues[] itemValueses = new ContentValues[items.size()];
        int i = 0;
        for (FollowItem item : items) {
            FollowingUserValuesBuilder builder = new FollowingUserValuesBuilder();
            builder.setCity(item.getCity());
            builder.setDoctor(item.isDoctor());
            builder.setDoctorStatus(item.getDoctorStatus());
            builder.setExpert(item.isExpert());
            builder.setExpertStatus(item.getExpertStatus());
            builder.setFollowed(item.isFollowed());
            builder.setFollowerCount(item.getFollowerCount());
            builder.setInBlacklist(item.isInBlacklist());
            builder.setInfoAvatar(item.getInfoAvatar120(getBaseContext()));
            builder.setInfoStatus(item.getInfoStatus());
            builder.setInfoUserId(item.getInfoUserId());
            builder.setInfoUsername(item.getInfoUsername());
            builder.setOrgUser(item.isOrgUser());
            builder.setScore(item.getScore());
            builder.setSection(item.getSection());
            builder.setStatusTitle(item.getStatusTitle());
            builder.setUserId(item.getUserId());
            builder.setUserName(item.getUserName());
            builder.setVisitTime(item.getVisitTime());
            builder.setNickname(item.getNickname());
            String pinyin = ToastUtil.toPinyin(item.getNickname());
            // An empty pinyin, or a first letter outside A-Z, is filed under "#".
            String initial = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            // A nickname whose pinyin is "zhang" gets "Z"; one whose pinyin starts with "3" fails
            // the A-Z match and gets "#".
            if (initial.matches("[A-Z]")) {
                builder.setInitial(initial.toUpperCase());
            } else {
                builder.setInitial("#");
            }
            builder.setPinyin(pinyin);
            itemValueses[i] = builder.build();
            i++;
        }
        getContentResolver().bulkInsert(FollowingUserContract.CONTENT_URI, itemValueses);
    }

    /**
     * Unlike saveFollowItems, rows are forced to followed and not blacklisted, and pinyin comes
     * from infoUsername instead of nickname. The user id is taken from the nested id object only
     * when that object is present. Nickname and visit time are not set.
     */
    final void saveFollowingUsers(List<FollowingUserList.FollowingUser> items) {
        ContentValues[] itemValueses = new ContentValues[items.size()];
        int i = 0;
        for (FollowingUserList.FollowingUser item : items) {
            FollowingUserValuesBuilder builder = new FollowingUserValuesBuilder();
            builder.setCity(item.getCity());
            builder.setDoctor(item.isDoctor());
            builder.setDoctorStatus(item.getDoctorStatus());
            builder.setExpert(item.isExpert());
            builder.setExpertStatus(item.getExpertStatus());
            builder.setFollowed(true);
            builder.setFollowerCount(item.getFollowerCount());
            builder.setInBlacklist(false);
            builder.setInfoAvatar(item.getInfoAvatar120(getBaseContext()));
            builder.setInfoStatus(item.getInfoStatus());
            builder.setInfoUserId(item.getInfoUserId());
            builder.setInfoUsername(item.getInfoUsername());
            builder.setOrgUser(item.isOrgUser());
            builder.setScore(item.getScore());
            builder.setSection(item.getSection());
            if (item.getId() != null) {
                builder.setUserId(item.getId().getFollowingId());
            }
            builder.setUserName(item.getUserName());
            String pinyin = ToastUtil.toPinyin(item.getInfoUsername());
            String initial = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (initial.matches("[A-Z]")) {
                builder.setInitial(initial.toUpperCase());
            } else {
                builder.setInitial("#");
            }
            builder.setPinyin(pinyin);
            itemValueses[i] = builder.build();
            i++;
        }
        getContentResolver().bulkInsert(FollowingUserContract.CONTENT_URI, itemValueses);
    }
}
