// Stand-in for the Baidu location SDK's older result listener (com.baidu.location; no registry
// serves the SDK): gets a fix as JSON text, or null.
package com.baidu.location;

public interface ReceiveListener {
	void onReceive(String result);
}
