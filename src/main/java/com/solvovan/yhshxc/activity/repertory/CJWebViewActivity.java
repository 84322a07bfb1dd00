/*
 * Shows the web page named in the launching intent and turns every tapped link into either a dial
 * prompt or a file download prompt. Non-dial links go through onDownloadStart and showTipDownLoad,
 * which take a file name from the URL's last path segment, check that it resolves inside the app's
 * external Downloads folder, and then either offer to open an existing copy or hand the URL to the
 * system DownloadManager. Each download id is stored in downLoadMap so the completion receiver can
 * find the file, add it to the image gallery and offer to open it. The receiver is registered in
 * onResume and removed in onPause, and ids it cannot find open the downloaded-files list screen.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.ThemeColor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class CJWebViewActivity extends AppCompatActivity implements DownloadListener {

    private WebView mWebView;
    private ImageView iv_back;
    private ImageView tv_top_right;
    /**
     * Read from the "explainId" extra; 0 when the extra is absent.
     */
    private int explainId;

    /**
     * 下载管理器产生的downloadId与文件名的对应关系
     */
    private HashMap<Long, String> downLoadMap = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the theme colour only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.activity_cjweb_view);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every resume, so completions are handled only while the activity is in the
        // foreground; one that finishes while paused is not announced here.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // Pairs with the registration in onResume. Unregistering a receiver that is not
            // registered throws, so the two calls must stay balanced.
            unregisterReceiver(receiver);
        }
    }

    private void initView() {
        LinearLayout titleview = (LinearLayout) findViewById(R.id.ll_title_txl);
        ThemeColor.setBackGround(this, titleview);

        // Created before the page loads so that taps can record download ids straight away.
        downLoadMap = new HashMap<>();

        explainId = getIntent().getIntExtra("explainId", 0);
        mWebView = (WebView) findViewById(R.id.cjweb_activity);
        iv_back = (ImageView) findViewById(R.id.tv_cancel);
        tv_top_right = (ImageView) findViewById(R.id.tv_top_right);

        WebSettings settings = mWebView.getSettings();
        // Pages rely on JavaScript, file URLs and DOM storage being enabled.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);//允许加载网络图片
        settings.setDisplayZoomControls(true);  //显示缩放控件
        settings.setAllowFileAccess(true);//设定支持file协议
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) { //拦截网页上的链接点击
                // 如果是拨号
                if (url.startsWith("tel:")) {
                    showTipDialog(url);
                } else {

                    onDownloadStart(url, "agent", "test", "test", 1);
                }
                return true;
            }
        });

        // From here every link tap is intercepted and never loaded in place.
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Downloads started by the page itself also go through the same confirmation flow.
        mWebView.setDownloadListener(this);
        String url = getIntent().getStringExtra("url");
        Log.d("views", "url: " + url);
        // The "url" extra is loaded as given.
        mWebView.loadUrl(url);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The top-right button is hidden on this screen.
        tv_top_right.setVisibility(View.GONE);
        tv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * 拨号提示框
     */
    private void showTipDialog(final String url) {
        // Not cancelable. Only 确定 starts ACTION_VIEW with the tel: URI, which opens a dialer
        // rather than placing the call; 取消 just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NewAlertDialogStyle).setTitle("提示").setMessage("确定要进行拨号吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        //用tel:链接打开拨号
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();
        alertDialog.show();
    }


    /**
     * Returning true keeps the WebView from loading the link itself. tel: links go to the dial
     * prompt and every other link goes to the download prompt.
     */
    class MWebViewClient extends WebViewClient {
        /**
         * The URL is passed on with placeholder agent, disposition, mime and length values, and
         * onDownloadStart ignores all of them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { //拦截网页上的链接点击
            // 如果是拨号
            if (url.startsWith("tel:")) {
                showTipDialog(url);
                return true;
            }
            //通过url下载文件
            onDownloadStart(url, "agent", "test", "test", 1);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyResult;
        // Back first walks the WebView history. Only when there is nothing left to go back to does
        // the key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            keyResult = true;

        } else {
            keyResult = super.onKeyDown(keyCode, event);

        }
        return keyResult;
    }


    /**
     * Entry point for both WebView download events and link taps routed here by MWebViewClient.
     * Only url is used, and it goes straight to the confirmation dialog; any exception while
     * building or showing the dialog becomes a toast.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        try {
            //开始下载
            showTipDownLoad(url);

        } catch (Exception e) {
            Toast.makeText(this, "解析链接异常", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Alert提示窗口
     */
    private void showTipDownLoad(final String url) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NewAlertDialogStyle)
                .setTitle("提示").setMessage("确定下载该文件吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        //取url最后一个"/"之后的部分作为文件名
                        String fileNameAll = url.substring(url.lastIndexOf("/") + 1);
                        // Everything after the last slash is taken as the name, and it must
                        // contain a dot. A URL ending in /docs/report%20v2.pdf gives
                        // report%20v2.pdf, while one ending in /download has no dot and stops here
                        // with a toast.
                        if (fileNameAll.lastIndexOf(".") < 0) {
                            Toast.makeText(CJWebViewActivity.this, "解析链接异常", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //截取文件后缀名以前的部分
                        String baseName = fileNameAll.substring(0, fileNameAll.lastIndexOf(".")).trim();
                        //截取文件后缀名
                        String suffix = fileNameAll.substring(fileNameAll.lastIndexOf(".")).trim();

                        // Rejoins the trimmed parts, so spaces around the dot are dropped. For
                        // example, "report .pdf" becomes "report.pdf".
                        String fileName = baseName + suffix;
                        //文件名中文解码
                        try {
                            // Decodes percent escapes and plus signs, so report%20v2.pdf becomes
                            // "report v2.pdf". A malformed escape such as a lone % throws
                            // IllegalArgumentException and stops with a toast.
                            fileName = URLDecoder.decode(fileName, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(CJWebViewActivity.this, "解析链接异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Decoding can yield separators or ".." segments, so the name is used only
                        // if it still resolves inside the Downloads folder.
                        if (!isInDownloadDirectory(fileName)) {
                            Toast.makeText(CJWebViewActivity.this, "解析链接异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // From here on, the decoded name is both the key for matching existing
                        // files and the name the download is saved under.
                        checkNativeFiles(url, fileName);

                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();
        alertDialog.show();
    }


    /**
     * Resolves name against the app's external Downloads folder and compares canonical paths, so
     * ".." and symbolic links are resolved first. "a.pdf" gives true and "../a.pdf" gives false.
     * It returns false when the folder is unavailable, when the name is empty, or when
     * canonicalisation fails.
     */
    private boolean isInDownloadDirectory(String name) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // The added separator stops a sibling such as "Download2" from matching the prefix
            // "Download", and it makes a name that resolves to the folder itself fail.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 查询files/Download下的所有文件和文件夹
     *
     * @param name 遍历File()结果集中文件名比较
     */
    private void checkNativeFiles(String url, String name) {
        /*
         *
         * 下载路径：getExternalFilesDir() + "/" + Environment.DIRECTORY_DOWNLOADS
         * */
        //获取父目录
        File fileParentDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // Only top-level entries of the folder are compared.
        File[] files = fileParentDirectory.listFiles();
        for (int i = 0; i < files.length; i++) {
            //得到文件名
            File file = files[i];
            String fileName = file.getName();
            // The match is exact and case-sensitive. A hit offers the local copy and skips the
            // download entirely.
            if (name.equals(fileName)) {
                showOpenDialog(file, "已经下载过该文件,是否打开?");
                return;
            }
        }

        //服务器文件在本地未保存
        downloadBySystem(url, name);

    }

    /**
     * Shared by the already-downloaded path and the completion receiver. It opens a file URI with
     * a MIME type guessed from the extension.
     */
    private void showOpenDialog(final File file, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NewAlertDialogStyle)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(file);
                        FileNameMap nameMap = URLConnection.getFileNameMap();
                        // The JDK file-name map returns null for extensions it does not know,
                        // which leaves the type unset on the intent.
                        String contentTypeFor = nameMap.getContentTypeFor(file.getName());
                        intent.setDataAndType(uri, contentTypeFor);
                        // Any failure to start a viewer, such as no app accepting the type,
                        // becomes a toast instead of a crash.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CJWebViewActivity.this, "该手机不支持打开此文件", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();
        alertDialog.show();
    }


    /**
     * 下载管理器
     */
    private void downloadBySystem(String url, String name) {
        // The notification stays after completion, and the download may use metered and roaming
        // networks.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(name);
        request.setAllowedOverMetered(true);

        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);

        // Saves into the same folder that checkNativeFiles scans, under the decoded name, so a
        // later tap on the same link finds the file.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        // Records id to name so that the receiver can locate the file when the id comes back.
        downLoadMap.put(downloadId, name);
    }

    /**
     * Looks up the single row for this id and returns true only when its status is
     * STATUS_SUCCESSFUL. A null cursor, a missing row, or a failed, paused or pending status all
     * give false, and the cursor is closed in every case.
     */
    private boolean isDownloadSuccessful(long id) {
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /**
     * 广播监听，下载完成时提示打开文件
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 从广播中得到downloadID，用于查找下载时缓存的文件名
             */
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Falls back to 0 when the extra is missing.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    String fileName = downLoadMap.get(downloadId);

                    // A name is found only for downloads enqueued by this activity instance.
                    if (!TextUtils.isEmpty(fileName)) {
                        // Unsuccessful or removed downloads end here without any prompt.
                        if (!isDownloadSuccessful(downloadId)) {
                            return;
                        }
                        File fileParentDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        File itemFile = new File(fileParentDirectory, fileName);
                        // Inserts the file into the image gallery and then asks the media scanner
                        // to index it. A FileNotFoundException from insertImage is only logged,
                        // and the open prompt still follows.
                        try {
                            // 保存到相册
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    itemFile.getAbsolutePath(), fileName, null);
                            // 最后通知图库更新
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .fromFile(itemFile)));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        showOpenDialog(itemFile, "下载完成,是否打开该文件?");

                    } else {
                        // Any id not recorded in downLoadMap opens the downloaded-files list
                        // instead.
                        Intent downloadsIntent = new Intent(CJWebViewActivity.this, DownLoadFileActivity.class);
                        startActivity(downloadsIntent);
                    }
                }
            }
        }
    };


}
