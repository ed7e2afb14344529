/*
 * Registers four in-app routes with RouteRegistry, each from its own RouteConfig that names a
 * path, the activity to open, and login, check and result flags, all false here. The video detail
 * route also sets four aliases and lists the same four names, in the same order, as both params
 * and query keys.
 */
package com.module.common.router;

import cn.sylatec.medtime.openclass.audio.play.AudioPlayActivity;
import cn.sylatec.medtime.openclass.cache.VideoCacheActivity;
import cn.sylatec.medtime.openclass.detail.VideoDetailActivity;
import cn.sylatec.medtime.openclass.order.VideoOrderActivity;

import router.RouteConfig;
import router.RouteRegistry;

public final class RouterMapVideo {
    public static void map() {
        RouteConfig config;

        //音频播放
        config = new RouteConfig();
        config.setPath("nativejump/audioPlay");
        config.setNeedLogin(false);
        config.setNeedCheck(false);
        config.setActivityClass(AudioPlayActivity.class);
        config.setNeedResult(false);
        RouteRegistry.register(config);


        // video detail
        config = new RouteConfig();
        // Entries are written through getAliases() after setAliases, so this relies on the getter
        // returning the array just set.
        config.setAliases(new String[4]);
        config.getAliases()[0] = "l";
        config.getAliases()[1] = "d";
        config.getAliases()[2] = "s";
        config.getAliases()[3] = "s";

        config.setPath("nativejump/videoDetail");
        config.setNeedLogin(false);
        config.setNeedCheck(false);
        config.setActivityClass(VideoDetailActivity.class);
        config.setNeedResult(false);
        // Params and query keys below hold the same names at the same indexes (0 id, 1 type, 2
        // fromCate, 3 keyword), so a change to one array needs the same change to the other.
        config.setParams(new String[4]);
        config.getParams()[0] = "id";
        config.getParams()[1] = "type";
        /*
         *点击来源
         */
        config.getParams()[2] = "fromCate";
        /*
         检索关键词
         */
        config.getParams()[3] = "keyword";

        config.setQueryKeys(new String[4]);
        config.getQueryKeys()[0] = "id";
        config.getQueryKeys()[1] = "type";
        /*
         *点击来源
         */
        config.getQueryKeys()[2] = "fromCate";
        /*
         检索关键词
         */
        config.getQueryKeys()[3] = "keyword";
        RouteRegistry.register(config);


        //视频下载管理
        config = new RouteConfig();
        config.setPath("nativejump/videoCache");
        config.setNeedLogin(false);
        config.setNeedCheck(false);
        config.setActivityClass(VideoCacheActivity.class);
        config.setNeedResult(false);
        RouteRegistry.register(config);


        //视频下单
        config = new RouteConfig();
        config.setPath("nativejump/videoOrder");
        config.setNeedLogin(false);
        config.setNeedCheck(false);
        config.setActivityClass(VideoOrderActivity.class);
        config.setNeedResult(false);
        RouteRegistry.register(config);

    }
}
