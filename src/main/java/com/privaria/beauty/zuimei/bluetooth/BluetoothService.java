/*
 * Runs up to three worker threads around one shared state field. AcceptThread waits on a server
 * socket and ConnectThread dials a chosen device. Either one hands its socket to connected(),
 * which stops the others and starts ConnectedThread to read and write. State changes and thread
 * swaps happen under the service's lock, and the connect and connected threads report failure only
 * if they are still the current thread. On such a failure the service sends a toast message and
 * goes back to listening through start().
 */
package com.privaria.beauty.zuimei.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps one RFCOMM link to a monitor device: it listens for an incoming link, makes an outgoing
 * one, and reads and writes on it. State and data go to the handler given: what 1 is a state
 * change (arg1 the new state), 2 bytes read, 3 bytes written, 4 the device name, 5 a toast text.
 * States: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class BluetoothService {
	private static final String TAG = "BluetoothService";
	private static final String NAME_SECURE = "BluetoothSecure";
	// Serial port profile, which step monitors speak.
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Guarded by the service's lock, except in AcceptThread's loop condition, which reads it
	 * without the lock.
	 */
	private int mState;

	public BluetoothService(Activity activity, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg1 carries the new state; arg2 is unused (-1).
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any link and listens for an incoming one. */
	public synchronized void start() {
		// Any outgoing attempt or open link is closed before listening resumes. A running
		// AcceptThread is kept rather than restarted.
		cancelConnect();
		cancelConnected();
		setState(STATE_LISTEN);
		if (mAcceptThread == null && mAdapter != null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// An attempt in progress is dropped only while connecting. The new ConnectThread replaces
		// the reference either way.
		if (mState == STATE_CONNECTING) {
			cancelConnect();
		}
		cancelConnected();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		// The state is set after the thread starts. The thread's own failure path takes the same
		// lock, so it cannot report before this method returns.
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		cancelConnect();
		cancelConnected();
		// The accept thread stops too, because the service keeps only one link at a time.
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		// The device name goes out before the CONNECTED state change, so the handler knows the
		// peer when it sees the new state.
		Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothUtil.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnect();
		cancelConnected();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		setState(STATE_NONE);
	}

	/** Writes to the link; nothing is sent unless connected. */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			// The thread is taken under the lock, but the write runs outside it, so a blocking
			// write does not hold up state changes.
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelConnect() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private void cancelConnected() {
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Called by worker threads while they hold the service's lock. The lock is reentrant, so the
	 * call to start() inside does not deadlock.
	 */
	private void failed(String text) {
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothUtil.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// Back to listening, so the device can connect again.
		BluetoothService.this.start();
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mServerSocket;

		AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, SPP_UUID);
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "listen failed", e);
			}
			mServerSocket = tmp;
		}

		public void run() {
			// Stops after one link is made; a connection from either side ends the listening.
			while (mServerSocket != null && mState != STATE_CONNECTED) {
				BluetoothSocket socket;
				try {
					// Blocks until a peer connects. cancel() closes the server socket, which makes
					// accept throw and the loop end.
					socket = mServerSocket.accept();
				} catch (IOException e) {
					break;
				}
				if (socket != null) {
					synchronized (BluetoothService.this) {
						// Connections that arrive while connected or stopped are closed at once
						// instead of replacing the current link.
						if (mState == STATE_LISTEN || mState == STATE_CONNECTING) {
							connected(socket, socket.getRemoteDevice());
						} else {
							try {
								socket.close();
							} catch (IOException e) {
								Log.e(TAG, "close failed", e);
							}
						}
					}
				}
			}
		}

		void cancel() {
			try {
				if (mServerSocket != null) {
					mServerSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket mSocket;
		private final BluetoothDevice mDevice;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			BluetoothSocket tmp = null;
			try {
				tmp = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "create failed", e);
			}
			mSocket = tmp;
		}

		public void run() {
			if (mAdapter != null) {
				// Discovery still running during connect is stopped before the blocking connect.
				mAdapter.cancelDiscovery();
			}
			try {
				mSocket.connect();
			} catch (Exception e) {
				cancel();
				synchronized (BluetoothService.this) {
					// A thread that was cancelled or replaced is no longer mConnectThread, so
					// closing it does not set off a failure report or a restart.
					if (mConnectThread == this) {
						failed("Unable to connect device");
					}
				}
				return;
			}
			synchronized (BluetoothService.this) {
				// Cleared before connected(); otherwise connected's cancelConnect would close this
				// socket that has just connected.
				mConnectThread = null;
			}
			connected(mSocket, mDevice);
		}

		void cancel() {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private InputStream mIn;
		private OutputStream mOut;

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
			try {
				mIn = socket.getInputStream();
				mOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "streams failed", e);
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = mIn.read(buffer);
					// End of stream is treated like a read error, so both lead to the same
					// lost-connection path.
					if (bytes < 0) {
						throw new IOException("closed");
					}
					// The buffer is copied because the next read overwrites it. arg1 tells the
					// receiver how many bytes of the copy are valid.
					mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
				} catch (Exception e) {
					// stop() and connected() clear mConnectedThread while holding this lock before
					// the closed socket's error can get through here. A deliberate close therefore
					// does not report a lost link.
					synchronized (BluetoothService.this) {
						if (mConnectedThread == this) {
							failed("Device connection was lost");
						}
					}
					break;
				}
			}
		}

		void write(byte[] buffer) {
			try {
				mOut.write(buffer);
				// Sent only after the write succeeds. A failed write is only logged, and the link
				// stays up.
				mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
