// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A request for the order.
package com.lanmevia.sdk.activity.model.request;

public class OrderRequest {
}
