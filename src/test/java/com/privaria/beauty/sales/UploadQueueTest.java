/*
 * Robolectric tests of the upload queue. An entry is queued and shown by a submit-manager screen
 * or stored in TablePendingDB, and it goes out when SubmitWorkService is started by hand. The
 * server fake records what it receives, so each test checks both the queue afterwards and what was
 * posted. setUp logs in the seeded user. The second test switches to another login, whose entry
 * must end in STATE_USER_ERROR.
 */
package com.privaria.beauty.sales;

import android.view.View;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.SubmitManagerActivity;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.submitManager.core.SubmitWorkManager;
import com.privaria.beauty.submitManager.core.SubmitWorkService;
import com.privaria.beauty.utility.UrlInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Queued submissions and photos wait in the upload queue until SubmitWorkService sends them. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void queuedPhotoIsSentAndLeavesTheQueue() throws Exception {
		// Five known bytes, later compared byte for byte with the file part the server receives.
		File photo = new File(SalesTestSupport.context().getCacheDir(), "p1.jpg");
		byte[] bytes = { 1, 2, 3, 4, 5 };
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(bytes);
		}
		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle("门店拜访");
		vo.setContent("朝阳店");
		vo.setMethodType(16001);
		vo.setUrl(UrlInfo.getUrlPhoto(SalesTestSupport.context()));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeId", "100");
		vo.setParams(params);
		vo.setImagePath(photo.getPath());
		SubmitWorkManager.getInstance(SalesTestSupport.context()).performImageUpload(vo);

		// Opened after queuing; one list entry and a hidden empty view show the photo waits
		// unsent.
		SubmitManagerActivity screen = Robolectric.setupActivity(SubmitManagerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_submit_manager);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_submit_manager_empty).getVisibility());

		// startCommand with flags 0 and start id 1 runs the sending once.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		// The same screen's list must drop to 0 entries once the upload is done.
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		SalesServer.Posted posted = server.posted().get(0);
		assertEquals("uploadPhoto.do", posted.path);
		assertEquals("100", posted.fields.get("storeId"));
		// The photo travels as the file part named "name", next to the storeId field.
		assertArrayEquals(bytes, posted.files.get("name"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_submit_manager_empty).getVisibility());
	}

	@Test
	public void anUnknownUsersEntryStaysAsUserError() throws Exception {
		SalesTestSupport.login("13900000009");
		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle("公告");
		vo.setMethodType(12001);
		// The notice id 501 rides in the URL's query string, not in params.
		vo.setUrl(UrlInfo.getUrlIsReadNotify(SalesTestSupport.context()) + "?ids=501");
		new CoreHttpHelper().performJustSubmit(SalesTestSupport.context(), vo);

		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		TablePendingDB db = new TablePendingDB(SalesTestSupport.context());
		// Waits only until the entry leaves STATE_READY. After that the state must be the
		// user-error state in particular, and no read mark may be stored for that login.
		SalesTestSupport.waitFor(() -> db.findAllTablePending().get(0).getState() != TablePending.STATE_READY);
		assertEquals(TablePending.STATE_USER_ERROR, db.findAllTablePending().get(0).getState());
		assertTrue(server.readMarks("13900000009").isEmpty());
	}
}
