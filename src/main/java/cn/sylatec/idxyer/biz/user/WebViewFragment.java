/*
 * Shows the page named by the "url" argument in an embedded WebView, with JavaScript on and an
 * extended user agent. onCreateView inflates the layout and keeps the WebView. onActivityCreated,
 * which runs after it, syncs cookies, sets up the view, loads the URL and installs a client that
 * keeps ordinary links inside the view and hands tel, mailto and intent links to other apps.
 * handleBackPress lets the host activity move back through the WebView's history first.
 */
package cn.sylatec.idxyer.biz.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import app.util2.AppInfoUtils;
import cn.sylatec.idxyer.utils.TextFormatUtils;
import util.ToastUtils;

public class WebViewFragment extends Fragment{

    private WebView webView;

    private String url;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cookies are synced before the first load so that the request carries them.
        TextFormatUtils.syncCookies(getActivity());
        // Builds the user agent from the default one plus space-separated name/value tokens for
        // the app name, the app version name, the Android release and the client id.
        StringBuilder sb = new StringBuilder();
        sb.append(webView.getSettings().getUserAgentString());
        sb.append(" ");
        sb.append("dxyapp_name/idxyer");
        sb.append(" ");
        sb.append("dxyapp_version/").append(AppInfoUtils.getVersionName(getActivity()));
        sb.append(" ");
        sb.append("dxyapp_system_version/").append(Build.VERSION.RELEASE);
        sb.append(" ");
        sb.append("dxyapp_client_id/").append(IDxyerApplicationLike.UUID);
        webView.getSettings().setUserAgentString(sb.toString());
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle bundle = this.getArguments();
        // The "url" argument is required; the fragment expects its arguments to be set.
        url = bundle.getString("url");
        webView.loadUrl(url);
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The default implementation of this overload passes the request's URL on
                        // to the String overload below, so both paths take the same routing.
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // tel, mailto and intent links open through an ACTION_VIEW intent; when no
                        // app can handle one, the exception is caught and a toast is shown. Any
                        // other URL loads in this view, and returning true marks the navigation as
                        // handled in both cases.
                        if (url.startsWith("tel:") ||
                                url.startsWith("mailto:") ||
                                url.startsWith("intent:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.showToast(view.getContext(), "没有找到对应的应用");
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_info, container, false);
        webView = (WebView) root.findViewById(R.id.info_webView);
        return root;
    }

    /**
     * Returns true when it used the back press to go back in the WebView's history. It returns
     * false when there is no history or the view does not exist yet, so the activity handles the
     * press itself.
     */
    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

}
