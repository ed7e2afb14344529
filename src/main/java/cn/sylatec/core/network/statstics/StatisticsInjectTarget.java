package cn.sylatec.core.network.statstics;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * 统计上报的入口，进程内唯一；核心组件通过 injectStatisticsMembers 注入 {@link StatisticsService}。
 */
public class StatisticsInjectTarget {

    private static final StatisticsInjectTarget INSTANCE = new StatisticsInjectTarget();

    StatisticsService statisticsService;

    public static StatisticsInjectTarget getInstance() {
        return INSTANCE;
    }

    public Observable<JsonObject> uploadShare(String ids, String types, String plans) {
        return statisticsService.uploadShare(ids, types, plans);
    }
}
