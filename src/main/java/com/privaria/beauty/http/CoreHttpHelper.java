package com.privaria.beauty.http;

import android.content.Context;

import com.privaria.beauty.http.listener.ResponseListener;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.core.SubmitWorkManager;

/**
 * Sends a query and hands its answer to a ResponseListener, or puts a request in the upload
 * queue (performJustSubmit), which sends it in the background as soon as the network allows.
 */
public class CoreHttpHelper {

	/** requestCode of an answered query */
	public static final int REQUEST_QUERY = 1;
	/** requestCode given with the failure text when a query gets no answer */
	public static final int REQUEST_FAILURE = -1;

	private Context context;
	private ResponseListener listener;
	private boolean opened = false;
	private int pendingQueries = 0;

	public CoreHttpHelper() {
	}

	public CoreHttpHelper(Context context) {
		this.context = context;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * GET url; the listener receives the body as a String. A request without answer gives the
	 * listener a body that is no JSON ("" or the error page).
	 */
	public void performQueryRequest(String url) {
		opened = true;
		pendingQueries++;
		GcgHttpClient.getInstance(context).get(url, null, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (opened && listener != null) {
					listener.receive(REQUEST_QUERY, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (opened && listener != null) {
					listener.receive(REQUEST_FAILURE, content == null ? "" : content);
				}
			}

			@Override
			public void onFinish() {
				if (--pendingQueries <= 0) {
					pendingQueries = 0;
					opened = false;
				}
			}
		});
	}

	public boolean isOpenedHttp() {
		return opened;
	}

	/** Drops the answer of the running query. */
	public void releaseHttp() {
		opened = false;
		listener = null;
	}

	/** Queues the request and starts the background upload. */
	public void performJustSubmit(Context context, PendingRequestVO vo) {
		SubmitWorkManager manager = SubmitWorkManager.getInstance(context);
		manager.performJustSubmit(vo);
		manager.commit();
	}

	/** Queues an attachment upload of 汇聊 (its files go as multipart; to weChatUpload.do unless it names an address) and starts the upload. */
	public void performWehatUpload(Context context, PendingRequestVO vo) {
		if (vo.getUrl() == null) {
			vo.setUrl(com.privaria.beauty.utility.UrlInfo.getUrlWechatUpload(context));
		}
		performJustSubmit(context, vo);
	}
}
