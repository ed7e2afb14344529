package reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * 补丁加载的结果上报（Tinker 默认处理：失败时清理或回滚补丁）。
 */
public class HotfixLoadReporter extends DefaultLoadReporter {

    public HotfixLoadReporter(Context context) {
        super(context);
    }
}
