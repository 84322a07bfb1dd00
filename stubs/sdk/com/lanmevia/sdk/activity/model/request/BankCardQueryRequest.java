// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A query of the bank cards bound for an order.
package com.lanmevia.sdk.activity.model.request;

public class BankCardQueryRequest {
    public String paramUrl;
}
