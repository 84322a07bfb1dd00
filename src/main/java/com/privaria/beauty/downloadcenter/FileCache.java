/*
 * Caches downloaded streams as files named after the last path segment of their URL. When external
 * storage is mounted, files go under DOWNLOAD_TEMP_SAVE_PATH on it; otherwise they go in the app's
 * cache directory, which the constructor creates if needed. writeToFile and addToFileCache both
 * resolve the target through getFromFileCache, so callers find the same file with getFilePath or
 * getFromFileCache. Two URLs that share a last segment map to the same file.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {

    public static final String DOWNLOAD_TEMP_SAVE_PATH = "/yylauncher2/.download_temp/wallpaper_icon_temp/";

    private File cacheDir;
    private Context mContext;
    private static final String TAG = "FileCache";
    private static final String LOG_TAG = FileCache.class.getSimpleName();

    public FileCache(Context context) {
        mContext = context;
        // The choice is made once here, so a later change in storage state does not move the
        // cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_TEMP_SAVE_PATH);
            Log.d(TAG, "cacheDir:" + cacheDir);

        } else {

            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

    }

    /**
     * Copies the whole stream into the URL's cache file and returns that File even if the copy
     * failed. In that case the partial file has been deleted, so callers should check exists().
     */
    public File writeToFile(InputStream is, String url) {
        Log.d("tag", "new write to file");
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        File file = getFromFileCache(url);
        try {
            in = new BufferedInputStream(is);
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }

        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so a failed copy does not look like a cached hit.
            file.delete();

        } finally {
            try {
                if (in != null) {
                    // Closing the buffered wrapper also closes the caller's stream.
                    in.close();
                }
                if (out != null) {
                    Log.d("TAG", "new write to file to -> " + file.getAbsolutePath());
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return file;
    }

    /**
     * Unlike writeToFile, this returns nothing. copyStream wraps read and write errors as
     * RuntimeException, caught below, and the partial file is deleted; a FileNotFoundException on
     * open leaves nothing to delete.
     */
    public void addToFileCache(String url, InputStream inputStream) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getFromFileCache(url));
            copyStream(inputStream, outputStream);
            return;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            getFromFileCache(url).delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public String getFilePath(String url) {

        String fileName = urlToFileName(url);
        File f = new File(cacheDir, fileName);
        Log.d(TAG, "download log:try to get file from cache,file PATH:" + f.getAbsolutePath());
        return f.getAbsolutePath();

    }

    public File getFromFileCache(String url) {

        String fileName = urlToFileName(url);
        File f = new File(cacheDir, fileName);
        Log.d(TAG, "download log:try to get file from cache,file PATH:" + f.getAbsolutePath());
        return f;

    }

    public void clearCache() {
        // Deletes direct children only; listFiles returns null when the directory is missing or
        // unreadable, which is treated as empty.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    /** 下载的url转化成标准名称 */
    private String urlToFileName(String url) {
        String tmpUrl = url;
        if (tmpUrl != null && tmpUrl.length() != 0) {
            int index = url.lastIndexOf("/") + 1;
            tmpUrl = url.substring(index);
        }
        return tmpUrl;
    }

    /** 保存文件 */
    private void copyStream(InputStream is, OutputStream os) {
        // Reads and writes in 1 KB chunks until read returns -1, converting any exception into an
        // unchecked one for addToFileCache to catch.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
