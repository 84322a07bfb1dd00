// Stand-in for the Baidu map SDK's MKPoiResult (no registry serves the SDK); the stand-in search never
// produces one.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
