/*
 * Gives an X5 WebView the same reflective dispatch as BaseJsBridge. It differs in three ways: the
 * annotated method runs directly on the calling thread, the JSON is parsed before the lookup, and
 * a name with no match is only logged, with no fallback. Subclasses add @DXYJSBridgeInterface
 * methods that take (HashMap<String, String>, int).
 */
package hybrid.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import app.helper.DebugLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * X5内核使用JsBridge
 */

public class X5JsBridge {
    protected WebView webView;

    protected Context context;

    /**
     * The context comes from the WebView, which must not be null.
     */
    public X5JsBridge(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    /**
     * 网页调用的方法，反射调用的本地方法
     *
     * @param method   本地方法名
     * @param json     json参数
     * @param callbackCode  调用方法后，callback 网页的标识
     */
    @JavascriptInterface
    public void invoke(final String method, final String json, final int callbackCode) {

        DebugLog.debug("********************* method: " + method + " callbackcode: " +
                callbackCode + "  json: " + json);

        // Parsed before the lookup, so malformed JSON makes Gson throw out of invoke even when no
        // method matches.
        final HashMap<String, String> params = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());

        // Rebuilt by reflection on every call.
        final Method targetMethod = getDXYJSBridgeInterfaceMethod().get(method);

        if (targetMethod == null) {
            DebugLog.debug("没有定义方法:" + method);
            return;
        }

        //调用target Method
        try {
            DebugLog.debug("调用 method " + targetMethod.getName());
            // Runs on whatever thread called invoke, so target methods must post any view work
            // themselves. Only the two reflection exceptions are caught; others, such as a
            // signature mismatch, propagate.
            targetMethod.invoke(X5JsBridge.this, params, callbackCode);
        } catch (IllegalAccessException e) {
            DebugLog.debug("反射调用方法 " + method + " 失败, IllegalAccessException " + e.getMessage());
        } catch (InvocationTargetException e) {
            //执行方法时抛出异常, 打印对应的stack trace
            if (WebViewHelper.debugEnabled)
                e.printStackTrace();
            DebugLog.debug("反射调用方法 " + method + " 失败, InvocationTargetException " + e.getMessage()
                    + " cause:" + e.getCause().getMessage());
        }
    }


    /**
     * Keys are method names; for duplicates the last one scanned, the one highest in the
     * hierarchy, wins.
     */
    private HashMap<String, Method> getDXYJSBridgeInterfaceMethod() {
        HashMap<String, Method> methodHashMap = new HashMap<>();
        List<Method> methods = getMethodsAnnotatedWith(this.getClass(), DXYJSBridgeInterface.class);

        if (methods == null) {
            DebugLog.debug("没有发现定义了 @DXYJSBridgeInterface 的方法");
        } else {
            for (Method method : methods) {
                methodHashMap.put(method.getName(), method);
            }
        }
        return methodHashMap;
    }


    private List<Method> getMethodsAnnotatedWith(final Class<?> type,
                                                 final Class<? extends Annotation> annotation) {
        final List<Method> methods = new ArrayList<Method>();
        Class<?> klass = type;
        // Same upward walk as BaseJsBridge: stops before Object, includes non-public methods and
        // skips "invoke".
        while (klass != Object.class) {
            final List<Method> allMethods = new ArrayList<Method>(Arrays.asList(klass.getDeclaredMethods()));
            for (final Method method : allMethods) {
                if (TextUtils.equals(method.getName(), "invoke"))
                    continue;
                if (method.isAnnotationPresent(annotation)) {
                    methods.add(method);
                }
            }
            // move to the upper class in the hierarchy in search for more methods
            klass = klass.getSuperclass();
        }
        return methods;
    }

}
