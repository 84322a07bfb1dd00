/*
 * Tracks call, mobile data, service, signal and wifi conditions to decide whether now is a
 * suitable moment for network work. Telephony callbacks and a wifi RSSI broadcast each update one
 * flag in the inner evaluator and then call the subclass hook ifOppotunity, which can ask
 * isOppotunity for the combined verdict. Before judging, the evaluator fills still-unknown flags
 * from current device state, so a verdict exists even before any callback arrives. startListen
 * must run before stopListen, because unregistering a receiver that was never registered throws.
 */
package com.privaria.beauty.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import gcg.org.debug.JLog;

public abstract class CoreHttpAbstractChances extends PhoneStateListener {
	private TelephonyManager tm = null;
	private CoreHttpOppotunity oppotunity = null;
	private Context context = null;
	private boolean isOpenedListen = false;
	/**
	 * Each bit in this mask routes one kind of telephony event to one of the overridden callbacks
	 * at the end of the class.
	 */
	private final int events = PhoneStateListener.LISTEN_CALL_STATE
	| PhoneStateListener.LISTEN_DATA_ACTIVITY
	| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
	| PhoneStateListener.LISTEN_SERVICE_STATE
	| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;

	public CoreHttpAbstractChances(Context con) {
		this.context = con;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		oppotunity = new CoreHttpOppotunity();
	}

	public void startListen() {
		tm.listen(this, events);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		context.registerReceiver(wifiStateReceiver, filter);
		isOpenedListen = true;
	}

	/**
	 * LISTEN_NONE ends all telephony callbacks, but the evaluator's flags are kept, so a later
	 * startListen continues from the last known values.
	 */
	public void stopListen() {
		tm.listen(this, PhoneStateListener.LISTEN_NONE);
		context.unregisterReceiver(wifiStateReceiver);
		isOpenedListen = false;
	}

	public boolean isOpenedListen() {
		return isOpenedListen;
	}

	/**
	 * The evaluator may query TelephonyManager and WifiManager here for any flag no callback has
	 * set yet.
	 */
	public boolean isOppotunity() {
		return oppotunity.isOppotunity();
	}

	/**
	 * Hook run after every state change, from both the telephony callbacks and the RSSI broadcast;
	 * implementations can call isOppotunity to read the combined verdict.
	 */
	public abstract void ifOppotunity();

	/**
	 * Thread name and process, thread and user ids are appended so interleaved callback messages
	 * can be told apart in the debug log.
	 */
	private void log(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(message).append(",");
		sb.append("(");
		sb.append("thread:").append(Thread.currentThread().getName());
		sb.append(",pid:").append(Process.myPid());
		sb.append(",tid:").append(Process.myTid());
		sb.append(",uid:").append(Process.myUid());
		sb.append(")");
		JLog.d("GCG DEBUG(net)", sb.toString());
	}

