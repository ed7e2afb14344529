package helper;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sylatec.idxyer.model.Analysis;
import config.UrlConfig;

/**
 * 统计上报的地址与参数
 */
public class ShareParams2 {

    /** 事件统计的地址（与 AcademicCircleService 的事件上报相同） */
    public static String getAnalysisUrl() {
        return UrlConfig.bbsApiHost + "/snsapi/event/log";
    }

    /** 统计事件的表单参数 */
    public static Map<String, String> toParams(Analysis analysis) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", String.valueOf(analysis.getUserId()));
        params.put("position", String.valueOf(analysis.getPosition()));
        params.put("type", String.valueOf(analysis.getType()));
        params.put("message", analysis.getMessage());
        params.put("referer", analysis.getReferer());
        return params;
    }
}
