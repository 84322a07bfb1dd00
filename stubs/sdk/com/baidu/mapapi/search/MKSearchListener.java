// Stand-in for the Baidu map SDK's search listener (no registry serves the SDK).
package com.baidu.mapapi.search;

/**
 * The MKSearch stub only ever calls onGetAddrResult, unlike the SDK's searches.
 */
public interface MKSearchListener {
    void onGetAddrResult(MKAddrInfo res, int error);

    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetBusDetailResult(MKBusLineResult res, int error);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetShareUrlResult(MKShareUrlResult res, int type, int error);
}
