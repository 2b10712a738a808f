package com.renritor.yuzu.pay;

/**
 * Result of a payment: 0 paid, anything else not paid.
 */
public interface PayResultListener {

    void CallBack(int status);
}
