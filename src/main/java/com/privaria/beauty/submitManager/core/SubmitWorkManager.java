package com.privaria.beauty.submitManager.core;

import android.content.Context;
import android.content.Intent;

import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.submitManager.bo.CoreHttpPendingRequest;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.DateUtil;

import java.util.HashMap;

/**
 * Keeps the upload queue: requests are stored in TABLE_PENDING and sent one after another by
 * SubmitWorkService, which commit() starts.
 */
public class SubmitWorkManager {

	/** Sent when an entry left the queue, so an open queue screen can refresh. */
	public static final String ACTION_PENDING_CHANGED = "com.privaria.beauty.submitManager.PENDING_CHANGED";

	private final Context context;
	private final TablePendingDB db;

	private SubmitWorkManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.db = new TablePendingDB(this.context);
	}

	public static SubmitWorkManager getInstance(Context context) {
		return new SubmitWorkManager(context);
	}

	/** Queues a data request; commit() sends it. */
	public void performJustSubmit(PendingRequestVO vo) {
		enqueue(vo, vo.getType());
	}

	/** Queues an image upload: the image file is sent as "name". */
	public void performImageUpload(PendingRequestVO vo) {
		if (vo.getImagePath() != null) {
			vo.addFiles("name", vo.getImagePath());
		}
		enqueue(vo, TablePending.TYPE_IMAGE);
	}

	private void enqueue(PendingRequestVO vo, int type) {
		TablePending pending = new TablePending();
		pending.setTitle(vo.getTitle());
		pending.setContent(vo.getContent());
		pending.setType(type);
		pending.setState(TablePending.STATE_READY);
		pending.setCreateTime(DateUtil.getCurDateTime());
		pending.setCarSales(vo.isCarSales());
		CoreHttpPendingRequest request = new CoreHttpPendingRequest();
		request.setUrl(vo.getUrl());
		request.setExecType(vo.getMethodType());
		request.setParams(vo.getParams() != null ? vo.getParams() : new HashMap<String, String>());
		request.setFiles(vo.getFiles());
		pending.setRequest(request);
		db.insertTablePending(pending);
	}

	/** Starts the background upload. */
	public void commit() {
		context.startService(new Intent(context, SubmitWorkService.class));
	}

	/** The next entry to send, or null. */
	public TablePending getSubmitting() {
		return db.findFirstReady();
	}

	/** True while entries are waiting to be sent. */
	public boolean hasReady() {
		return db.countByState(TablePending.STATE_READY) > 0;
	}

	public void killPendingAndSendBroadcast(TablePending pending) {
		db.deleteById(pending.getId());
		context.sendBroadcast(new Intent(ACTION_PENDING_CHANGED).setPackage(context.getPackageName()));
	}

	public int updateAllNetWorkErrorToReady() {
		return db.updateAllState(TablePending.STATE_NETWORK_ERROR, TablePending.STATE_READY);
	}

	public int updateAllReadyToNetWorkError() {
		return db.updateAllState(TablePending.STATE_READY, TablePending.STATE_NETWORK_ERROR);
	}

	public void updatePendingForNetWorkError(TablePending pending) {
		db.updateState(pending.getId(), TablePending.STATE_NETWORK_ERROR);
	}

	public void updatePendingForServerError(TablePending pending) {
		db.updateState(pending.getId(), TablePending.STATE_SERVER_ERROR);
	}

	public void updatePendingForUserError(TablePending pending) {
		db.updateState(pending.getId(), TablePending.STATE_USER_ERROR);
	}

	/** Counts one more failed attempt. */
	public void updatePendingForNumberOfTimes(TablePending pending) {
		db.updateNumberOfTimes(pending.getId(), pending.getNumberOfTimes() + 1);
	}

	/** 提交失败提醒 "d": drops the entries the server rejected. */
	public void removeByFail() {
		db.deleteByState(TablePending.STATE_SERVER_ERROR);
	}

	/** 提交失败提醒: puts the entries the server rejected back in line. */
	public void updatePendingInfoByFail() {
		db.updateAllState(TablePending.STATE_SERVER_ERROR, TablePending.STATE_READY);
	}
}
