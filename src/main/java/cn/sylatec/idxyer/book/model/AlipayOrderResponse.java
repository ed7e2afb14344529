/*
 * Holds the order string returned by the Alipay purchase request.
 */
package cn.sylatec.idxyer.book.model;

public class AlipayOrderResponse {
    public String alipayAppOrderString;
}
