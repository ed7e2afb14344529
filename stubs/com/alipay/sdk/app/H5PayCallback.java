// Stand-in for the Alipay SDK (com.alipay.sdk.app.H5PayCallback): the outcome of a web payment
// that the SDK took over.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
