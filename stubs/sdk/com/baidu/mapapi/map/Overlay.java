// Stand-in for the Baidu map SDK's overlay base class (no registry serves the SDK).
package com.baidu.mapapi.map;

public class Overlay {
}
