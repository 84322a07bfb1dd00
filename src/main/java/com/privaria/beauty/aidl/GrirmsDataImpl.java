/*
 * Implements the GrirmsData binder stub. It answers remote callers from three held values: an MD5
 * code, a completed-size string and a downloading flag.
 */
package com.privaria.beauty.aidl;

import android.os.RemoteException;

public class GrirmsDataImpl extends GrirmsData.Stub {
	
	private boolean isDowning = false;
	
	private String md5Code;
	
	private String compeleteSize;

	@Override
	public String getMd5Code() throws RemoteException {
		return md5Code;
	}

	@Override
	public String getCompeleteSize() throws RemoteException {
		return compeleteSize;
	}

	@Override
	public boolean isDowning() throws RemoteException {
		return isDowning;
	}

}
