package routing;

/**
 * What a link leads to, as the URL handlers see it: a matched route answers whether the page
 * needs a signed-in user.
 */
public interface BasePresenter {
    boolean needLogin();
}
