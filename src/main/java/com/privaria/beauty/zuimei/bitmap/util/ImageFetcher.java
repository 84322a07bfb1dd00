/*
 * Supplies bitmaps for ImageResizer by first making sure the image file is in a disk cache and
 * then decoding a size-reduced copy. processBitmap calls downloadBitmap, which returns an existing
 * cached file or streams the URL into a new one, then decodes that file to the target width and
 * height. The cache folder name is a static field shared by every instance and by the static
 * downloadBitmap.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	private static final int HTTP_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
	public static final String HTTP_CACHE_DIR = "http";
	/**
	 * Static, so the latest four-argument construction decides the cache folder for all instances;
	 * the two-argument constructor leaves it unchanged, and it stays null until a four-argument
	 * one runs.
	 */
	public static String cacheDirectory;

	/**
	 * Initialize providing a target image width and height for the processing
	 * images.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight, String cacheDir) {
		super(context, imageWidth, imageHeight,cacheDir);
		
		cacheDirectory=cacheDir;
		init(context);
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		init(context);
	}

	private void init(Context context) {
		checkConnection(context);
	}

	// 网络状态检测
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// 检查网络状态
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {

			Log.e(TAG, "checkConnection - no connection found");
		}
	}

	/**
	 * Returns null when downloadBitmap yields no file, so callers must handle a missing image;
	 * otherwise the file is decoded against mImageWidth and mImageHeight.
	 */
	@Override
	protected Bitmap processBitmap(String url, boolean isLittlePic) {
		
		Bitmap image = null;
		Log.d(TAG, "processBitmap - "+url);

		// 从缓存或网络获取图片文件
		final File  bitmapFile = downloadBitmap(mContext, url, isLittlePic);
		
		 if (bitmapFile == null) {
			 Log.d(TAG, "TODO file is null after trying to download from the net"+url);
			}
		   
		if (bitmapFile != null) {
			// 缩放图片
			Log.d(TAG, "try to decodeSampledBitmapFromFile:"+bitmapFile.toString());
			
			image = decodeSampledBitmapFromFile(
					bitmapFile.toString(), mImageWidth, mImageHeight);
		}

		return image;
	}

	// 下载图片到本地缓存并返回缓存文件，失败时返回null
	public static File downloadBitmap(Context context, String urlString, boolean isLittlePic) {
		final DiskLruCache cache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, cacheDirectory),
				HTTP_CACHE_SIZE);

		 // Without an opened cache there is no file to write into, so nothing is downloaded.
		 if (cache == null) {
			 Log.d(TAG, "cache is not created");
			 return null;
		    }
 
		File cacheFile = new File(cache.createFilePath(urlString,isLittlePic));
		
		Log.d(TAG, "cacheFile :"  + cacheFile.getPath());
		
		// A regular file already at the cache path is returned without network access; a directory
		// at that path does not count as a hit.
		if (cacheFile.exists() && !cacheFile.isDirectory()) {
			Log.d(TAG, "TODO downloadBitmap - found in http cache - "
					+ urlString);
			return cacheFile;
		}
		
		Log.d(TAG, "TODO downloadBitmap - file not exist in local,try to downloading from net - " + urlString);

		Utils.disableConnectionReuseIfNecessary();
		
		HttpURLConnection urlConnection = null;// 创建HttpURLConnection 对象
	
		BufferedOutputStream out = null;// 缓冲输出流，用于向cacheFile写入图片内容

		InputStream in = null;

		try {
			final URL url = new URL(urlString);// 网址类，提供远程文件对象的统一资源定位URL
			// 打开连接
			urlConnection = (HttpURLConnection) url.openConnection();

			in = new BufferedInputStream(urlConnection.getInputStream(),
					8 * 1024);// 缓冲输入流，便于流的读取
			out = new BufferedOutputStream(new FileOutputStream(cacheFile),
					8 * 1024);// 缓冲输出流，便于流写入文件
			int b;
			// Copies one byte per call, relying on the 8 KB buffers on both streams to keep this
			// from reaching the socket and disk for every byte.
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			out.flush();
			Log.d(TAG, "TODO downloadBitmap -download complete from net - " + urlString);
			return cacheFile;
		} catch (final IOException e) {
			// MalformedURLException is an IOException too, so a bad URL string also ends here and
			// the method returns null instead of throwing.
			Log.e(TAG, "TODO Error in downloadBitmap - " + e);
			Log.e(TAG, "TODO Error in downloadBitmap - " + cacheFile);
			// out is non-null only once the FileOutputStream opened, so the partly written file is
			// deleted to stop a later call treating it as a complete cache hit.
			if (out != null) {
				cacheFile.delete();
			}
			
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (out != null) {
					out.close();
				}

			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
