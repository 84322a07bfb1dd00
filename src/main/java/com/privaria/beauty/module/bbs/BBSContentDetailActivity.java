/*
 * Shows one bulletin-board post with its comments and lets the user submit a reply. onCreate reads
 * the post from the intent and builds a list header from it. loadReplies then fetches comments on
 * a background thread and passes the JSON to mHandler on the main thread, which parses it, fills
 * bbsCommentItems and refreshes BBSReplyAdapter. Paging sends the createtime of the last loaded
 * comment, and isFirstLoad decides whether a response starts a new list or extends the current
 * one. Post images are cached as files named after the last URL segment and downloaded by
 * LoadImageFromUrl when absent, with isShowBigImage choosing whether the finished download fills
 * the header or opens a dialog.
 */
package com.privaria.beauty.module.bbs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.BbsCommentItem;
import com.privaria.beauty.bo.BbsInformationDetail;
import com.privaria.beauty.bo.BbsInformationItem;
import com.privaria.beauty.bo.BbsUserInfo;
import com.privaria.beauty.bo.PhotoInfo;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.BBSParse;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class BBSContentDetailActivity extends AbsBaseActivity {
	private static final String TAG = "BBSContentDetailActivity";
	/**
	 * Stays true until the first comment response is parsed. While it is true, loadReplies drops
	 * createtime and the handler replaces the list instead of appending to it.
	 */
	boolean isFirstLoad = true;
	private BbsInformationDetail bbsInformationDetail;
	private BbsUserInfo bbsUserInfo;
	private ImageView iv_bbs_detail_list_head_image;
	private TextView tv_bbs_detail_list_head_reply_count;
	private ListView lv_bbs_detail;
	private ProgressBar downPB;
	private EditText et_replay;
	/**
	 * Null until the first non-empty comment page arrives, so the adapter reports zero rows until
	 * then.
	 */
	private List<BbsCommentItem> bbsCommentItems;
	private BBSReplyAdapter mAdapter;
	private LinearLayout ll_bbs_footer;
	private LinearLayout ll_footer_loading;
	private LinearLayout ll_footer_startload;
	private String bbsId;
	/**
	 * Kept as a string because it goes straight into the header TextView. Case 18001 parses it as
	 * an integer to add one.
	 */
	private String reply_count;
	private String phoneno;
	/**
	 * Request body for comment fetches. It holds phoneno and ids, plus createtime after the first
	 * page, and both the main thread and loadReplies' worker thread touch it.
	 */
	private HashMap<String, String> params;
	private HashMap<String, String> replayParams;
	/**
	 * Set only by downPhoto after it starts a download. The worker reads it when the download
	 * finishes to pick the message type, and nothing resets it afterwards.
	 */
	private boolean isShowBigImage = false;

	protected static final int CONN_OK = 200;
	protected static final int CONN_FAIL = 404;
	protected static final int LOAD_IMAGE_OVER = 300;
	protected static final int LOAD_BIG_IMAGE_OVER = 400;
	/**
	 * Built with the no-argument Handler constructor during activity construction, so
	 * handleMessage runs on the main looper, where all view changes here happen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONN_OK:
				unLoadFooder();
				String replyReturnJSON = (String) msg.obj;
				JLog.d(TAG, "评论JSON==>" + replyReturnJSON);
				try {
					// 解析评论数据
					BBSParse bbsparse = new BBSParse();
					List<BbsCommentItem> comments = bbsparse
							.parseComment(replyReturnJSON);
					if (comments != null && comments.size() > 0) {
						JLog.d(TAG, "评论条数==>" + comments.size());
						if (isFirstLoad) {
							bbsCommentItems = new ArrayList<BbsCommentItem>();
							tv_bbs_detail_list_head_reply_count
									.setText(reply_count);
						}
						bbsCommentItems.addAll(comments);

						// A page with fewer than 20 comments is taken as the last page. For
						// example, 20 comments keep the load-more footer and 7 comments remove it.
						if (comments.size() < 20) {
							if (lv_bbs_detail.getFooterViewsCount() > 0) {
								lv_bbs_detail.removeFooterView(ll_bbs_footer);
							}
						} else {
							if (lv_bbs_detail.getFooterViewsCount() < 1) {
								lv_bbs_detail.addFooterView(ll_bbs_footer);
							}

						}
					} else {
						if (lv_bbs_detail.getFooterViewsCount() > 0) {
							lv_bbs_detail.removeFooterView(ll_bbs_footer);
						}
						// The empty-page toast appears only for later pages, so a post with no
						// comments opens silently.
						if (!isFirstLoad) {
							ToastOrder.makeText(BBSContentDetailActivity.this,
									"没有更多的评论信息!", Toast.LENGTH_LONG).show();
						}

					}
					// Cleared after any parse that does not throw, so the next loadReplies call
					// pages from the last comment's createtime.
					isFirstLoad = false;
				} catch (Exception e) {
					e.printStackTrace();
					ToastOrder.makeText(BBSContentDetailActivity.this,
							"获取评论信息失败!", Toast.LENGTH_LONG).show();
				}

				// Runs even after a parse failure, so the list redraws with whatever it already
				// held.
				mAdapter.notifyDataSetChanged();
				break;
			case LOAD_IMAGE_OVER:
				String imagePath = (String) msg.obj;
				Bitmap image = BitmapFactory.decodeFile(imagePath);
				iv_bbs_detail_list_head_image.setImageBitmap(image);
				break;
			case LOAD_BIG_IMAGE_OVER:
				downPB.setVisibility(View.GONE);
				String bigImagePath = (String) msg.obj;
				Dialog dialog = showPhotoDialog(bigImagePath);
				dialog.show();
				break;
			case CONN_FAIL:
				unLoadFooder();
				ToastOrder.makeText(BBSContentDetailActivity.this,
						"连接服务器失败,请检查网络!", Toast.LENGTH_LONG).show();
				break;
			// Adds one to the shown reply count (for example "12" becomes "13") and reloads from
			// the first page. Setting isFirstLoad makes the handler rebuild the list and rewrite
			// the header count.
			case 18001:
				JLog.d(TAG, "<回复成功!>");
				reply_count = (Integer.valueOf(reply_count) + 1) + "";
				isFirstLoad = true;
				loadReplies();
				break;
			default:
				unLoadFooder();
				ToastOrder.makeText(BBSContentDetailActivity.this,
						"连接服务器失败,请检查网络!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_content_detail);
		initBase();
		initBBSDetial();
	}

	/**
	 * Order matters here. bbsId must be read before initParams copies it into params, and
	 * initBBSListView must create the footer views before any loadReplies response toggles them.
	 */
	private void initBBSDetial() {

		BbsInformationItem bbsInformationItem = (BbsInformationItem) getIntent()
				.getSerializableExtra("bbsinformationitem");
		if (bbsInformationItem == null) {
			JLog.d(TAG, "bbsInformationItem is null");
		}

		bbsInformationDetail = bbsInformationItem.getBbsInfoDetail();
		bbsId = bbsInformationDetail.getId();
		bbsUserInfo = bbsInformationItem.getUserInfo();
		LinearLayout ll_replay = (LinearLayout) findViewById(R.id.ll_bbs_detail_reply);
		ll_replay.setOnClickListener(this);
		et_replay = (EditText) findViewById(R.id.et_bbs_detail_content);
		initBBSListView();

		initParams();
		loadReplies();

	}

	/**
	 * Fixed request fields: the phone number saved in the MOBILE_MDN_PREF preferences and the post
	 * id.
	 */
	private void initParams() {
		SharedPreferences preferences = getSharedPreferences(
				"MOBILE_MDN_PREF", MODE_PRIVATE);
		phoneno = preferences.getString("MOBILE_MDN_NO_PREF", "");
		params = new HashMap<String, String>();
		params.put("phoneno", phoneno);
		params.put("ids", bbsId);
	}

	/**
	 * Each call starts a new thread that posts synchronously and reports through mHandler. A null
	 * or empty response becomes CONN_FAIL, and anything else becomes CONN_OK carrying the JSON.
	 */
	private void loadReplies() {
		new Thread() {
			@Override
			public void run() {

				// The paging cursor is the createtime of the last comment held. After a 20-comment
				// page, the 20th item's createtime is sent.
				if (!isFirstLoad) {
					String creatTime = bbsCommentItems.get(
							bbsCommentItems.size() - 1).getCreateTime();
					params.put("createtime", creatTime);

				} else {
					if (params.get("createtime") != null) {
						params.remove("createtime");
					}
				}
				HttpHelper httpHelper = new HttpHelper(
						BBSContentDetailActivity.this);
				String replyStr = httpHelper.connectPost(
						UrlInfo.getUrlBbsCommentInfo(BBSContentDetailActivity.this),
						params);

				for (Map.Entry<String, String> p : params.entrySet()) {
					JLog.d("BBSContentDetailActivity", p.getKey() + "="
							+ p.getValue() + "&");
				}

				Message msg = new Message();
				if (!TextUtils.isEmpty(replyStr)) {
					JLog.d(TAG, "评论json ==> " + replyStr);
					msg.what = CONN_OK;
					msg.obj = replyStr;
				} else {
					msg.what = CONN_FAIL;
				}
				mHandler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Builds the post header from bbsInformationDetail and bbsUserInfo, then attaches the header
	 * and the load-more footer before setAdapter, which older Android releases require.
	 */
	private void initBBSListView() {
		lv_bbs_detail = (ListView) findViewById(R.id.lv_bbs_detail_list);
		// 创建头部的评论
		LinearLayout ll_bbs_header = (LinearLayout) View.inflate(this,
				R.layout.bbs_content_detail_list_head, null);
		TextView tv_bbs_detail_list_head_text = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_text);
		TextView tv_bbs_detail_list_head_loc = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_location);
		LinearLayout ll_bbs_detail_list_head_loc = (LinearLayout) ll_bbs_header
				.findViewById(R.id.ll_bbs_detail_list_head_location);
		tv_bbs_detail_list_head_reply_count = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_repty_count);
		TextView tv_bbs_detail_list_head_user = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_user);
		TextView tv_bbs_detail_list_head_time = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_time);
		TextView tv_bbs_detail_list_head_time_r = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_time_r);
		iv_bbs_detail_list_head_image = (ImageView) ll_bbs_header
				.findViewById(R.id.iv_bbs_detail_list_head_image);
		ImageView iv_bbs_detail_list_head_userhead = (ImageView) ll_bbs_header
				.findViewById(R.id.iv_bbs_detail_list_head_userhead);
		LinearLayout ll_bbs_detail_list_head_image = (LinearLayout) ll_bbs_header
				.findViewById(R.id.ll_bbs_detail_list_head_image);

		ImageView iv_bbs_detail_list_head_userleve = (ImageView) ll_bbs_header
				.findViewById(R.id.iv_bbs_detail_list_head_userleve);

		TextView tv_bbs_detail_list_head_score = (TextView) ll_bbs_header
				.findViewById(R.id.tv_bbs_detail_list_head_userscore);

		// An empty score hides the level icon and shows "0". A getBBSLeve result of -1 also hides
		// the icon but still shows the score text.
		if (!TextUtils.isEmpty(bbsUserInfo.getScore())) {
			if (PublicUtils.getBBSLeve(bbsUserInfo.getScore()) != -1) {
				iv_bbs_detail_list_head_userleve.setVisibility(View.VISIBLE);
				iv_bbs_detail_list_head_userleve.setImageResource(PublicUtils
						.getBBSLeveIcon(bbsUserInfo.getScore()));
			} else {
				iv_bbs_detail_list_head_userleve.setVisibility(View.GONE);
			}
			tv_bbs_detail_list_head_score.setText(bbsUserInfo.getScore());
		} else {
			iv_bbs_detail_list_head_userleve.setVisibility(View.GONE);
			tv_bbs_detail_list_head_score.setText("0");
		}
		JLog.d(TAG,
				"主贴:" + bbsUserInfo.getName() + "的积分==>"
						+ bbsUserInfo.getScore());

		if (!TextUtils.isEmpty(bbsInformationDetail.getContent())) {
			tv_bbs_detail_list_head_text.setText(bbsInformationDetail
					.getContent());
			tv_bbs_detail_list_head_text.setVisibility(View.VISIBLE);
		} else {
			tv_bbs_detail_list_head_text.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bbsInformationDetail.getAddress())) {
			tv_bbs_detail_list_head_loc.setText(bbsInformationDetail
					.getAddress());
			ll_bbs_detail_list_head_loc.setVisibility(View.VISIBLE);
		} else {
			ll_bbs_detail_list_head_loc.setVisibility(View.GONE);
		}

		reply_count = bbsInformationDetail.getCommentNum();
		tv_bbs_detail_list_head_reply_count.setText(reply_count);

		tv_bbs_detail_list_head_user.setText(PublicUtils
				.clearNumber(bbsUserInfo.getName()));
		tv_bbs_detail_list_head_time_r.setText(bbsInformationDetail
				.getCreateTime());

		// If compareDate throws ParseException, the raw createtime is shown unchanged.
		String distanceTime = bbsInformationDetail.getCreateTime();
		try {
			distanceTime = PublicUtils.compareDate(distanceTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		tv_bbs_detail_list_head_time.setText(distanceTime);

		if (null != bbsUserInfo.getPhotoInfo()
				&& !TextUtils.isEmpty(bbsUserInfo.getPhotoInfo().getPhotoName())) {
			Bitmap userPhoto = BitmapFactory.decodeFile(Constants.USERIV_PATH
					+ bbsUserInfo.getPhotoInfo().getPhotoName());
			iv_bbs_detail_list_head_userhead.setImageBitmap(userPhoto);
		}

		if (null != bbsInformationDetail.getPhotoInfo()
				&& !TextUtils.isEmpty(bbsInformationDetail.getPhotoInfo()
						.getPhotoUrl())) {
			ll_bbs_detail_list_head_image.setVisibility(View.VISIBLE);
			ll_bbs_detail_list_head_image.setOnClickListener(this);
			// The cache file is named after the last path segment of the URL. For example,
			// ".../a/b/c.jpg" maps to CONTENTIV_PATH + "c.jpg".
			String[] str = bbsInformationDetail.getPhotoInfo().getPhotoUrl()
					.split("/");
			String imageName = Constants.CONTENTIV_PATH
					+ str[str.length - 1];
			File file = new File(imageName);
			if (file.exists() && file.isFile()) {
				Bitmap image = BitmapFactory.decodeFile(imageName);
				iv_bbs_detail_list_head_image.setImageBitmap(image);
			} else {
				// Removes any non-regular entry left at that path before the download writes a
				// file there.
				file.delete();
				LoadImageFromUrl(file, bbsInformationDetail.getPhotoInfo()
						.getPhotoUrl());
			}

		} else {
			ll_bbs_detail_list_head_image.setVisibility(View.GONE);
		}

		lv_bbs_detail.addHeaderView(ll_bbs_header);

		// 加载底部视图
		ll_bbs_footer = (LinearLayout) View
				.inflate(this, R.layout.bbs_loadview, null);
		ll_footer_loading = (LinearLayout) ll_bbs_footer
				.findViewById(R.id.bbs_loading_ll);
		ll_footer_startload = (LinearLayout) ll_bbs_footer
				.findViewById(R.id.bbs_startload_ll);
		ll_footer_startload.setOnClickListener(this);
		// The footer starts in its tap-to-load state and is switched to loading below, because the
		// first fetch begins right after construction.
		unLoadFooder();
		lv_bbs_detail.addFooterView(ll_bbs_footer);

		mAdapter = new BBSReplyAdapter();
		lv_bbs_detail.setAdapter(mAdapter);
		loadingFooder();
	}

	/**
	 * Called whenever a comment response or failure arrives. It hides the spinner and shows the
	 * tap-to-load view again.
	 */
	private void unLoadFooder() {
		ll_footer_loading.setVisibility(View.GONE);
		ll_footer_startload.setVisibility(View.VISIBLE);
	}

	private void loadingFooder() {

		ll_footer_loading.setVisibility(View.VISIBLE);
		ll_footer_startload.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bbs_detail_reply:
			Replay();
			break;
		case R.id.ll_bbs_detail_list_head_image:
			// The progress bar is looked up inside the clicked image container. downPhoto needs it
			// assigned before a download starts.
			downPB = (ProgressBar) v.findViewById(R.id.bbs_msg_content_iv_pb);
			downPhoto(bbsInformationDetail);

			break;
		// A footer tap fetches the next page using the current createtime cursor.
		case R.id.bbs_startload_ll:
			loadReplies();
			loadingFooder();
			break;
		default:
			break;
		}
	}

	/**
	 * If the image is already cached, the dialog opens at once. Otherwise it shows the spinner and
	 * downloads, and the resulting LOAD_BIG_IMAGE_OVER message opens the dialog.
	 */
	private void downPhoto(BbsInformationDetail informationDetail) {
		PhotoInfo photoInfo = informationDetail.getPhotoInfo();
		if (null != photoInfo) {
			String[] str = photoInfo.getPhotoUrl().split("/");
			String photoPath = Constants.CONTENTIV_PATH + str[str.length - 1];
			File file = new File(photoPath);
			JLog.d(TAG, "photoPath==>" + Constants.CONTENTIV_PATH
					+ str[str.length - 1]);
			if (file.exists() && file.isFile()) {
				Dialog dialog = showPhotoDialog(photoPath);
				dialog.show();
			} else {
				downPB.setVisibility(View.VISIBLE);
				LoadImageFromUrl(file, photoInfo.getPhotoUrl());
				// Set after the download thread starts. The worker only reads it after the
				// transfer completes.
				isShowBigImage = true;
			}
		}
	}

	/**
	 * Shows the image as the background drawable of a LinearLayout in a transparent-styled dialog.
	 * The caller must call show().
	 */
	private Dialog showPhotoDialog(String photoPath) {
		JLog.d(TAG, "photoPath==>" + photoPath);
		final Dialog dialog = new Dialog(this, R.style.transparentDialog1);

		View view = View.inflate(this, R.layout.bbs_show_photo, null);
		LinearLayout iv = (LinearLayout) view.findViewById(R.id.bbs_showPhoto);

		Drawable drawable = Drawable.createFromPath(photoPath);
		iv.setBackgroundDrawable(drawable);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Sends the trimmed reply text as msgid and postcontent through a GcgHttpClient GET and clears
	 * the input before the request. The callbacks only show toasts and do not reload the comment
	 * list.
	 */
	private void Replay() {
		String replay_content = et_replay.getText().toString().trim();
		if (!TextUtils.isEmpty(replay_content)) {

			et_replay.setText("");
			RequestParams requestParams = new RequestParams();
			requestParams.put("msgid", bbsId);
			requestParams.put("postcontent", replay_content);

			GcgHttpClient gcgHttpClient = GcgHttpClient
					.getInstance(BBSContentDetailActivity.this);
			gcgHttpClient.get(UrlInfo.getUrlBbsSubmitComment(this),
					requestParams, new HttpResponseListener() {

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							ToastOrder.makeText(BBSContentDetailActivity.this,
									"评论成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
							ToastOrder.makeText(BBSContentDetailActivity.this,
									"正在评论", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							ToastOrder.makeText(BBSContentDetailActivity.this,
									"评论失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			ToastOrder.makeText(this, "请输入评论内容!",
					Toast.LENGTH_LONG).show();
			et_replay.requestFocus();
		}

	}

	/**
	 * Streams the response to the given file in 1024-byte chunks, then sends the file path to
	 * mHandler. On any exception it deletes the partial file and sends no message, so a spinner
	 * shown for a large image stays visible.
	 */
	private void LoadImageFromUrl(final File file, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpHelper httpHelper = new HttpHelper(
							BBSContentDetailActivity.this);
					HttpEntity entity = httpHelper.connectGetReturnEntity(url);
					InputStream is = entity.getContent();
					// When the entity has no content stream, nothing is written, but the path is
					// still sent.
					if (is != null) {
						FileOutputStream fos = new FileOutputStream(file);
						byte[] bt = new byte[1024];
						int i = 0;
						while ((i = is.read(bt)) != -1) {
							fos.write(bt, 0, i);
						}
						fos.flush();
						fos.close();
						is.close();
					}
					Message m = new Message();
					if (isShowBigImage) {
						m.what = LOAD_BIG_IMAGE_OVER;
					} else {
						m.what = LOAD_IMAGE_OVER;
					}
					m.obj = file.getPath();
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					FileHelper fileHelper = new FileHelper();
					fileHelper.deleteFile(file.getPath());
				}
			}
		}.start();
	}

	/**
	 * Reads bbsCommentItems directly. That list is only changed inside handleMessage on the main
	 * thread, the same thread that calls getView.
	 */
	private final class BBSReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list yields zero rows. Header and footer views are not counted here.
			return bbsCommentItems != null && bbsCommentItems.size() > 0 ? bbsCommentItems
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return bbsCommentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			View view = null;
			BbsCommentItem bbsCommentItem = bbsCommentItems.get(position);
			String replyUser = PublicUtils.clearNumber(bbsCommentItem
					.getCreateuser());
			String replyTime = bbsCommentItem.getCreateTime();
			String replyScore = bbsCommentItem.getScore();
			JLog.d(TAG, "用户积分 == >" + replyScore);
			// If compareDate fails, the raw createtime string is kept.
			try {
				replyTime = PublicUtils.compareDate(replyTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String replyContent = bbsCommentItem.getContent();
			// A recycled row reuses its ItemViewHolder from the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ItemViewHolder();
				view = View.inflate(BBSContentDetailActivity.this,
						R.layout.bbs_content_detail_list_item, null);
				holder.replyUser = (TextView) view
						.findViewById(R.id.tv_bbs_detail_list_item_user);
				holder.replyTime = (TextView) view
						.findViewById(R.id.tv_bbs_detail_list_item_time);
				holder.replyContent = (TextView) view
						.findViewById(R.id.tv_bbs_detail_list_item_text);

				holder.replyLeve = (ImageView) view
						.findViewById(R.id.iv_bbs_detail_list_item_userleve);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.replyUser.setText(replyUser);
			holder.replyTime.setText(replyTime);
			holder.replyContent.setText(replyContent);
			if (!TextUtils.isEmpty(replyScore)) {
				if (PublicUtils.getBBSLeve(replyScore) == -1) {
					holder.replyLeve.setVisibility(View.GONE);
				} else {
					holder.replyLeve.setVisibility(View.VISIBLE);
					holder.replyLeve.setImageResource(PublicUtils
							.getBBSLeveIconSmall(replyScore));
				}
				JLog.d(TAG, "回复:" + replyUser + "的积分==>" + replyScore);
			} else {
				holder.replyLeve.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Caches a row's child views and is stored as the row's tag so that recycled rows skip
	 * lookups.
	 */
	private final class ItemViewHolder {
		private TextView replyUser;
		private TextView replyTime;
		private TextView replyContent;
		private ImageView replyLeve;

	}

}
