/*
 * A fixed-result handler: execute ignores the request and returns an ActionResult with the stored
 * code and message and null data and object, while isEnabled reports a flag fixed at construction.
 */
package handler;

import request.ActionResult;
import request.RequestBuilder;

public class DefaultHandler implements Handler2 {
    private int code;
    private String message;
    private boolean enabled;

    /**
     * Defaults to code 1, a stock error message, and disabled.
     */
    public DefaultHandler() {
        this.code = 1;
        this.message = "Something was really wrong. Ha ha!";
        this.enabled = false;
    }

    public DefaultHandler(boolean enabled, int code, String message) {
        this.code = code;
        this.message = message;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled(RequestBuilder requestBuilder) {
        return enabled;
    }

    @Override
    public ActionResult execute(RequestBuilder requestBuilder) {
        return new ActionResult.Builder().setCode(code).setMsg(message).setData(null).setObject(null).build();
    }
}
