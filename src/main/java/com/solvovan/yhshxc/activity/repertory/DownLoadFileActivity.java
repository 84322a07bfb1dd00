/*
 * Lists the files in the app's external Downloads folder, newest first, and lets the user open
 * one, delete one with a long press, or delete them all. initView must run before initData because
 * it resolves downloadDir. initData runs again after each deletion and rebuilds the list and
 * adapter from a fresh directory listing. Files are opened the same way as in CJWebViewActivity,
 * through a file URI with a MIME type guessed from the extension.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.PublicUtils;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DownLoadFileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ImageView iv_back;
    private TextView iv_delete;
    private ListView download_list;
    private DownLoadFileAdapter adapter;
    /**
     * Null when external storage is unavailable. Both places that list it check for that first.
     */
    private File downloadDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.app_color), 0);
        }
        setContentView(R.layout.activity_down_load_file);

        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        download_list = (ListView) findViewById(R.id.download_list);

        iv_back.setOnClickListener(this);

        iv_delete = (TextView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        //获取父目录
        downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    private void initData() {

        // A null folder or a failed listing becomes an empty array, so the screen shows no rows
        // instead of failing.
        File[] downloads = downloadDir == null ? null : downloadDir.listFiles();
        if (downloads == null) {
            downloads = new File[0];
        }
        // Newer files sort first: stamps 2000 and 1000 compare as -1, so the 2000 file leads.
        // Comparing the values, rather than subtracting them, keeps the result within -1..1
        // without any long-to-int overflow.
        Arrays.sort(downloads, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                long s1 = file1.lastModified();
                long s2 = file2.lastModified();

                if(s1 == s2){
                    return 0;
                }else if(s1 > s2){
                    return -1;
                }else{
                    return 1;
                }
            }
        });

        List<File> datas = new ArrayList<>();
        for (int i = 0; i < downloads.length; i++){
            datas.add(downloads[i]);
        }

        // Each call builds a new adapter that replaces the old one and sets the item listeners
        // again.
        adapter = new DownLoadFileAdapter(DownLoadFileActivity.this,datas);
        download_list.setAdapter(adapter);
        download_list.setOnItemClickListener(this);
        download_list.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                deleteAllFiles();
                break;
        }

    }

    /**
     * 全部删除
     */
    private void deleteAllFiles(){
        // This listing is a snapshot taken when the button is tapped, so files that appear while
        // the prompt is open are not deleted.
        final File[] delFiles = downloadDir == null ? null : downloadDir.listFiles();
        if(delFiles == null || delFiles.length <= 0){
            Toast.makeText(DownLoadFileActivity.this,"当前文件列表为空",Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(DownLoadFileActivity.this, R.style.NewAlertDialogStyle).setTitle("提示").setMessage("确定要删除当前列表所有文件吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            for (int f = 0; f < delFiles.length; f++){
                                // Skips entries that have disappeared since the snapshot.
                                if(delFiles[f].exists()){
                                    delFiles[f].delete();
                                }
                            }
                            Toast.makeText(DownLoadFileActivity.this,"删除完毕",Toast.LENGTH_SHORT).show();
                            // Reloads the list once the loop has finished.
                            initData();
                        }
                    }).setNegativeButton("取消",null).setCancelable(false).create();
            alertDialog.show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the sorted list the adapter was built with.
        final File item = adapter.getItem(i);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(item);
        FileNameMap nameMap = URLConnection.getFileNameMap();
        // The type is null for unknown extensions. When no viewer can be started, the catch below
        // shows a toast.
        String contentTypeFor = nameMap.getContentTypeFor(item.getName());
        intent.setDataAndType(uri, contentTypeFor);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DownLoadFileActivity.this, "该手机不支持打开此文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        final File item = adapter.getItem(i);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            // No delay, then a 100 ms vibration; a repeat index of -1 plays the pattern once.
            long[] pattern = {0, 100};
            vibrator.vibrate(pattern, -1);
        }
        // Item 0 deletes the file. Item 1, the cancel entry, falls to the default branch and does
        // nothing.
        AlertDialog alDialog = new AlertDialog.Builder(DownLoadFileActivity.this, R.style.WeChatAlertDialogStyle).setItems(
                new String[]{
                        PublicUtils.getResourceString(DownLoadFileActivity.this, R.string.delete),
                        PublicUtils.getResourceString(DownLoadFileActivity.this, R.string.Cancle)},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://删除
                                // FileHelper's boolean decides the outcome: true shows a toast and
                                // reloads the list, false leaves the list unchanged.
                                if (FileHelper.deleteAllFile(item.getAbsolutePath())) {
                                    Toast.makeText(DownLoadFileActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    initData();
                                } else {
                                    Toast.makeText(DownLoadFileActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        alDialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }
}
