package reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * 收到补丁时的检查（Tinker 默认检查：开关、文件、签名、进程）。
 */
public class HotfixPatchListener extends DefaultPatchListener {

    public HotfixPatchListener(Context context) {
        super(context);
    }
}
