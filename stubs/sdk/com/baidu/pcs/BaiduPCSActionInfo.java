// Stand-in for the Baidu PCS (cloud storage) SDK's result types: only the fields the app reads.
package com.baidu.pcs;

import java.util.ArrayList;
import java.util.List;

public class BaiduPCSActionInfo {

	public static class PCSSimplefiedResponse {
		public int errorCode = 0;
		public String message = "";
	}

	public static class PCSCommonFileInfo {
		public String path = "";
		public long size = 0;
		public List<String> blockList = new ArrayList<String>();
	}

	public static class PCSFileInfoResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();
	}
}
