// Stand-in for the Baidu PCS (cloud storage) SDK's upload progress listener: only the members
// the app calls.
package com.baidu.pcs;

public abstract class BaiduPCSStatusListener {

	public abstract void onProgress(long bytes, long total);

	public abstract long progressInterval();
}
