/*
 * Handler contract: execute turns a typed request into an ActionResult, and isEnabled reports
 * availability per request.
 */
package handler;

import request.ActionResult;
import request.RequestBuilder;

public interface Handler2<T> {

    public ActionResult execute(RequestBuilder<T> requestBuilder);

    public boolean isEnabled(RequestBuilder<T> requestBuilder);
}
