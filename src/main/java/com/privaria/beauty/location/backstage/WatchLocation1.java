package com.privaria.beauty.location.backstage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 守护进程的接口 (the WatchLocation1 AIDL, written as a plain interface): the guard service that
 * holds it starts and stops its partner (WatchLocationService1). Stub is the local binder.
 */
public interface WatchLocation1 extends IInterface {

	void startService() throws RemoteException;

	void stopService() throws RemoteException;

	abstract class Stub extends Binder implements WatchLocation1 {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
