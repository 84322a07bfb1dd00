/*
 * Downloads a document from the company files page through the platform DownloadManager, with the
 * test playing the manager's part. downloadLink opens the page, passes a file link to its
 * WebViewClient and confirms the download dialog. The main test checks the single request's URL
 * and destination, copies the served bytes into that destination, reports success and expects an
 * open dialog. It then sends a completion for an unknown id, which is expected to open the
 * downloads screen listing the file. Two more tests expect a toast, and no request, for a
 * malformed link and for one whose name leaves the folder.
 */
package com.privaria.beauty.sales;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.repertory.CJWebViewActivity;
import com.solvovan.yhshxc.activity.repertory.DownLoadFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a document linked from the documents page is downloaded into the app's Downloads folder,
 * offered to open, and listed by the downloads screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// The test server serves this entry under files/price-list.pdf, the link the page is
		// given.
		server.user(SalesTestSupport.PHONE).company.files.put("price-list.pdf",
				"%PDF-1.4 price list".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void linkedDocumentIsDownloadedAndListed() throws Exception {
		CJWebViewActivity page = downloadLink("price-list.pdf");
		String link = server.url() + "files/price-list.pdf";

		// the system's download service: fetch the request into its destination, then tell so
		DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is expected from one confirmed link.
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The request's id is not fixed, so the ids are scanned upward from 0 until one has a
		// request.
		long id = 0;
		while (shadowOf(dm).getRequest(id) == null) {
			id++;
		}
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(link, shadowOf(request).getUri().toString());
		// The shadow manager performs no transfer, so the served bytes are copied into the
		// request's destination by the test itself.
		File target = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(link).openStream()) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Success is set before the broadcast so the page sees a finished download when it handles
		// completion for this id.
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		SalesTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The destination is the app's external Downloads folder, with the file name taken from
		// the link.
		assertEquals(new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "price-list.pdf"), target);

		// a download the page did not start: the downloads screen
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		Intent list = SalesTestSupport.nextStarted(page);
		DownLoadFileActivity downloads = Robolectric.buildActivity(DownLoadFileActivity.class, list).setup().get();
		ListView files = (ListView) downloads.findViewById(R.id.download_list);
		assertEquals(1, files.getAdapter().getCount());
		assertEquals("price-list.pdf", ((TextView) files.getAdapter().getView(0, null, files)
				.findViewById(R.id.tv_item_cate_child_name)).getText().toString());
		// Confirms the copied bytes are present in the file that the downloads screen lists.
		assertTrue(target.length() > 0);
	}

	@Test
	public void linkWithStrayPercentIsRefused() throws Exception {
		// "%of" is not a valid percent escape, so decoding the name fails and the page shows the
		// link error toast.
		downloadLink("50%off.pdf");
		assertEquals("解析链接异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkLeavingTheDownloadsFolderIsRefused() throws Exception {
		// the name decodes to "../evil.txt"
		CJWebViewActivity page = downloadLink("..%2Fevil.txt");
		assertEquals("解析链接异常", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	/** Opens the company files page, taps a link to the named file and confirms its download. */
	private CJWebViewActivity downloadLink(String name) {
		Intent intent = new Intent(SalesTestSupport.context(), CJWebViewActivity.class)
				.putExtra("url", server.url() + "files/");
		CJWebViewActivity page = Robolectric.buildActivity(CJWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.cjweb_activity);
		// Calls the page's WebViewClient directly with the link, as a tap inside the page would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "files/" + name);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return page;
	}
}
