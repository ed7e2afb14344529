package routing;

import android.content.Context;

/**
 * Sees each link before its route opens; true takes the link, and nothing else opens it.
 * The presenter is the matched route, or null when no route matches.
 */
public interface UrlHandler {
    boolean handleUrl(Context context, String url, BasePresenter presenter);
}
