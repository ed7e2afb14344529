package cn.sylatec.idxyer.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.idxyer.api.model.BaseState;

/**
 * The older screens' check of a parsed answer (BaseState.isSuccess); a failure shows the server's
 * message.
 */
public final class ResponseChecker {

    private ResponseChecker() {
    }

    public static boolean check(Context context, BaseState state) {
        if (state == null) {
            return false;
        }
        if (state.isSuccess()) {
            return true;
        }
        if (!TextUtils.isEmpty(state.getMessage())) {
            ToastUtil.show(context, state.getMessage());
        }
        return false;
    }

    /** the form parameters of a request, to which the caller adds its own */
    public static Map<String, String> createParams() {
        return new HashMap<>();
    }
}
