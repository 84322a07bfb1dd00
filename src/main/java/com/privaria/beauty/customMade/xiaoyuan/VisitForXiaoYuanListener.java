/*
 * Declares one no-argument callback, searchResult, for implementers to receive.
 */
package com.privaria.beauty.customMade.xiaoyuan;

public interface VisitForXiaoYuanListener {
    void searchResult();
}
