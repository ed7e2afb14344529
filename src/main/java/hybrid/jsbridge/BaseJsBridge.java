/*
 * Base class for objects exposed to page JavaScript in an android.webkit WebView. A page calls
 * invoke with a method name, a JSON string and a callback code. invoke looks for a same-named
 * method marked @DXYJSBridgeInterface on the concrete subclass or its superclasses, parses the
 * JSON into a string map, and calls that method with (params, callbackCode) on the WebView's
 * thread. Names with no annotated method go to the subclass's abstract invoke as a JSONObject.
 * callJavaScriptFunction works the other way, evaluating script in the page.
 */
package hybrid.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.helper.DebugLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网页调用本地方法的 JsBridge 基类
 */
public abstract class BaseJsBridge {

  protected WebView mWebView;
  protected Context mContext;

  /**
   * The context comes from the WebView, so webView must not be null.
   */
  public BaseJsBridge(WebView webView) {
    mWebView = webView;
    mContext = mWebView.getContext();
  }

  /**
   * 网页调用的方法，反射调用的本地方法
   *
   * @param method 本地方法名
   * @param json json参数
   * @param callbackCode 调用方法后，callback 网页的标识
   */
  @JavascriptInterface
  public void invoke(final String method, final String json, final int callbackCode) {

    // Called by the WebView on its JavaScript bridge thread, not the UI thread.
    DebugLog.debug("********************* method: " + method + " callbackcode: " + callbackCode
        + "  json: " + json);

    // The map is rebuilt by reflection on every call. The scan runs from the subclass upward, so a
    // superclass method with the same name replaces the subclass one.
    final Method targetMethod = getDXYJSBridgeInterfaceMethod().get(method);

    if (targetMethod != null) {
      // A null json gives null params, which are still passed to the target method.
      final HashMap<String, String> params =
          new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());

      // Posting moves the reflective call onto the UI thread, so target methods may touch views.
      mWebView.post(new Runnable() {
        public void run() {
          //调用target Method
          try {
            DebugLog.debug("调用 method " + targetMethod.getName());
            // The target must take (HashMap<String, String>, int); a signature mismatch ends up in
            // the generic catch below.
            targetMethod.invoke(BaseJsBridge.this, params, callbackCode);
          } catch (IllegalAccessException e) {
            DebugLog.debug("反射调用方法 " + method + " 失败, IllegalAccessException " + e.getMessage());
          } catch (InvocationTargetException e) {
            //执行方法时抛出异常, 打印对应的stack trace
            if (WebViewHelper.debugEnabled) {
              e.printStackTrace();
            }
            DebugLog.debug("反射调用方法 "
                + method
                + " 失败, InvocationTargetException "
                + e.getMessage()
                + " cause:"
                + e.getCause().getMessage());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      //没有找到带注解的对应方法时，交给子类的 invoke 处理
      try {
        // The JSON is parsed before posting, so malformed JSON is only printed and the subclass
        // invoke never runs.
        final JSONObject jsonObject = new JSONObject(json);

        mWebView.post(new Runnable() {
          public void run() {
            invoke(method, jsonObject, callbackCode);
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 没有找到带 @DXYJSBridgeInterface 注解的同名方法时调用，由子类实现
   */
  protected abstract void invoke(final String method, JSONObject json, int callbackCode);

  /**
   * Keys are method names; with duplicate names the last one put wins.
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
    // Walks from the runtime class up to, but not including, Object. getDeclaredMethods also finds
    // private and protected methods. Anything named "invoke" is skipped so the entry points
    // themselves can never be dispatched to.
    while (klass != Object.class) {
      final List<Method> allMethods =
          new ArrayList<Method>(Arrays.asList(klass.getDeclaredMethods()));
      for (final Method method : allMethods) {
        if (TextUtils.equals(method.getName(), "invoke")) continue;
        if (method.isAnnotationPresent(annotation)) {
          methods.add(method);
        }
      }
      // move to the upper class in the hierarchy in search for more methods
      klass = klass.getSuperclass();
    }
    return methods;
  }

  /**
   * java调用js的方法，callback 为null代表不需要返回值
   */
  public void callJavaScriptFunction(final String function, final ValueCallback<String> callback) {
    // evaluateJavascript runs on the UI thread, hence the post; the script is prefixed with
    // "javascript:".
    mWebView.post(new Runnable() {
      public void run() {
        if (callback == null)
          mWebView.evaluateJavascript("javascript:" + function, null);
        else
          mWebView.evaluateJavascript("javascript:" + function, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
              // Adapts the raw callback by casting the result to String and forwarding it to the
              // caller's callback.
              receiveString((String) o);
            }

            public void receiveString(String value) {
              callback.onReceiveValue(value);
            }
          });
      }
    });
  }
}
