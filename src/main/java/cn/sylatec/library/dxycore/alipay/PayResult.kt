/*
 * Reads an unordered key/value payment result and keeps only the resultStatus, result and memo
 * entries. Other keys are ignored, and keys that are absent stay null. Only resultStatus can be
 * read from outside.
 */
package cn.sylatec.library.dxycore.alipay

import android.text.TextUtils

class PayResult(rawResult: Map<String, String>) {

    var resultStatus: String? = null
        private set
    private var result: String? = null
    private var memo: String? = null

    init {
        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult[key]
            }
        }
    }

}
