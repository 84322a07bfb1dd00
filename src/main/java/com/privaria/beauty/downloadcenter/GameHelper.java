/*
 * Wraps the EasyPlayService client for one kind of game list, plus a set of one-off user and
 * activity calls. A GameHelper built with a type and a page size keeps a growing list of
 * Application entries. Each loadGameList call gets the service lazily, asks for the next page
 * starting at the current list size and appends the result. It marks the list complete when a page
 * comes back short. The index-based getters read from that list under the same lock. The activity,
 * login and phone methods each get their own service instance, and the two activity lookups report
 * to a Handler from a new thread.
 */
package com.privaria.beauty.downloadcenter;

import android.os.Handler;
import android.os.Message;

import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.ArrayList;
import java.util.List;

public final class GameHelper {

	/**
	 * List kinds selected by mType: TYPE_RECOMMEND loads advertisements in one call, and the other
	 * kinds page through latest or ranked lists.
	 */
	static final int TYPE_RECOMMEND = 0;
	static final int TYPE_LATEST = 1;
	static final int TYPE_TOTALTOP = 2;
	static final int TYPE_DAYTOP = 3;
	static final int TYPE_WEEKTOP = 4;
	static final int TYPE_MAX = 5;

	/**
	 * Message.what codes sent to the caller's Handler by the activity lookups; ERROR covers an
	 * exception or a null result.
	 */
	public static final int OPENACTIVITY = 801;
	public static final int ACTIVITYDETAIL = 802;
	public static final int ERROR = 1000;
	static final String CHANNEL_NUM = "YOUR_CHANNEL_NUM";
	/** Where the game pictures are (a setting: the start and tests point it at their server). */
	public static String PIC_URL = "http://cdn.example/EasyPlay/pic1.5/";
	private int mType = 0;
	/**
	 * Page size; stays 20 unless the constructor gets a positive loadNum.
	 */
	private int mLoadNum = 20;
	/**
	 * Loaded entries; its size is the offset passed with the next page request.
	 */
	ArrayList<Application> mListApps;
	private boolean mIsLoading = false;
	private boolean mLoadedAll = false;
	/**
	 * Created on first load and set back to null after a failed one, so the next load asks for a
	 * fresh instance.
	 */
	private EasyPlayService mEasyPlayService = null;

	public GameHelper(int type, int loadNum) {
		super();

		mType = type;
		if (loadNum > 0) {
			mLoadNum = loadNum;
		}
		mListApps = new ArrayList<Application>();
	}
	
	/**
	 * Leaves mListApps null, so loadGameList returns 0; size and the index getters belong with the
	 * two-argument constructor.
	 */
	public GameHelper() {

	}

