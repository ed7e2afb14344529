/*
 * Keeps the ad cache and the queue of impression stats in one preference file, both as Gson JSON.
 * The ad cache is a map from zone id to ads; it is read back whole on each lookup and one ad is
 * drawn from it at random. Each impression becomes a stats item that is uploaded at once when a
 * network is available, or appended to the stored queue otherwise; uploadPendingPosts sends that
 * queue later. Every upload is wrapped by buildPostList, which adds the system id, a timestamp in
 * seconds, a nonce and a signature.
 */
package app.ad.store;

import android.content.Context;
import android.text.TextUtils;

import app.ad.init.AppConfig;
import app.ad.prefs.AdPostUtil;
import app.ad.prefs.PrefsHelper;

import cn.sylatec.library.ad.http.AdHttpManager;
import cn.sylatec.library.ad.jni.DXYAdJni;
import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.ad.model.PostAdvertisementBean;
import cn.sylatec.library.ad.model.PostAdvertisementListBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDataStore {

    private static AdDataStore instance;

    static {
        // Loaded once, when the class is initialized and before any instance exists.
        System.loadLibrary("dxy-ad");
    }

    public static AdDataStore getInstance() {
        // Created lazily on the first call, without locking.
        if (instance == null) {
            instance = new AdDataStore();
        }
        return instance;
    }

    private AdDataStore() {
    }

    public AdvertisementBean pickRandomAd(Context context, String zoneId) {
        List<AdvertisementBean> beans = new ArrayList<AdvertisementBean>();
        // The map is null when nothing is cached, and an unknown zone gives a null list. Both lead
        // to a null result.
        Map<String, List<AdvertisementBean>> adMap = loadAdData(context);
        if (adMap != null) {
            beans = adMap.get(zoneId);
        }
        if (beans != null && beans.size() > 0) {
            AdvertisementBean result;
            Map<String, AdvertisementBean> beanRelationMap = new HashMap<String, AdvertisementBean>();
            // Keyed by material id, so if two ads in a zone share an id, the later one replaces
            // the earlier. The array below still holds both ids, so that later ad is drawn with
            // double weight.
            for (AdvertisementBean bean : beans) {
                beanRelationMap.put(bean.getMaterial_id(), bean);
            }
            int[] beanMaterialArray = new int[beans.size()];
            for (int i = 0; i < beans.size(); i++) {
                // Each material id must parse as an int, or Integer.valueOf throws
                // NumberFormatException.
                beanMaterialArray[i] = Integer.valueOf(beans.get(i).getMaterial_id());
            }
            // Math.random is in [0,1). With 3 ads the product is in [0,3), and truncation gives
            // index 0, 1 or 2, each equally likely.
            double randomVal = Math.random() * beanMaterialArray.length;
            int randomIndex = (int) randomVal;
            result = beanRelationMap.get(String.valueOf(beanMaterialArray[randomIndex]));
            return result;
        }
        return null;
    }

    public AdvertisementBean getAd(Context context, String zoneId) {
        return pickRandomAd(context, zoneId);
    }

    public void saveAdData(Context context, Map<String, List<AdvertisementBean>> dataMap) {
        List<String> list = new ArrayList<String>();
        for (String key : dataMap.keySet()) {
            list.add(key);
        }
        Gson gson = new Gson();
        // Replaces the whole cache, so zones absent from dataMap are dropped.
        String json = gson.toJson(dataMap);
        PrefsHelper.putPref(context, "dxy_ad", "ad_data", json);
    }

    private Map<String, List<AdvertisementBean>> loadAdData(Context context) {
        Map<String, List<AdvertisementBean>> dataMap;
        String json = (String) PrefsHelper.getPref(context, "dxy_ad", "ad_data", "");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic map type, which Gson needs to rebuild
            // AdvertisementBean lists rather than plain maps.
            Type type = new TypeToken<Map<String, List<AdvertisementBean>>>() {
            }.getType();
            Gson gson = new Gson();
            dataMap = gson.fromJson(json, type);
        } else {
            return null;
        }
        return dataMap;
    }

    private PostAdvertisementListBean buildPostList(List<PostAdvertisementBean> list) {
        PostAdvertisementListBean listBean = new PostAdvertisementListBean();
        listBean.setItems(list);

        final String appId = String.valueOf(AppConfig.sysId);
        listBean.setAppid(appId);
        // Seconds since the epoch: 1000500 ms gives "1000", and the nonce becomes
        // "android-sdk-1000".
        final String timestamp = String.valueOf(new Date().getTime() / 1000);
        listBean.setTimestamp(timestamp);
        final String nonce = "android-sdk-" + timestamp;
        listBean.setNonce(nonce);

        // The signed string lists the parameters in a fixed order, e.g.
        // "appid=12&appkey=K&nonce=android-sdk-1000&timestamp=1000". The app key goes only into
        // the signature and is not set on the list bean here.
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(appId).append("&");
        String appKey = new DXYAdJni().getAppKey();
        sb.append("appkey=").append(appKey).append("&");
        sb.append("nonce=").append(nonce).append("&");
        sb.append("timestamp=").append(timestamp);
        String sign = AdPostUtil.sign(sb.toString());
        listBean.setSign(sign);

        return listBean;
    }

    public void uploadPendingPosts(Context context) {
        if (AdPostUtil.isNetworkAvailable(context)) {
            // Reads the queue that appendPostData writes. This method does not remove it;
            // clearPostData is the method that does.
            String json = (String) PrefsHelper.getPref(context, "dxy_ad", "ad_post_data", "");
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<PostAdvertisementBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<PostAdvertisementBean> list = gson.fromJson(json, type);
                AdHttpManager.getInstance(context).uploadStatsAndNotify(context, buildPostList(list));
            }
        }
    }

    public void recordAdEvent(Context context, AdvertisementBean adBean) {
        if (adBean != null) {
            // Copies the ad's ids and page id. It adds the system id, a formatted time, the epoch
            // milliseconds and the device session id as username.
            PostAdvertisementBean pb = new PostAdvertisementBean();
            pb.setSys_id(String.valueOf(AppConfig.sysId));
            pb.setSource(adBean.getSource());
            String time = AdPostUtil.getTime();
            pb.setTime(time);
            long atime = System.currentTimeMillis();
            pb.setAtime(String.valueOf(atime));
            String sessionId = DeviceInfoUtil.getSessionId(context);
            pb.setUsername(sessionId);
            pb.setZone_id(adBean.getZone_id());
            pb.setSlot_id(adBean.getSlot_id());
            pb.setBanner_id(adBean.getBanner_id());
            pb.setCampaign_id(adBean.getCampaign_id());
            pb.setAdvertiser_id(adBean.getAdvertiser_id());
            pb.setSite_id(adBean.getSite_id());
            pb.setBranch_id(adBean.getBranch_id());
            pb.setColumn_id(adBean.getColumn_id());
            pb.setMaterial_id(adBean.getMaterial_id());
            pb.setPage_id(adBean.getPage_id());

            List<PostAdvertisementBean> list = new ArrayList<PostAdvertisementBean>();
            list.add(pb);

            // Online events are sent alone right away. Offline ones join the stored queue for the
            // next uploadPendingPosts.
            boolean netWorkAvailable = AdPostUtil.isNetworkAvailable(context);
            if (netWorkAvailable) {
                AdHttpManager.getInstance(context).uploadStats(context, buildPostList(list));
            } else {
                appendPostData(context, list);
            }
        }
    }

    public void clearPostData(Context context) {
        PrefsHelper.removePref(context, "dxy_ad", "ad_post_data");
    }

    public void clearAdData(Context context) {
        PrefsHelper.removePref(context, "dxy_ad", "ad_data");
    }

    public void appendPostData(Context context, List<PostAdvertisementBean> postList) {
        String json = (String) PrefsHelper.getPref(context, "dxy_ad", "ad_post_data", "");
        // Stored items stay in front and new items follow them. For example, a stored list of 2
        // plus 1 new event is written back as 3.
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<PostAdvertisementBean>>() {
            }.getType();
            Gson gson = new Gson();
            List<PostAdvertisementBean> list = gson.fromJson(json, type);
            list.addAll(postList);
            postList = list;
        } else if (postList == null || postList.size() <= 0) {
            postList = new ArrayList<PostAdvertisementBean>();
        }
        // An empty list is never written, so an empty queue stays a missing key.
        if (postList.size() > 0) {
            Gson gson = new Gson();
            String result = gson.toJson(postList);
            PrefsHelper.putPref(context, "dxy_ad", "ad_post_data", result);
        }
    }

}