	/**
	 * Reports association rather than measured strength: 2 when the connection info has a BSSID,
	 * otherwise 0. updateWifiState passes only values above 1, so a BSSID gives 2 and PASS, and no
	 * BSSID gives 0 and FAIL.
	 */
	public int getStrength() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService("wifi");
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int level = 0;
		if (null != wifiInfo) {
			if (wifiInfo.getBSSID() != null) {
				level = 2;
			}
		}
		return level;
	}

	/**
	 * 获取Wifi状态广播接收器
	 */
	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only RSSI changes re-evaluate; the network-state and wifi-state actions registered
			// in startListen also arrive here but match no branch.
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int strength = getStrength();
				log("RSSI_CHANGED_ACTION,RE-EVAL=>wifi信号强度" + strength);
				oppotunity.updateWifiState(strength);
				ifOppotunity();
			}
		}
	};

	/**
	 * Keeps one tri-state flag per condition, each starting as UNKN and set to PASS or FAIL by its
	 * update method.
	 */
	private class CoreHttpOppotunity {
		private static final int FAIL_CRETERIA = 1000;
		private static final int PASS_CRETERIA = 1001;
		private static final int UNKN_CRETERIA = 1002;

		private int callStateFlag = UNKN_CRETERIA; // 呼叫状态,空闲时PASS
		private int dataStateFlag = UNKN_CRETERIA; // 数据连接状态,已连接时PASS
		private int sevcStateFlag = UNKN_CRETERIA; // 服务状态
		private int signStateFlag = UNKN_CRETERIA; // 信号状态,要求信号强度不小于4
		private int dircStateFlag = UNKN_CRETERIA; // 数据传输方向

		private int wifiStateFlag = UNKN_CRETERIA; // wifi状态,要求已连接

		/**
		 * The data state is re-read on every call, while each other flag is read only while it is
		 * still unknown. Service uses a fresh ServiceState and signal uses 100; both always pass,
		 * so before their callbacks arrive these two never block the verdict.
		 */
		private void updateUnknownState() {
			if (callStateFlag == UNKN_CRETERIA) {
				updateCallState(tm.getCallState());
			}
			updateDataState(tm.getDataState());
			if (dircStateFlag == UNKN_CRETERIA) {
				updateDircState(tm.getDataActivity());
			}
			if (sevcStateFlag == UNKN_CRETERIA) {
				updateSevcState(new ServiceState());
			}
			if (signStateFlag == UNKN_CRETERIA) {
				updateSignState(100);
			}
			if (wifiStateFlag == UNKN_CRETERIA) {
				updateWifiState(getStrength());
			}
		}

		private void log() {
			StringBuffer sb = new StringBuffer();
			sb.append("CALL STATE:").append(callStateFlag == PASS_CRETERIA);
			sb.append(",DATA STATE:").append(dataStateFlag == PASS_CRETERIA);
			sb.append(",DIRC STATE:").append(dircStateFlag == PASS_CRETERIA);
			sb.append(",ACTV STATE:").append(sevcStateFlag == PASS_CRETERIA);
			sb.append(",SIGL STATE:").append(signStateFlag == PASS_CRETERIA);
			sb.append(",wifi STATE:").append(wifiStateFlag == PASS_CRETERIA);
			sb.append(",");
			sb.append("(");
			sb.append("thread:").append(Thread.currentThread().getName());
			sb.append(",pid:").append(Process.myPid());
			sb.append(",tid:").append(Process.myTid());
			sb.append(",uid:").append(Process.myUid());
			sb.append(")");
			JLog.d("GCG DEBUG(net)", sb.toString());
		}

		/**
		 * A passing wifi flag is enough on its own; otherwise all five cellular flags must pass.
		 * Example: wifi FAIL, call idle, data connected, signal 3 gives a FAIL signal flag and so
		 * false.
		 */
		protected boolean isOppotunity() {
			updateUnknownState();
			log();
			return (wifiStateFlag == PASS_CRETERIA)
					|| (callStateFlag == PASS_CRETERIA
							&& dataStateFlag == PASS_CRETERIA
							&& dircStateFlag == PASS_CRETERIA
							&& sevcStateFlag == PASS_CRETERIA && signStateFlag == PASS_CRETERIA);
		}

		protected void updateWifiState(int state) {
			if (state > 1) {
				wifiStateFlag = PASS_CRETERIA;
			} else {
				wifiStateFlag = FAIL_CRETERIA;
			}
		}

		/**
		 * Any value other than off-hook or ringing counts as idle and passes.
		 */
		protected void updateCallState(int state) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				callStateFlag = PASS_CRETERIA;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				callStateFlag = FAIL_CRETERIA;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				callStateFlag = FAIL_CRETERIA;
				break;
			default:
				callStateFlag = PASS_CRETERIA;
				break;
			}
		}

		/**
		 * Every direction, dormant or not, maps to PASS, so once set this flag never blocks the
		 * verdict.
		 */
		protected void updateDircState(int direction) {
			switch (direction) {
			case TelephonyManager.DATA_ACTIVITY_DORMANT:
				dircStateFlag = PASS_CRETERIA;
				break;
			default:
				dircStateFlag = PASS_CRETERIA;
				break;
			}
		}

		/**
		 * Only connected and unrecognized values pass; connecting, disconnected and suspended
		 * fail.
		 */
		protected void updateDataState(int state) {
			switch (state) {
			case TelephonyManager.DATA_CONNECTED:
				dataStateFlag = PASS_CRETERIA;
				break;
			case TelephonyManager.DATA_CONNECTING:
				dataStateFlag = FAIL_CRETERIA;
				break;
			case TelephonyManager.DATA_DISCONNECTED:
				dataStateFlag = FAIL_CRETERIA;
				break;
			case TelephonyManager.DATA_SUSPENDED:
				dataStateFlag = FAIL_CRETERIA;
				break;
			default:
				dataStateFlag = PASS_CRETERIA;// 其他统一为PASS
				break;
			}
		}

		/**
		 * Every service state, power off and out of service included, maps to PASS.
		 */
		protected void updateSevcState(ServiceState serviceState) {
			switch (serviceState.getState()) {
			case ServiceState.STATE_POWER_OFF:
				sevcStateFlag = PASS_CRETERIA;
				break;
			case ServiceState.STATE_IN_SERVICE:
				sevcStateFlag = PASS_CRETERIA;
				break;
			case ServiceState.STATE_OUT_OF_SERVICE:
				sevcStateFlag = PASS_CRETERIA;
				break;
			case ServiceState.STATE_EMERGENCY_ONLY:
				sevcStateFlag = PASS_CRETERIA;
				break;
			default:
				sevcStateFlag = PASS_CRETERIA;// 其他统一为PASS
				break;
			}
		}

		protected void updateSignState(int asu) {
			if (goodSignalLevel(asu)) {
				signStateFlag = PASS_CRETERIA;
			} else {
				signStateFlag = FAIL_CRETERIA;
			}
		}

		/**
		 * The threshold is applied to whatever the caller passes; onSignalStrengthsChanged
		 * supplies the EVDO SNR.
		 */
		private boolean goodSignalLevel(int level) {
			return (level >= 4);
		}
	}

	/**
	 * Each callback updates its flag and runs the hook before handing the event to the superclass.
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		log("CALL STATE CHANGED,RE-EVAL=>呼叫状态的变化");
		oppotunity.updateCallState(state);
		ifOppotunity();
		super.onCallStateChanged(state, incomingNumber);
	}

	@Override
	public void onDataActivity(int direction) {
		log("ACTV STATE CHANGED, RE-EVAL=>数据流量移动方向的变化" + direction);
		oppotunity.updateDircState(direction);
		ifOppotunity();
		super.onDataActivity(direction);
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		log("DATA STATE CHANGED, RE-EVAL=>数据连接状态的变化" + state);
		oppotunity.updateDataState(state);
		ifOppotunity();
		super.onDataConnectionStateChanged(state);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		log("SEVC STATE CHANGED, RE-EVAL=>网络服务状态");
		oppotunity.updateSevcState(serviceState);
		ifOppotunity();
		super.onServiceStateChanged(serviceState);
	}

	/**
	 * A reported value of 3 gives FAIL, and 4 or more gives PASS.
	 */
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		log("SIGL STATE CHANGED, RE-EVAL =>网络信号强度的变化:"
				+ signalStrength.getEvdoSnr());
		oppotunity.updateSignState(signalStrength.getEvdoSnr());
		ifOppotunity();
		super.onSignalStrengthsChanged(signalStrength);
	}
}
