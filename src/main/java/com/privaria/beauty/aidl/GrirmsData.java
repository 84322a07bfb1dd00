/*
 * Cross-process interface in the standard AIDL form for reading a download's MD5 text, its
 * completed size and whether it is running. A service subclasses Stub and implements the three
 * methods. A client calls Stub.asInterface on the IBinder it receives, which returns the Stub
 * itself in the same process and a Proxy otherwise. Each Proxy call writes the interface token and
 * transacts the method's code, then reads a reply that Stub.onTransact wrote after checking the
 * token. Both sides must agree on the codes and on whether a result is sent as a string or an int.
 */
package com.privaria.beauty.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download state of the app's new version, as another process asks for it over a Binder
 * (the interface and its Stub/Proxy as the AIDL tool makes them).
 */
public interface GrirmsData extends IInterface {

	String getMd5Code() throws RemoteException;

	String getCompeleteSize() throws RemoteException;

	boolean isDowning() throws RemoteException;

	abstract class Stub extends Binder implements GrirmsData {
		private static final String DESCRIPTOR = "com.privaria.beauty.aidl.GrirmsData";
		/**
		 * Both sides must use the same codes; they count up from FIRST_CALL_TRANSACTION, apart
		 * from system codes such as INTERFACE_TRANSACTION.
		 */
		static final int TRANSACTION_getMd5Code = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getCompeleteSize = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isDowning = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it when caller and service share a process.
			attachInterface(this, DESCRIPTOR);
		}

		public static GrirmsData asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// Same-process callers get the object directly, with no Parcel marshalling.
			if (local instanceof GrirmsData) {
				return (GrirmsData) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getMd5Code:
				// enforceInterface throws SecurityException if the caller's token differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				reply.writeString(getMd5Code());
				return true;
			case TRANSACTION_getCompeleteSize:
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				reply.writeString(getCompeleteSize());
				return true;
			case TRANSACTION_isDowning:
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				// The boolean crosses the Binder as an int, 1 for true and 0 for false, which the
				// Proxy reads back with != 0.
				reply.writeInt(isDowning() ? 1 : 0);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements GrirmsData {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private Parcel call(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(code, data, reply, 0);
					// Rethrows any exception the remote side reported; the reply is handed back to
					// the caller, which reads its value and then recycles it.
					reply.readException();
					return reply;
				} finally {
					// Only the request parcel is freed here, since the caller still needs the
					// reply.
					data.recycle();
				}
			}

			@Override
			public String getMd5Code() throws RemoteException {
				Parcel reply = call(TRANSACTION_getMd5Code);
				String value = reply.readString();
				reply.recycle();
				return value;
			}

			@Override
			public String getCompeleteSize() throws RemoteException {
				Parcel reply = call(TRANSACTION_getCompeleteSize);
				String value = reply.readString();
				reply.recycle();
				return value;
			}

			@Override
			public boolean isDowning() throws RemoteException {
				Parcel reply = call(TRANSACTION_isDowning);
				boolean value = reply.readInt() != 0;
				reply.recycle();
				return value;
			}
		}
	}
}
