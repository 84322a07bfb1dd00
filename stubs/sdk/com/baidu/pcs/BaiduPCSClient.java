// Stand-in for the Baidu PCS (cloud storage) client. The Baidu cloud cannot be reached here, so
// an upload is refused: a token-less call answers "no access token" (as the service does), any
// other one "service not reachable"; nothing is stored.
package com.baidu.pcs;

import java.io.File;

public class BaiduPCSClient {
	private String accessToken;

	public BaiduPCSClient() {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath,
			BaiduPCSStatusListener listener) {
		BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
		response.commonFileInfo.path = remotePath;
		if (accessToken == null || accessToken.length() == 0) {
			response.status.errorCode = 110;
			response.status.message = "Access token invalid or no longer valid";
		} else if (localPath == null || !new File(localPath).isFile()) {
			response.status.errorCode = 31062;
			response.status.message = "file name is invalid: " + localPath;
		} else {
			response.status.errorCode = -1;
			response.status.message = "Baidu PCS is not reachable";
		}
		return response;
	}
}