	/**
	 * Builds the service only when none is held; a failure is printed and leaves the field null,
	 * so the request that follows fails and loadGameList returns 0.
	 */
	private void getService() {
		if (mEasyPlayService == null) {
			try {
				mEasyPlayService = EasyPlayService
						.getEasyPlayService(CHANNEL_NUM);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests mLoadNum entries starting at the current list size, e.g. with 40 loaded and a page
	 * size of 20 it asks for offset 40, count 20. Any exception is printed and yields null, which
	 * the caller treats as a failed load; unknown types fall back to the total ranking.
	 */
	private List<Application> loadNextPart() {
		List<Application> listAllApps = null;

		if (mListApps != null) {
			try {
				switch (mType) {
				case GameHelper.TYPE_LATEST:
					Recommend rc = mEasyPlayService
							.getRecommend(
									53,
									mListApps.size(),
									mLoadNum);
					listAllApps = rc.getApps();
					break;
				case GameHelper.TYPE_TOTALTOP:
					listAllApps = mEasyPlayService.getTotalTopNList(null,
							mListApps.size(), mLoadNum);

					break;
				case GameHelper.TYPE_DAYTOP:
					listAllApps = mEasyPlayService.getDayTopNList(null,
							mListApps.size(), mLoadNum);
					break;
				case GameHelper.TYPE_WEEKTOP:
					listAllApps = mEasyPlayService.getWeekTopNList(
							null, mListApps.size(), mLoadNum);
					break;
				default:
					listAllApps = mEasyPlayService.getTotalTopNList(null,
							mListApps.size(), mLoadNum);
					break;
				}

				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listAllApps;
	}

	/**
	 * Returns 1 when the load went through and 0 when there is no list or the request failed. It
	 * is synchronized so the getters never see the list mid-append. mIsLoading is set here but not
	 * cleared; setIsLoading resets it.
	 */
	public synchronized int loadGameList() {
		int ret = 0;

		if (mListApps == null) {
			return ret;
		}

		ret = 1;
		mIsLoading = true;

		getService();

		try {
			List<Application> listApps;
			switch (mType) {
			// Advertisements come in a single call, so the list counts as complete afterwards.
			case GameHelper.TYPE_RECOMMEND:
				List<Advertisement> listAdv = mEasyPlayService
						.getAdvertisements();
				for (int i = 0; i < listAdv.size(); ++i) {
					mListApps.add(listAdv.get(i).getApplication());
				}
				mLoadedAll = true;
				break;
			default: 
				listApps = loadNextPart();

				// A null page drops the service so the next call creates a new one; entries
				// already loaded are kept.
				if (listApps == null) {
					ret = 0;
					mEasyPlayService = null;
				} else {
					for (int i = 0; i < listApps.size(); ++i) {
						mListApps.add(listApps.get(i));
					}
					// A short page ends paging: with a page size of 20, a page of 7 sets
					// mLoadedAll, while a full page of 20 leaves it false even if nothing follows.
					if (listApps.size() < mLoadNum) {
						mLoadedAll = true;
					}
				}
				break;
			}
		} catch (Exception e) {
			ret = 0;
			mListApps.clear();
			mEasyPlayService = null;
			e.printStackTrace();
		}

		return ret;
	}

	public EasyPlayService GetEasyPlayService() {
		return mEasyPlayService;
	}

	public void SetEasyPlayService(EasyPlayService s) {
		mEasyPlayService = s;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public void setIsLoading(boolean b) {
		mIsLoading = b;
	}

	public synchronized boolean isLoadedAll() {
		return mLoadedAll;
	}

	public synchronized int size() {
		return mListApps.size();
	}

	public synchronized String getAppName(int index) {
		return mListApps.get(index).getAppName();
	}

	public synchronized String getDownloadUrl(int index) {
		return mListApps.get(index).getDownloadUrl();
	}

	public synchronized String getDescription(int index) {
		return mListApps.get(index).getDescription();
	}

	/**
	 * Icon names are relative and are appended to PIC_URL, e.g. an icon "a.png" becomes PIC_URL
	 * followed by a.png.
	 */
	public synchronized String getIconUrl(int index) {
		return PIC_URL
				+ mListApps.get(index).getIcon();
	}
	
	public synchronized String getIcon(int index) {
		return mListApps.get(index).getIcon();
	}

	public synchronized String getPackageName(int index) {
		return mListApps.get(index).getPackageName();
	}

	public synchronized String getApkSize(int index) {
		return mListApps.get(index).getSize();
	}

	public synchronized Integer getId(int index) {
		return mListApps.get(index).getId();
	}

	/**
	 * Builds a new list of picture addresses, empty when the entry has no pictures; unlike
	 * getIconUrl, the addresses are not prefixed with PIC_URL.
	 */
	public synchronized List<String> getPreviewPics(int index) {
		ArrayList<String> listPics = new ArrayList<String>();

		List<OnlinePicture> listOP = mListApps.get(index).getPics();
		if (listOP != null) {
			for (int j = 0; j < listOP.size(); ++j) {
				OnlinePicture op = listOP.get(j);
				listPics.add(op.getAddress());
			}
		}

		return listPics;
	}

	/**
	 * Runs the request on a new thread and answers through handler. The finally block sends one
	 * message: OPENACTIVITY with the List<Activity> in obj, or ERROR.
	 */
	public void getOpenActivity(final Handler handler, final int startIndex,
			final int len) {
		new Thread() {
			public void run() {
				EasyPlayService eps = null;
				List<Activity> result = null;
				boolean success = false;
				try {
					eps = EasyPlayService
							.getEasyPlayService(GameHelper.CHANNEL_NUM);
					result = eps.getOpenActivities(startIndex, len);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = Message.obtain();
					if (eps == null || result == null || !success) {
						msg.what = ERROR;
						handler.sendMessage(msg);
					} else {
						msg.what = OPENACTIVITY;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();

	}

	/**
	 * Same pattern as getOpenActivity, for a single Activity sent with ACTIVITYDETAIL.
	 */
	public void getActivityDetailById(final Handler handler, final int id) {
		new Thread() {
			public void run() {
				EasyPlayService eps = null;
				Activity result = null;
				boolean success = false;
				try {
					eps = EasyPlayService
							.getEasyPlayService(GameHelper.CHANNEL_NUM);
					result = eps.getActivity(id);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = Message.obtain();
					if (eps == null || result == null || !success) {
						msg.what = ERROR;
						handler.sendMessage(msg);
					} else {
						msg.what = ACTIVITYDETAIL;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * Blocks the calling thread; returns the service's reply, or null after any exception.
	 */
	public String loginEasyPlay(String userName, String password) {
		String result = null;
		try {
			EasyPlayService eps = EasyPlayService
					.getEasyPlayService(GameHelper.CHANNEL_NUM);
			result = eps.userLogin(userName, password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Writes the phone number only when it differs from the stored one. Returns true also when no
	 * write was needed, and false on any exception, including a null phoneNum.
	 */
	public boolean setEasyPlayPhoneno(String userName, String phoneNum) {
		boolean successful = false;
		try {
			EasyPlayService eps = EasyPlayService
					.getEasyPlayService(GameHelper.CHANNEL_NUM);
			User result = eps.getUserInfo(userName);
			if (!phoneNum.equals(result.getTel())) {
				result.setTel(phoneNum);
				eps.updateUserInfo(result);
			}
			successful = true;
		} catch (Exception e) {
			e.printStackTrace();
			successful = false;
		}

		return successful;
	}

	/**
	 * Returns null after an exception, otherwise whatever getTel holds for that user.
	 */
	public String getEasyPlayPhoneno(String userName) {
		String phoneNo = null;
		try {
			EasyPlayService eps = EasyPlayService
					.getEasyPlayService(GameHelper.CHANNEL_NUM);
			User result = eps.getUserInfo(userName);
			phoneNo = result.getTel();
		} catch (Exception e) {
			e.printStackTrace();
			phoneNo = null;
		}

		return phoneNo;
	}

	/**
	 * True only means addActivityRecord returned without throwing.
	 */
	public boolean attendActivity(int id, String userName) {
		boolean successful = false;
		try {
			EasyPlayService eps = EasyPlayService
					.getEasyPlayService(GameHelper.CHANNEL_NUM);
			eps.addActivityRecord(id, userName);
			successful = true;
		} catch (Exception e) {
			e.printStackTrace();
			successful = false;
		}

		return successful;
	}

	/**
	 * Prefixes the activity's app icon with PIC_URL, as getIconUrl does for list entries.
	 */
	public String getActivityIconUrl(Activity item) {
		return PIC_URL + item.getAppIcon();
	}
}
