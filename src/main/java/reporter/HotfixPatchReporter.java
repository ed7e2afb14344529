package reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * 补丁合成过程的上报（Tinker 默认处理）。
 */
public class HotfixPatchReporter extends DefaultPatchReporter {

    public HotfixPatchReporter(Context context) {
        super(context);
    }
}
