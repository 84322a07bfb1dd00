/*
 * Loads the bitmap for a FlowViewVertical on a background thread pool and hands the result back to
 * that view. Each task picks its source in order: a local file named by the view's
 * FlowTagVertical, then a raw resource id, then an HTTP download of the tag's URL. On the UI
 * thread the bitmap is scaled to the tag's item width, set on the view, and reported through the
 * view's Handler with what 1 on success or 0 on failure. The pool is static, so all instances
 * share it; shutDownThreadpool clears it and the next RunThread builds a new one.
 */
package com.privaria.beauty.downloadcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.privaria.beauty.zuimei.bitmap.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImageThreadsvertical {
	/**
	 * 线程池的大小
	 */
	private final int POOL_SIZE = 5;

	/**
	 * 线程池
	 */
	private static ExecutorService executorService;


	/**
	 * 新建线程池
	 */
	public LoadImageThreadsvertical() {
		if (executorService == null) {
			int cpuNums = Runtime.getRuntime().availableProcessors();
			// Thread count is processors times POOL_SIZE, e.g. 4 processors give 20 threads.
			executorService = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
		}
	}

	/**
	 * 开启线程异步加载图片
	 * @param v
	 */
	public void RunThread(FlowViewVertical v) {
		LoadImgTask lit = new LoadImgTask(v);
		// Checked again here because shutDownThreadpool may have nulled the pool after this object
		// was constructed.
		if (executorService == null) {
			int cpuNums = Runtime.getRuntime().availableProcessors();
			executorService = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
		}
		executorService.submit(lit);
	}

	public static void shutDownThreadpool() {
		if (executorService != null) {
			executorService.shutdown();
			// Nulling lets a later RunThread start a fresh pool instead of submitting to a
			// shut-down executor, which would reject the task.
			executorService = null;
		}
	}

	private class LoadImgTask implements Runnable {
		private FlowViewVertical v;
		private FlowTagVertical flowTag;
		private Bitmap bitmap;
		private Context context;
		

		/**
		 * The tag and context are read once when the task is built, on the caller's thread, not
		 * when the task runs.
		 */
		LoadImgTask(FlowViewVertical view) {
			v = view;
			flowTag = v.getFlowTag();
			context = v.getContext();
		}

		public void run() {
			if (flowTag != null) {
				if (flowTag.getFileName() != null && isFileExist(flowTag.getFileName())) {// 图片记录
					Log.v("theme", "flowTag.getFileName() =" + flowTag.getFileName());
					/**
					 * 根据路径加载图片，异步操作，不会阻塞UI
					 */
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first pass only reads the image size into options; no pixels are
					// decoded.
					options.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeFile(flowTag.getFileName(),options);					
					// A zero or negative size means the file could not be read as an image, so the
					// resource or network fallback is used instead.
					if (options.outHeight > 0 && options.outWidth > 0) {
						//inScaled 取默认 即可，计算缩放调整为正常比例
						options.inScaled = true;
						int w = options.outWidth;
						int h = options.outHeight;
						//根据实际情况缩放到合适的大小
						options.outHeight = flowTag.getItemHeight();
						// Width keeps the image's aspect ratio at the item height, e.g. item
						// height 200 with a 400x800 image gives 200*400/800 = 100; h is nonzero
						// because of the check above.
						options.outWidth = (flowTag.getItemHeight()*w)/h;
						options.inJustDecodeBounds = false;
						bitmap = ImageDownloader.decodeFile(flowTag.getFileName(), options);
					} else {
						if (flowTag.getResId() != 0) {
							InputStream is = flowTag.getResource().openRawResource(flowTag.getResId());
							try {
								bitmap = BitmapFactory.decodeStream(is);
							} finally {
								Utils.closeSilently(is);
							}
						} else {
							/**
							 * 图片文件出现损坏或者删除的情况，将从网络上加载图片
							 */
							bitmap = this.loadBitmapFromUrl(flowTag.getUrl(), context);
						}
					}
				} else {
					if (flowTag.getResId() != 0) {
						InputStream is = flowTag.getResource().openRawResource(flowTag.getResId());
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							Utils.closeSilently(is);
						}
					} else {
						/**
						 * 如果没有图片记录，将从网络上加载图片
						 */
						bitmap = this.loadBitmapFromUrl(flowTag.getUrl(), context);
					}
				}
				((Activity) context).runOnUiThread(new Runnable() {

					// Runs on the UI thread because it changes the view and its layout params; the
					// view's context must be an Activity, or the cast above throws
					// ClassCastException.
					public void run() {
						if (bitmap != null) {
							int bitmapWith = bitmap.getWidth();
							int bitmapHeight = bitmap.getHeight();
							ViewGroup.LayoutParams params = v.getLayoutParams();
							params.width = flowTag.getItemWidth();
							// Height keeps the bitmap's aspect ratio at the item width, e.g. width
							// 300 and a 600x400 bitmap give 300*400/600 = 200.
							params.height = (flowTag.getItemWidth() * bitmapHeight) / bitmapWith;

							// An item width of exactly 72 forces a 72x72 layout, overriding the
							// ratio height.
							if (params.width == 72) {
								params.height = 72;
							}

							v.setLayoutParams(params);
							// The bitmap height is recomputed from the ratio rather than taken
							// from params.height, so in the 72 case the bitmap and the layout can
							// differ in height.
							bitmap = Bitmap.createScaledBitmap(bitmap, params.width, (params.width * bitmapHeight) / bitmapWith, false);// 缩进或增大
							v.setBitmap(bitmap);
							v.setAdjustViewBounds(true);
							Handler handler = v.getViewHandler();
							// The success message carries the final width and height as arg1 and
							// arg2, and the view as obj.
							Message message = handler.obtainMessage(1, params.width, params.height, v); // 加载图片完成，回调处理
							handler.sendMessage(message);
						} else {
							Handler handler = v.getViewHandler();
							// Reached on every path where the file, the resource or the download
							// produced no bitmap.
							Message message = handler.obtainMessage(0, 0, 0, v); // 加载图片错误
							handler.sendMessage(message);
						}
					}
				});
			}
		}

		private boolean isFileExist(String fileName) {
			File file = new File(fileName);
			// Only existence is checked; a file that exists but is not a decodable image is caught
			// later by the bounds check.
			return file.exists();
		}

		private Bitmap loadBitmapFromUrl(String url, Context cx) {
			Bitmap result = null;
			// The URL must not be null, since trim is called on it; a failed download gives null
			// bytes, and the method then returns null.
			byte[] imageBytes = this.getImageFromURL(url.trim());
			if (imageBytes != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				if (options.outHeight > 0 && options.outWidth > 0) {
					// inScaled 取默认。计算缩放调整为正常比例
					options.inScaled = true;
					options.outHeight = 152;
					options.outWidth = 172;

					options.inJustDecodeBounds = false;
					result = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				}
			}
			return result;
		}

		/**
		 * 获得网络图片
		 * 
		 * @param path 请求路径
		 * @return
		 */
		public byte[] getImageFromURL(String path) {
			// Stays null on a malformed URL, on any IOException or on a non-200 response; connect
			// and read timeouts are each 6 seconds.
			byte[] buffer = null;
			InputStream inputStream = null;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true); // 可以进行输入
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				inputStream = conn.getInputStream();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					buffer = readInputStream(inputStream); // 读取字节数组
				} else {
					System.out.println("getImageFromURL error");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Disconnect and close run on every path, including failures.
				if (conn != null) {
					conn.disconnect();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return buffer; // 返回字节数组
		}
		
		public byte[] readInputStream(InputStream inputStream) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				// If a read fails midway, null is returned instead of the bytes read so far.
				while ((len = inputStream.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				bout.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// These streams are closed here only after a full read; the caller's finally block
			// also closes the input stream.
			byte[] data = bout.toByteArray();
			try {
				inputStream.close();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		private int getDisplayMetrics(Context cx) {        
		    new DisplayMetrics();     
		    // Returns 160 scaled by screen density, e.g. a density of 2.0 gives 320.
		    return (int) (160 * cx.getApplicationContext().getResources().getDisplayMetrics().density);       
		}
	}
}
