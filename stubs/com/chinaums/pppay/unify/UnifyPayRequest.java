// Stand-in for the ChinaUMS unified payment SDK's UnifyPayRequest: the payment request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
