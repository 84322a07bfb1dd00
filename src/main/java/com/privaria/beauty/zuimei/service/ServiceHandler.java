package com.privaria.beauty.zuimei.service;

import android.os.Handler;
import android.os.Message;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

/** Takes BestgirlService's poll results on the main thread. */
public class ServiceHandler extends Handler {

	private final BestgirlService service;

	public ServiceHandler(BestgirlService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		BestGirlApp app = service.app;
		switch (msg.what) {
		case BestgirlService.msgLoadSuccess:
		case BestgirlService.msgLoad:
			PointsInfo info = (PointsInfo) msg.obj;
			app.setUserInfo(info);
			app.userLevel = info.getLevel();
			break;
		case BestgirlService.msgLoadFailed:
			// the server is out of reach: the user is offline until a poll logs in again
			app.isOnline = false;
			service.showOfflineDialog(app);
			break;
		default:
			break;
		}
	}
}
