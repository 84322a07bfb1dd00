/*
 * Wraps an inflated layout that shows one chat attachment: setData stores the attachment's url,
 * derives a file name from the url's last path segment and picks an icon by extension. A click on
 * the view goes to readAttachment, which by extension starts a local audio player, a video viewer,
 * an image preview or a document viewer, or shows a toast. Documents and remote audio or video go
 * through openFile. openFile opens the copy in the download folder or, if none is there, starts a
 * background download. That download's completion calls openFile again or offers a retry dialog.
 * The url and fileName fields set by setData are shared by every one of these steps, and a click
 * before setData does nothing because url is still null.
 */
package com.privaria.beauty.wechat.exchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.dragimage.PhotoPriviewActivity;
import com.privaria.beauty.list.activity.RecordAuditionActivity;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.wechat.bo.WechatAttachment;

import java.io.File;

/**
 * 微信对话中的附件
 */
public class WechatAttachmentView {
    private Context context;
    private View view = null;
    private ImageView iv_wechat;
    private TextView tv_wechat_attachment;
    private WechatAttachment wechatAttachment;
    /**
     * Set by setData; readAttachment treats null or empty as nothing to open, and the download
     * task reads this field as its source.
     */
    private String url;
    /**
     * Last path segment of url, used as the local file name under both the download folder and the
     * recording folder.
     */
    private String fileName;
    public WechatAttachmentView(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.wechat_attachment_view, null);
        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        tv_wechat_attachment = (TextView) view.findViewById(R.id.tv_wechat_attachment);
        // The whole inflated view is clickable, not only the icon.
        view.setOnClickListener(listener);
    }

    /**
     * 通过name:附件名称 设置图片
     * @param name
     */
    private void setImg(String name) {
        // A name matching none of these endings leaves the icon background as it was.
        if (name.endsWith(".doc")||url.endsWith(".docx")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_word);
        } else if (name.endsWith(".xls") || url.endsWith(".xlsx")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_excel);
        } else if (name.endsWith(".ppt") || url.endsWith(".pptx")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_ppt);
        } else if (name.endsWith(".pdf")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_pdf);
        } else if (name.endsWith(".txt")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_txt);
        } else if (name.endsWith(".3gp")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_3gp);
        } else if (name.endsWith(".mp4")) {
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_mp4);
        }else if(name.endsWith(".png")||name.endsWith(".PNG")||name.endsWith(".jpg")||name.endsWith(".JPG")
                ||name.endsWith(".GIF")||name.endsWith(".gif")||name.endsWith(".JPEG")||name.endsWith(".jpeg")
                ||name.endsWith(".BMP")||name.endsWith(".bmp")){
            iv_wechat.setBackgroundResource(R.drawable.pic_content_small_jpg);
        }
    }

    /**
     * 设置View数据
     * @param wechatAttachment
     */
    public void setData(WechatAttachment wechatAttachment){
        // A null attachment is ignored and the previously set data stays in place.
        if(wechatAttachment != null){
            this.wechatAttachment = wechatAttachment;
            String name = wechatAttachment.getName();
            tv_wechat_attachment.setText(name);

            /**
             * 通过url获取文件名称
             */
            url = wechatAttachment.getUrl();
            // Example: for files/7/report.docx the last slash is at index 7, so fileName becomes
            // report.docx; a url with no slash gives index -1 and fileName is the whole url.
            int index = url.lastIndexOf("/");
            fileName = url.substring(index+1);

            // The icon is chosen from the file name derived from the url, not from the display
            // name put in the text view.
            setImg(fileName);
        }
    }

    /**
     * 返回需要设置的view
     * @return
     */
    public View getView(){
        return view;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            readAttachment();
        }
    };

    /**
     * 根据附件类型打开附件
     */
    private void readAttachment() {
        // A url ending in none of the listed extensions reaches the final branch and is shown in
        // the image preview.
        if(!TextUtils.isEmpty(url)){
            // Each document type takes the same openFile path; these branches differ only in the
            // extension they test.
            if(url.endsWith(".doc")||url.endsWith(".docx")){
                openFile(fileName);
            }else if(url.endsWith(".xls")||url.endsWith(".xlsx")){
                openFile(fileName);
            }else if(url.endsWith(".ppt")||url.endsWith(".pptx")){
                openFile(fileName);
            }else if (url.endsWith(".pdf")) {
                openFile(fileName);
            }else if(url.endsWith(".txt")){
                openFile(fileName);
            }else if(url.endsWith(".3gp")){
                // Remote audio goes through openFile; a non-http url is looked up locally, first
                // in the download folder and then in the recording folder.
                if(url.startsWith("http")){
                    openFile(fileName);
                }else{
                    File file = new File(Constants.WECHAT_PATH_LOAD + fileName);
                    if(file.exists()){
                        Intent intent = new Intent(context, RecordAuditionActivity.class);
                        intent.putExtra("url", Constants.WECHAT_PATH_LOAD + fileName);
                        intent.putExtra("isLoc", true);
                        context.startActivity(intent);
                    }else{
                        File file_ = new File(Constants.RECORD_PATH + fileName);
                        if(file_.exists()){
                            Intent intent = new Intent(context, RecordAuditionActivity.class);
                            intent.putExtra("url", Constants.RECORD_PATH + fileName);
                            intent.putExtra("isLoc", true);
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context, "播放失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else if(url.endsWith(".mp4")){
                if(url.startsWith("http")){
                    openFile(fileName);
                }else{
                    File file = new File(Constants.WECHAT_PATH_LOAD + fileName);
                    if(file.exists()){
                        // 播放视频
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("oneshot", 0);
                        intent.putExtra("configchange", 0);
                        Uri uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);
                    }
                }
            }else if(url.endsWith(".zip")){
                Toast.makeText(context, "手机不支持查看zip格式文件", Toast.LENGTH_SHORT).show();
            }else if(url.endsWith(".rar")){
                Toast.makeText(context, "手机不支持查看rar格式文件", Toast.LENGTH_SHORT).show();
            }else{
                // Uses the same last-segment rule as setData; a downloaded copy is passed by
                // absolute path with isLocal set, otherwise the remote url is passed.
                int index = url.lastIndexOf("/");
                String name = url.substring(index+1);
                File file = new File(Constants.WECHAT_PATH_LOAD + name);
                Intent intent = new Intent(context, PhotoPriviewActivity.class);
                if (file.exists()) {
                    intent.putExtra("isLocal", true);
                    intent.putExtra("url", file.getAbsolutePath());
                } else {
                    intent.putExtra("url", url);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开已下载的附件,本地不存在时先下载
     * @param name
     */
    private void openFile(String name) {
        // Looks only in the download folder, so the 3gp and mp4 branches below handle remote media
        // whose download has finished.
        String path = Constants.WECHAT_PATH_LOAD + name;
        File file = new File(path);
        if(file != null && file.exists()){
            if (path.endsWith(".3gp")) {
                Intent intent = new Intent(context, RecordAuditionActivity.class);
                // Uses the fileName field rather than name; every call to openFile in this class
                // passes that same field.
                intent.putExtra("url", Constants.WECHAT_PATH_LOAD + fileName);
                intent.putExtra("isLoc", true);
                context.startActivity(intent);
            } else if (path.endsWith(".mp4")) {
                // 播放视频
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "video/*");
                context.startActivity(intent);
            }else{
                // 使用WPS Office打开文档
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("ClearTrace", true);
                intent.putExtras(bundle);
                // NEW_TASK lets the launch work even when context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Targets one explicit activity in another app; if it is not installed,
                // startActivity throws ActivityNotFoundException, which is caught below with an
                // install prompt.
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请安装WPS Office", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // The task's completion calls openFile again once the file is on disk.
            downAttachment(name);
        }
    }

    /**
     * 下载附件
     * @param fileName
     */
    private void downAttachment(String fileName) {
        // A new task is built on each call because an AsyncTask instance can execute only once;
        // the retry button in downFail relies on this.
        new DownAttachment().execute(fileName);
    }

    /**
     * 下载附件类
     */
    private class DownAttachment extends AsyncTask<String, String, String> {
        /**
         * Shown before the download starts and dismissed in whichever completion path runs.
         */
        private Dialog dialog = null;

        public DownAttachment(){
            dialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在下载附件...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String fileName = params[0];
            HttpHelper helper = new HttpHelper(context);
            // Reads the outer url field, so the source is whatever setData set last; the file is
            // written under the download folder with the given name.
            int result = helper.downloadNotifyAttachment(url, Constants.WECHAT_PATH_LOAD, fileName);
            // Runs on the background thread; below API 16 it posts the result to the handler.
            isContinue(String.valueOf(result));
            return String.valueOf(result);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                return;
            }
            dialog.dismiss();
            // Success needs a result of "0" and a non-empty file on disk; any other code, a
            // missing file or zero length counts as a failure.
            if(!TextUtils.isEmpty(result) && "0".equals(result)){
                File file = new File(Constants.WECHAT_PATH_LOAD + fileName);
                if(file != null && file.exists() && file.length() != 0){
                    openFile(fileName);
                }else{
                    downFail();
                }
            }else{
                downFail();
            }
        }

        /**
         * Only below API 16 is the result posted to mHandler instead, whose handleMessage repeats
         * the onPostExecute checks while onPostExecute does nothing.
         */
        private void isContinue(String result){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                Message message = mHandler.obtainMessage();
                message.obj = result;
                message.sendToTarget();
            }
        }

        // 不能在非主线程中更新UI
        private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String result = (String) msg.obj;
                dialog.dismiss();
                if(!TextUtils.isEmpty(result) && "0".equals(result)){
                    File file = new File(Constants.WECHAT_PATH_LOAD + fileName);
                    if(file != null && file.exists() && file.length() != 0){
                        openFile(fileName);
                    }else{
                        downFail();
                    }
                }else{
                    downFail();
                }
            }
        };
    }

    /**
     * 文件下载失败
     */
    private void downFail() {
        // Deletes any partial file so a later click does not open it as a finished download, since
        // openFile checks only that the file exists.
        File file = new File(Constants.WECHAT_PATH_LOAD + fileName);
        if(file != null && file.exists()){
            file.delete();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("附件下载失败,请稍后重试?");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry downloads directly, skipping the existence check in openFile.
                downAttachment(fileName);
            }
        });
        builder.setNegativeButton("取消", null);
        // Not cancelable, so the dialog stays until retry or cancel is pressed.
        builder.setCancelable(false);
        builder.create().show();
    }



    private View showVoiceReferView;
    public void setShowVoiceReferView(View showVoiceReferView) {
        this.showVoiceReferView = showVoiceReferView;
    }


}
