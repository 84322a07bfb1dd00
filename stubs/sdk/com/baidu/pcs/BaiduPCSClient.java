// Stand-in for the Baidu PCS (cloud storage) client: each user's cloud is held in memory. An
// upload with a token the sign-in stand-in (BaiduOAuth) issued keeps the file's bytes under the
// remote path in that user's cloud and answers its path and size; files(user) gives what a
// user's cloud holds. A token-less or unknown token answers "access token invalid", a missing
// local file "file name is invalid", as the service does.
package com.baidu.pcs;

import com.baidu.oauth.BaiduOAuth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaiduPCSClient {
	private static final Map<String, Map<String, byte[]>> clouds = new HashMap<String, Map<String, byte[]>>();
	private String accessToken;

	public BaiduPCSClient() {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** The files the user's cloud holds: remote path -> bytes. */
	public static synchronized Map<String, byte[]> files(String user) {
		Map<String, byte[]> cloud = clouds.get(user);
		return cloud == null ? new LinkedHashMap<String, byte[]>() : new LinkedHashMap<String, byte[]>(cloud);
	}

	public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath,
			BaiduPCSStatusListener listener) {
		BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
		response.commonFileInfo.path = remotePath;
		String user = BaiduOAuth.userOf(accessToken);
		if (user == null) {
			response.status.errorCode = 110;
			response.status.message = "Access token invalid or no longer valid";
			return response;
		}
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(new File(localPath).toPath());
		} catch (IOException | RuntimeException e) {
			response.status.errorCode = 31062;
			response.status.message = "file name is invalid: " + localPath;
			return response;
		}
		synchronized (BaiduPCSClient.class) {
			Map<String, byte[]> cloud = clouds.get(user);
			if (cloud == null) {
				cloud = new LinkedHashMap<String, byte[]>();
				clouds.put(user, cloud);
			}
			cloud.put(remotePath, bytes);
		}
		response.commonFileInfo.size = bytes.length;
		return response;
	}
}
