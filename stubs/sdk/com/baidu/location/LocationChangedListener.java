// Stand-in for the Baidu location SDK's older change listener (com.baidu.location; no registry
// serves the SDK): told that the position changed, with no data.
package com.baidu.location;

public interface LocationChangedListener {
	void onLocationChanged();
}
