// Stand-in for the Alipay SDK (com.alipay.sdk.util.H5PayResultModel): the result of a web payment
// that the SDK took over, with the URL to go back to.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
