/*
 * Drives a camera firmware update in three button-triggered steps: fetching and verifying a
 * firmware archive from an update server, uploading the unpacked firmware.bin to the camera, and
 * telling the camera to apply it. onClick dispatches each button. A FirmwareDownloadThread reads
 * the server's version list, downloads the first listed entry to firmware.zip, compares its MD5
 * with the listed one and unzips it, reporting each outcome as a MSG_ code to upgradeHandler.
 * Upload and upgrade use an AmbaCommandWrap channel that is created lazily and connected on
 * demand; camera events come back through notify, which closes dialogs, resets upgradeState and
 * shows the result. upgradeState, progressNotified, downloadCancelled and downloadThread are read
 * and written both from the UI thread and from the download thread, and camVersion should be set
 * by onStart before a download starts.
 */
package com.privaria.beauty.jvcr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.info.CameraMessage;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.utils.FirmwareInfo;
import com.privaria.beauty.jvcr.utils.Md5Util;
import com.privaria.beauty.jvcr.utils.VersionParser;
import com.privaria.beauty.jvcr.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class FwUpgradeActivity extends BaseActivity implements View.OnClickListener,AmbaCommandHandler.MessageListener{
    private static final String TAG = "FwUpgradeActivity";
    /**
     * Name of the unpacked image; startUpgrade joins it to the camera-side folder, and notify
     * deletes the local copy with this name after a completed upgrade.
     */
    private static final String UPGRADE_FILE_NAME = "firmware.bin";
    /** The update server's version file; a setting the start and the tests point elsewhere. */
    public static String VERSION_CHECK_URL = "http://updates.example/camera/version.xml";

    /**
     * Message codes from AmbaCommandHandler that notify handles besides code 7; the MSG_ codes
     * below are a separate set posted to upgradeHandler.
     */
    private static final int CC_CMD_UPLOAD_PROGRESS = 9012;
    private static final int CC_CMD_TCP_READY_ERROR = 9998;

    /**
     * MSG_DOWNLOAD_PROGRESS and MSG_UPLOAD_PROGRESS carry a percent as a String in obj, and the
     * download thread sends "999" on MSG_DOWNLOAD_PROGRESS once unzipping begins.
     */
    static final int MSG_NO_NEW_FIRMWARE=1000;
    static final int MSG_DOWNLOAD_OK = 1001;
    static final int MSG_DOWNLOAD_FAIL = 1002;
    static final int MSG_DOWNLOAD_PROGRESS = 1003;
    static final int MSG_UPLOAD_PROGRESS = 1004;
    static final int MSG_TCP_CHANNEL_ERROR=1005;
    static final int MSG_OPEN_CONNECTION_FAIL = 1006;
    static final int MSG_OPEN_CONNECTION_TIMEOUT = 1007;

    /**
     * mReceiverReg is set by the download click that registers mReceiver, so onDestroy unregisters
     * the receiver only when such a click happened.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    private boolean mReceiverReg;

    /**
     * Phase of the current operation; the download thread sets downloading and uncompressing, and
     * the end or failure of an operation sets idle. uploading and upgrading are not assigned in
     * this class.
     */
    public enum UpgradeState {
        idle, downloading, uncompressing, uploading, upgrading
    }

    private Button downloadButton;
    private Button uploadButton;
    private Button upgradeButton;

    UpgradeState upgradeState;
    /**
     * yyMMdd-style string built in onStart, or null when no camera version was stored; the
     * download thread passes it to VersionParser.parse as an int.
     */
    private String camVersion;

    SharedPreferences prefs;

    /**
     * The download thread resets this to false before each check and sends
     * MSG_OPEN_CONNECTION_FAIL only if it is still false, so setting it meanwhile suppresses a
     * second alert.
     */
    boolean openConnFailAlerted;
    /**
     * Non-null while a download thread is held; onClick starts a new thread only when this is
     * null, and a cancelled run clears it.
     */
    FirmwareDownloadThread downloadThread;

    /**
     * Gates progress messages: download and upload progress are posted only while this is false,
     * and each post sets it true, so one progress message is outstanding until it is cleared.
     */
    boolean progressNotified=false;
    /**
     * Polled by the download loop after each read; when true the partial zip is deleted and the
     * loop stops, and the thread itself resets the flag to false afterwards.
     */
    boolean downloadCancelled = false;

    /**
     * progressDialog is an indeterminate spinner, and progressBarDialog is a percent bar whose
     * cancel goes to ProgressCancelListener; while alertDialog is non-null, showAlertDialog drops
     * further alerts.
     */
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    ProgressDialog progressBarDialog;

    /**
     * Uploads the local firmware into the camera folder /tmp/fuse_d once a session exists; the
     * path from findFirmwareFile is handed to UploadCallback, and any exception from the channel
     * is only printed.
     */
    final void continueUsbMode() {
        String fwPath = findFirmwareFile();
        try {
            tcpChannel.uploadFile("/tmp/fuse_d", new UploadCallback(this,fwPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable alert with a single OK button only when no alert is held, so a second
     * call while one is open does nothing; the dismiss listener is given this activity.
     */
    final void showAlertDialog(int titleResid, int messageResid){
        Log.d(TAG, "showAlertDlg, mAlertDialog=" + alertDialog);
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titleResid);
            builder.setCancelable(false);
            builder.setMessage(messageResid);
            builder.setPositiveButton(R.string.ok, null);
            alertDialog = builder.create();
            alertDialog.setOnDismissListener(new DialogDismissListener(this));
            alertDialog.show();
        }
    }

    /**
     * Reuses the one spinner created in onCreate; the back key can cancel it, but a touch outside
     * cannot.
     */
    void showProgressDialog(String message) {
        progressDialog.setTitle(R.string.prompt);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // a progress value of 999 shows an indeterminate bar
    void showProgressBarDialog(String message, int progress) {
        progressBarDialog.setTitle(R.string.prompt);
        progressBarDialog.setMessage(message);
        progressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBarDialog.setCancelable(true);
        progressBarDialog.setCanceledOnTouchOutside(false);
        if (progress == 999) {
            progressBarDialog.setIndeterminate(true);
        } else {
            // Any value other than 999 is treated as a percent on a 0 to 100 scale, e.g. 40 shows
            // the bar at 40 of 100.
            progressBarDialog.setMax(100);
            progressBarDialog.setProgress(progress);
            progressBarDialog.setIndeterminate(false);
        }
        progressBarDialog.show();
    }

    /**
     * Returns the body stream only for a 200 answer. A 4xx or 5xx code disconnects and gives null,
     * other codes also give null, and URL or I/O failures are printed and give null; the caller
     * treats null as a failed version check. Connect and read timeouts are 3 seconds each.
     */
    private static InputStream openUrlStream(String urlStr) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setConnectTimeout(3000);
            uc.setReadTimeout(3000);
            uc.connect();
            Log.d(TAG, "openConn, uc.getResponseCode=" + uc.getResponseCode());
            if (uc.getResponseCode() >= 400) {
                Log.d(TAG, "openConn, SC_BAD_REQUEST!");
                uc.disconnect();
                inputStream = null;
            } else {
                if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = uc.getInputStream();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Asks the camera to apply the image at its own path /tmp/fuse_d/firmware.bin, the folder
     * continueUsbMode uploads into; notify handles the fw_upgrade_complete event.
     */
    final void startUpgrade(){
        String fwPath="/tmp/fuse_d/"+UPGRADE_FILE_NAME;
        Log.d(TAG, "upgrade, file=" + fwPath);
        try {
            tcpChannel.upgradeFirmware(fwPath, new UpgradeCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the storage folder with the scanner's filter and returns the fname of the first entry
     * that contains firmware.bin. A null or empty scan, or no match, gives null. Matching is by
     * substring, so any name containing firmware.bin qualifies.
     */
    private static String findFirmwareFile(){
        String path = null;
        FileScanner fileScanner = new FileScanner();
        List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        fileList = fileScanner.scanFiles(fileScanner.getStorageDir(null),fileScanner.getFileFilter());
        if( fileList==null || fileList.isEmpty() ) {
            return null;
        }else{
            for( int i=0; i<fileList.size(); i++){
                 Map<String, Object> fileInfo = fileList.get(i);
                 path = (String)fileInfo.get("fname");
                 if(path.contains("firmware.bin")){
                     return path;
                 }
            }
            return null;
        }
    }


    /**
     * Must run before showProgressBarDialog, which uses progressBarDialog without a null check;
     * onCreate calls it.
     */
    final void createProgressDialog() {
        progressBarDialog = new ProgressDialog(this);
        progressBarDialog.setOnCancelListener(new ProgressCancelListener(this));
    }

    /**
     * Handles camera events from AmbaCommandHandler. Code 7 carries a CameraMessage whose name
     * selects the case, and an unknown name is ignored. Upload completion and failure both clear
     * the in_uploading preference, reset the state and close both dialogs before showing the
     * alert.
     */
    @Override
    public void notify(Message msg) {
        Log.d(TAG, "notify, msg=" + msg);
        if (7 == msg.what) {
            CameraMessage cameraMessage = (CameraMessage) msg.obj;
            Log.d(TAG, "AMBA_NOTIFICATION:" + cameraMessage.getName());
            if ("put_file_complete".equals(cameraMessage.getName())) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("in_uploading", false);
                editor.commit();

                upgradeState = UpgradeState.idle;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(progressBarDialog!=null){
                    progressBarDialog.dismiss();
                }
                showAlertDialog(R.string.prompt, R.string.upload_ok);
            } else if ("put_file_fail".equals(cameraMessage.getName())) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("in_uploading", false);
                editor.commit();

                upgradeState = UpgradeState.idle;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(progressBarDialog!=null){
                    progressBarDialog.dismiss();
                }
                showAlertDialog(R.string.prompt, R.string.upload_fail);
            } else if ("fw_upgrade_complete".equals(cameraMessage.getName())) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                upgradeState = UpgradeState.idle;
                String fileFolder = new FileScanner().getStorageDir(null);
                String path=fileFolder+File.separator+UPGRADE_FILE_NAME;
                // After a successful upgrade the local firmware.bin is deleted from the storage
                // folder, so findFirmwareFile no longer finds it there for another upload.
                new File(path).delete();
                // When DownloadHelper reports that its channel needs release, it is released and
                // then closed; the TCP error case and onDestroy repeat this sequence.
                if (DownloadHelper.isReleaseNeeded()) {
                    Log.d(TAG, "upgrade complete, need release channel");
                    DownloadHelper.releaseChannel(getApplicationContext());
                    DownloadHelper.closeChannel();
                    Log.d(TAG, "upgrade complete, release channel complete");
                } else {
                    Log.d(TAG, "upgrade complete, need not release channel");
                }
                // Dropping tcpChannel makes the next upload or upgrade click build a new
                // AmbaCommandWrap.
                tcpChannel = null;

                showAlertDialog(R.string.prompt, R.string.upgrade_ok);
            }
        } else if (CC_CMD_UPLOAD_PROGRESS == msg.what) {
            Log.d(TAG, "notify, CC_CMD_UPLOAD_PROGRESS");
            // Progress that arrives after the channel has gone into error is discarded; this
            // branch needs tcpChannel to be set, since it is dereferenced before the check.
            if(tcpChannel.isError()){
                Log.e(TAG, "notify, CC_CMD_UPLOAD_PROGRESS, ignore since tcp channel error,");
                return ;
            }
            String progress = (String)msg.obj;
            // Only one progress message is forwarded until progressNotified is cleared, so
            // upgradeHandler is not flooded with updates.
            if(!progressNotified){
                progressNotified = true;
                upgradeHandler.obtainMessage(MSG_UPLOAD_PROGRESS, progress).sendToTarget();
            }
        }else if( CC_CMD_TCP_READY_ERROR == msg.what ){
            // A TCP ready error closes both dialogs and alerts only if a session had started; an
            // error before any session is only logged. The channel is then released if needed and
            // tcpChannel dropped, so the next click starts over.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if(progressBarDialog!=null){
                progressBarDialog.dismiss();
            }
            if(tcpChannel.hasSession()==false){
                Log.e(TAG, "notify, CC_CMD_TCP_READY_ERROR, need not show dialog since no session started");
            }else{
                Log.e(TAG, "notify, CC_CMD_TCP_READY_ERROR, need show dialog");
                showAlertDialog(R.string.prompt, R.string.tcp_ready_error);
            }
            if (DownloadHelper.isReleaseNeeded()) {
                Log.d(TAG, "notify(tcp ready error), need release channel");
                DownloadHelper.releaseChannel(getApplicationContext());
                DownloadHelper.closeChannel();
                Log.d(TAG, "notify(tcp ready error), release channel complete");
            } else {
                Log.d(TAG, "notify(tcp ready error), need not release channel");
            }
            upgradeState = UpgradeState.idle;
            tcpChannel = null;
        }
    }

    /**
     * Receives every MSG_ code sent in this class; UpgradeHandler is given the activity, and the
     * annotation silences the lint warning for a non-static Handler.
     */
    @SuppressLint("HandlerLeak")
    Handler upgradeHandler = new UpgradeHandler(this);

    /**
     * One pass of version check, download, MD5 check and unzip off the UI thread. Results go back
     * as MSG_ codes on handler, while activity fields such as upgradeState and downloadCancelled
     * are read and written directly from this thread.
     */
    public final class FirmwareDownloadThread extends Thread {

        private FwUpgradeActivity activity;
        private Handler handler;
        public FirmwareDownloadThread(Handler handler) {
            this.activity = FwUpgradeActivity.this;
            this.handler = handler;
        }

        @Override
        public final void run() {
            // Without a stored camera version a fixed fallback is used, so that parseInt below
            // receives a numeric string.
            if (activity.camVersion == null) {
                activity.camVersion = "140729";
            }
            Log.d(TAG, "mCurrCamVer=" + activity.camVersion);
            FileScanner fileScanner = new FileScanner();
            String urlPath=null,md5=null;
            try {
                Log.d(TAG, "try to open connection");
                // Any pending timeout from an earlier run is removed before a new 3-second one is
                // queued, matching the 3-second connect and read timeouts in openUrlStream.
                activity.openConnFailAlerted = false;
                if (handler.hasMessages(MSG_OPEN_CONNECTION_TIMEOUT)) {
                    Log.d(TAG, "init MSG_OPEN_CONNECTION_TIMEOUT");
                    handler.removeMessages(MSG_OPEN_CONNECTION_TIMEOUT);
                }
                    handler.sendEmptyMessageDelayed(MSG_OPEN_CONNECTION_TIMEOUT, 3000);

                // open connection
                InputStream in = openUrlStream(VERSION_CHECK_URL);

                // The timeout is withdrawn as soon as openUrlStream returns, so it is delivered
                // only if that call takes longer than 3 seconds.
                if (handler.hasMessages(MSG_OPEN_CONNECTION_TIMEOUT)) {
                    Log.d(TAG, "remove MSG_OPEN_CONNECTION_TIMEOUT");
                    handler.removeMessages(MSG_OPEN_CONNECTION_TIMEOUT);
                }
                // check result
                if (in == null) {
                    Log.d(TAG, "open connection fail, mbAlreadyAlertOpenConnFail="+ activity.openConnFailAlerted);
                    if (!activity.openConnFailAlerted) {
                        handler.sendEmptyMessage(MSG_OPEN_CONNECTION_FAIL);
                    }
                    return;
                }
                Log.d(TAG, "open connection success");

                // parsing file from internet
                VersionParser.entries.clear();
                // VersionParser.entries is a static list, cleared just before this so entries from
                // an earlier check cannot be picked; the stream is closed even if parsing throws.
                try {
                    VersionParser.parse(in,Integer.parseInt(activity.camVersion));
                } finally {
                    in.close();
                }

                Iterator<FirmwareInfo> iterator = VersionParser.entries.iterator();
                // An empty list sends MSG_NO_NEW_FIRMWARE; otherwise only the first entry's url
                // and md5 are used, and later entries are ignored.
                if ( iterator.hasNext() == false) {
                    handler.sendEmptyMessage(MSG_NO_NEW_FIRMWARE);
                    return;
                } else {
                    FirmwareInfo firmwareInfo = VersionParser.entries.get(0);
                    urlPath = firmwareInfo.getUrl();
                    md5 = firmwareInfo.getMd5();
                    String ver = firmwareInfo.getVersion();
                    Log.d(TAG, "fwUrlStr:" + urlPath + ", md5:" + md5 + ", ver:"+ ver);
                }

            }catch (Exception e) {
                e.printStackTrace();
                // Any failure during the check, including a non-numeric camVersion rejected by
                // parseInt, is reported as MSG_DOWNLOAD_FAIL.
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                return;
            }

            // start download firmware from website
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                // The open-ended range asks for the whole file from byte 0; both timeouts here are
                // 30 seconds, ten times those of the version check.
                conn.setRequestProperty("RANGE", "bytes=0-");
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.connect();

                // begin download file from website
                if (conn.getResponseCode() >= 400) {
                    Log.d(TAG, "VerThread, SC_BAD_REQUEST");
                    conn.disconnect();
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                    return;
                } else {
                    int len = conn.getContentLength();
                    Log.d(TAG, "VerThread, len=" + len);
                    in = conn.getInputStream();
                    activity.upgradeState = UpgradeState.downloading;
                    String storageDir = fileScanner.getStorageDir(null);
                    String zipfilePath = storageDir+File.separator+"firmware.zip";
                    File zipfile = new File(zipfilePath);
                    // createNewFile does nothing if firmware.zip already exists, and the
                    // FileOutputStream then truncates it, so a leftover archive is overwritten.
                    zipfile.createNewFile();
                    out = new FileOutputStream(zipfile);
                    int total = 0;// represent total number of bytes downloaded
                    int percent = 0;// represent current percent of download progress
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytes = in.read(buffer);
                        total += bytes;
                        // Example: with len 2048 and total 1024 after a read, percent is (1024 /
                        // 2048) * 100 = 50; float division keeps integer division from giving 0.
                        percent = (int)(((float)total / (float)len) * 100);
                        // Cancellation is checked after each read and before the bytes are
                        // written, so the partial zip is deleted and nothing more is written.
                        if( activity.downloadCancelled ){
                            String path=storageDir+File.separator+"firmware.zip";
                            new File(path).delete();
                            Log.d(TAG, "download cancel");
                            break;
                        }

                        // A progress message goes out only when percent is a multiple of 10 and
                        // the previous one has been consumed, e.g. at 30 but not at 35.
                        if ( (percent % 10) == 0 && ( activity.progressNotified==false )) {
                            activity.progressNotified = true;
                            handler.obtainMessage(MSG_DOWNLOAD_PROGRESS,percent+"").sendToTarget();// notify UI update download progress
                        }
                        // end of stream
                        if (bytes <= 0) {
                            break;
                        }
                        out.write(buffer, 0, bytes);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();

                    // A cancelled run resets the flag so the next download starts clean, clears
                    // the activity's thread reference so onClick can start a new one, returns to
                    // idle and sends no message.
                    if(activity.downloadCancelled){
                        Log.d(TAG, "downloadCancel=" + activity.downloadCancelled);
                        activity.downloadCancelled = false;
                        if (activity.downloadThread != null) {
                            activity.downloadThread.interrupt();
                            activity.downloadThread = null;
                        }
                        activity.upgradeState = UpgradeState.idle;
                        return;
                    }

                    String fnameZip = storageDir+File.separator+"firmware.zip";
                    // check md5 value with server respond value
                    String myMd5 = Md5Util.compute(fnameZip);

                    Log.d(TAG, "path=" + fnameZip+ " myMd5=" + myMd5 + " SerMd5=" + md5);

                    if ((null != myMd5) && myMd5.equalsIgnoreCase(md5)){
                        Log.d(TAG, "download success");
                    } else {
                        new File(fnameZip).delete();// delete this damaged .zip file
                        Log.d(TAG, "download fail");
                        activity.upgradeState = UpgradeState.idle;
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                        return;
                    }
                }
            } catch (MalformedURLException e) {
                Log.d(TAG, "MalformedURLException" + e);
                e.printStackTrace();
                return ;
            } catch (IOException e) {
                Log.d(TAG, "IOException,e=" + e);
                // On I/O failure the streams and the connection are closed, the state returns to
                // idle and MSG_DOWNLOAD_FAIL is sent; errors while closing are only logged.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e1) {
                    Log.d(TAG, "IOException,e1=" + e1);
                    e1.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                e.printStackTrace();
                activity.upgradeState = UpgradeState.idle;
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                return ;
            }

            // 999 is the value that showProgressBarDialog turns into an indeterminate bar, sent
            // once the download is verified and before unzipping.
            handler.obtainMessage(MSG_DOWNLOAD_PROGRESS, "999").sendToTarget();
            String fileFolder = fileScanner.getStorageDir(null);
            String zipPath =fileFolder+File.separator+"firmware.zip";
            Log.d(TAG, "uncompress zip file begin");
            File zipFile = new File(zipPath);
            // ZipUtils.unzip is given the storage folder as its target, the same folder
            // findFirmwareFile scans; the finally block returns the state to idle on success and
            // on failure.
            try {
                activity.upgradeState = UpgradeState.uncompressing;
                ZipUtils.unzip(zipFile, fileFolder);
            } catch (ZipException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                return;
            } finally {
                activity.upgradeState = UpgradeState.idle;
            }
            Log.d(TAG, "uncompress zip file end");
            // The archive is deleted only after a successful unzip; on failure it stays in the
            // folder.
            zipFile.delete();
            handler.sendEmptyMessage(MSG_DOWNLOAD_OK);
        }
    }

    /**
     * Created on the first upload or upgrade click, with an AmbaCommandHandler that receives this
     * activity as its MessageListener; set to null after a completed upgrade or a TCP ready error,
     * so a later click builds a new one.
     */
    AmbaCommandWrap tcpChannel;

    @Override
    public void onClick(View view) {
        // Buttons are identified by reference, comparing the clicked view with each stored field.
        if (downloadButton == ((Button) view)) {
            Log.d(TAG, "doDownload");
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A connected Wi-Fi or mobile network is required; any other type, or no active
            // network, shows open_conn_fail without starting the thread.
            if (info!=null && (info == null || info.isConnected())) {
                Log.d(TAG, "doDownload, NetworkInfo=" + info.toString());
                boolean check_conn = false;
                if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    check_conn = true;
                }
                if (!check_conn) {
                    showAlertDialog(R.string.warning, R.string.open_conn_fail);
                } else {
                    // The receiver is registered here rather than in onCreate, and the flag tells
                    // onDestroy to unregister it.
                    mReceiverReg = true;
                    registerReceiver(mReceiver, mFilter);

                    Log.d(TAG, "doDownload, verThread=" + downloadThread);
                    // Clicks while downloadThread is non-null start nothing new.
                    if (downloadThread == null) {
                        downloadThread = new FirmwareDownloadThread(upgradeHandler);
                        downloadThread.start();
                    }
                }
            } else {
                showAlertDialog(R.string.warning, R.string.open_conn_fail);
            }
        }else if( uploadButton == ((Button) view) ){
            if( tcpChannel==null ){
                AmbaCommandHandler handler = new AmbaCommandHandler(this,this);
                tcpChannel = new AmbaCommandWrap(this,handler);
            }

            String localFwFile = findFirmwareFile();
            Log.d(TAG, "doUpload, localFwFile=" + localFwFile);
            // A missing local image is reported first; a channel already in error posts
            // MSG_TCP_CHANNEL_ERROR immediately.
            if (localFwFile == null) {
                showAlertDialog(R.string.warning, R.string.fw_not_found);
            } else if(tcpChannel.isError()){
                Log.e(TAG, "doUpload, tcp channel error");
                upgradeHandler.sendEmptyMessage(MSG_TCP_CHANNEL_ERROR);
            }else { //upload
                Log.d(TAG, "doUpload, tcp channel ok");
                // Without a session, MSG_TCP_CHANNEL_ERROR is queued 5 seconds ahead as a timeout
                // before connecting, and UploadReadyCallback receives the connection result.
                if (tcpChannel.hasSession() == false) {
                    upgradeHandler.sendEmptyMessageDelayed(MSG_TCP_CHANNEL_ERROR, 5000);
                    tcpChannel.connectTcp(new UploadReadyCallback(this));
                } else {
                    continueUsbMode();
                }
            }
        }	else if(upgradeButton == ((Button) view) ){
            if( tcpChannel==null ){
                AmbaCommandHandler handler = new AmbaCommandHandler(this,this);
                tcpChannel = new AmbaCommandWrap(this,handler);
            }

            if(tcpChannel.isError()){
                Log.e(TAG, "doUpgrade, tcp channel error");
                upgradeHandler.sendEmptyMessage(MSG_TCP_CHANNEL_ERROR);
            }else{
                Log.d(TAG, "doUpgrade, tcp channel ok");
                // Same connect-then-act pattern as upload, with UpgradeReadyCallback; there is no
                // local file check, because the image path used is on the camera.
                if( tcpChannel.hasSession()==false ){
                    upgradeHandler.sendEmptyMessageDelayed(MSG_TCP_CHANNEL_ERROR, 5000);
                    tcpChannel.connectTcp(new UpgradeReadyCallback(this));
                }else{
                    startUpgrade();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw_upgrade);
        setTitle(R.string.camera_ver_upgrade);
        setCurrentActivityName(null);
        setResult(RESULT_OK);

        downloadButton = (Button)findViewById(R.id.download_fw);
        downloadButton.setOnClickListener(this);
        uploadButton = (Button)findViewById(R.id.upload_fw);
        uploadButton.setOnClickListener(this);
        upgradeButton = (Button)findViewById(R.id.upgrade_fw);
        upgradeButton.setOnClickListener(this);

        upgradeState = UpgradeState.idle;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        progressDialog = new ProgressDialog(this);
        downloadCancelled = false;
        createProgressDialog();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter matches connectivity changes and the app's own usbmode action;
        // ConnectivityReceiver is given the activity.
        mFilter.addAction("com.privaria.beauty.usbmode");
        mReceiverReg = false;
        mReceiver = new ConnectivityReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy, mReceiverReg=" + mReceiverReg);
        if (mReceiverReg == true) {
            unregisterReceiver(mReceiver);
        }
        if (tcpChannel!=null && tcpChannel.hasSession() ) {
            try {
                tcpChannel.closeSession(new CloseCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if (DownloadHelper.isReleaseNeeded()) {
                Log.d(TAG, "onDestroy(no session), need release channel");
                DownloadHelper.releaseChannel(getApplicationContext());
                DownloadHelper.closeChannel();
                Log.d(TAG, "onDestroy(no session), release channel complete");
            } else {
                Log.d(TAG, "onDestroy(no session), need not release channel");
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStart() {
        int yearIndex = 6;
        int dayIndex = 0;
        super.onStart();
        String src = prefs.getString("camera_fw_ver","Not checked");
        Log.d(TAG, "translateVersion, src=" + src);
        String dest=null;
        // A missing or "Not checked" value leaves camVersion null, which makes the download thread
        // use its fallback.
        if (src == null || src.equals("Not checked")) {
            dest= null;
        } else {
            List<String> months = new ArrayList<String>();
            months.add("Jan");
            months.add("Feb");
            months.add("Mar");
            months.add("Apr");
            months.add("May");
            months.add("Jun");
            months.add("Jul");
            months.add("Aug");
            months.add("Sep");
            months.add("Oct");
            months.add("Nov");
            months.add("Dec");
            String[] parts = src.split(" ");
            // Six words give year 5 and day 2, seven words give year 6 and day 3, and any other
            // count uses index 0 for both.
            if(parts.length==6){
                yearIndex = 5;
                dayIndex = 2;
            }else if( parts.length==7 ){
                dayIndex = 3;
            }else{
                yearIndex = 0;
            }
            // version is built as yyMMdd
            String year = parts[yearIndex];
            // substring(2) drops the year word's first two characters, so a four-digit year keeps
            // its last two. Month Mar is index 2, giving 3 and then "03", and day 5 becomes "05";
            // an unknown month name gives indexOf -1, month 0 and "00".
            String version = year.substring(2, year.length());
            int month = months.indexOf(parts[1]) + 1;
            version = version + (month < 10 ? "0"+ month : ""+ month);
            int day= Integer.valueOf(parts[dayIndex]);
            version = version+ (day < 10 ? "0"+ day : ""+ day);
            dest=version;
        }
        Log.d(TAG, "translateVersion, dest=" + dest);
        camVersion=dest;
        Log.d(TAG, "onStart, mCurrCamVer=" + camVersion);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("in_uploading", false);
        editor.commit();
    }
}
