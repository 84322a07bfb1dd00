/*
 * Shows a picture carousel with page dots and a caption in a list header, above a pull-to-refresh
 * list of picture groups that each have four images and captions. onActivityCreated builds the
 * views, shows a loading dialog and starts LoadPicturesTask, which copies its result into
 * pictureItems and then starts LoadGroupsTask. MessageHandler is registered on the app object and
 * applies list payloads chosen by msg.what. Captions are drawn by buildExpressionText, which swaps
 * bracketed tokens for scaled emoji bitmaps looked up in the table that loadExpressions builds.
 * Pausing or hiding detaches both adapters and saves the pager page; resuming or showing rebuilds
 * them from the kept lists.
 */
package com.privaria.beauty.zuimei.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.EmojiItem;
import com.privaria.beauty.zuimei.api.model.PictureGroup;
import com.privaria.beauty.zuimei.api.model.PictureItem;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also listens to its own ViewPager so that page changes move the highlighted dot and replace the
 * caption.
 */
public class PictureFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager pager; 
	private PicturePagerAdapter pagerAdapter;
	private TextView introText;
	private LinearLayout indicatorLayout;
	/**
	 * One dot per carousel item, rebuilt by updateIndicators; onPageSelected indexes it by
	 * position modulo the item count.
	 */
	private ImageView[] indicatorViews;
	private ImageView indicatorView;
	private ListView listView;
	private View headerView;
	/**
	 * EmojiItem table filled by loadExpressions and searched by name for every bracketed token.
	 */
	private List expressions;
	/**
	 * Display names matched by running index to each emoji drawable field, in the order the fields
	 * are read.
	 */
	private String[] expressionNames;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	/**
	 * Groups that passed the four-picture filter; PictureListAdapter holds this same list object,
	 * so clearing, refilling and notifyDataSetChanged update the rows in place.
	 */
	List groupItems;
	/**
	 * With scrollOffset, restored through setSelectionFromTop whenever a new list adapter is
	 * attached.
	 */
	int scrollPosition;
	int scrollOffset;
	private PullToRefreshListView refreshLayout;
	private Dialog loadingDialog;
	
	/**
	 * msg.what 111 selects the full refresh branch that runs after the switch in handleMessage.
	 */
	private final int msgRefreshList = 111;
	private final int msgDismissLoading = 112;
	private final int msgShowGroups = 113;
	private final int msgStart = 114;
	BestGirlApp app;
	/**
	 * Created once in onActivityCreated and handed to the app object so that other code can post
	 * results to this fragment.
	 */
	public MessageHandler messageHandler = null;
	Context context;
	private View rootView;
	int lastPosition;
	/**
	 * Pager page saved when the fragment pauses or hides, and reapplied when a new pager adapter
	 * is attached.
	 */
	private int currentPageIndex;
	/**
	 * Carousel data; LoadPicturesTask refills this list only when the fetch returns at least one
	 * item, so an empty or failed fetch keeps the old pictures.
	 */
	private List pictureItems = null;
	/**
	 * Raw group list from the latest group message, filtered into groupItems.
	 */
	List shareGroups = null;
	private PictureListAdapter listAdapter = null;
	/**
	 * Login token read from the app object and passed to the picture request.
	 */
	String userKey;
	
	/**
	 * Returns a one-element list holding a SpannableString of contactContent, where each bracketed
	 * token whose text equals an EmojiItem name is covered by an ImageSpan and tokens with no
	 * match stay as text. If anything throws, the error is logged and the list comes back empty,
	 * so setExpressionText leaves the TextView's old text.
	 */
	private List buildExpressionText(Context c, String contactContent) {
		 
   	 List ml = new ArrayList();
        SpannableString spannableString = new SpannableString(contactContent);
        // 编译正则表达式 
        int resId = 0;
        // Matches "[" then one or more characters other than "]" then "]"; "x [a][b]" gives two
        // matches, "[]" gives none.
        String regex = "\\[[^\\]]+\\]";
        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
         
        try {
            Matcher matcher = sinaPatten.matcher(contactContent);
            while (matcher.find()) {
                String tempStr = matcher.group();
                resId = 0;
                if (matcher.start() >= 0) {
                	// Scans the whole table with no break, so if two items share a name the later
                	// one's resource wins; resId stays 0 when nothing matches.
                	Iterator it=expressions.iterator();
                	while(it.hasNext()){
                	 	EmojiItem eItem = (EmojiItem)it.next();
                 	  if(eItem.getName().equals(tempStr)) resId = eItem.getResId();
                	}
                 
                  	if (resId != 0) {
                  		if (resId == 0) {
                  			continue;
                  		}
                      	Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), resId);
                      	
                      	// Emoji side length from screen width: above 1000 px it is 19 percent,
                      	// otherwise 10 percent; 1080 gives 1080*19/100 = 205 px and 720 gives 72
                      	// px, drawn square.
                      	int emojiSize = BestGirlApp.screenWidth;
                      	if (emojiSize > 1000) {
                      		emojiSize = emojiSize * 19 / 100;
                      	} else {
                      		emojiSize = emojiSize * 10 / 100;
                      	}
                      	bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
                      	ImageSpan imageSpan = new ImageSpan(bitmap);
                      	int end = 0;
                      	// The span covers the whole token; a "[a]" found at offset 3 spans 3 up to
                      	// 6, exclusive.
                      	end = matcher.start() + tempStr.length();
                      	spannableString.setSpan(imageSpan, matcher.start(), end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
                 
                }
            }
            ml.add(spannableString);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return ml;
   }
	
	/**
	 * 遍历获得所有表情值
	 */
	private void loadExpressions() {
		// Builds the table from every drawable field whose name starts with "biaoqing_", taking
		// its name from imageStr_array by a running index, so the array needs at least as many
		// entries as there are such fields.
		expressionNames = context.getResources().getStringArray(R.array.imageStr_array);
		expressions = new ArrayList();
		Field[] fields = R.drawable.class.getDeclaredFields();
		int i = 0;
		for (Field field : fields) {
			if (field.getName().startsWith("biaoqing_")) {
				// Before each emoji, a delete item is inserted whenever size+1 is a multiple of
				// 21, so indices 20, 41, 62 and so on hold delete items: pages of 20 emojis plus
				// one delete slot. At size 20, 21 % 21 == 0 inserts the delete at 20 and the emoji
				// goes to 21.
				if((expressions.size() + 1) % 21 == 0)
				{
					EmojiItem eItem=new EmojiItem();
					eItem.setResId(R.drawable.qita_biaoqing_01);
					eItem.setName("itemCanel");
					eItem.setDeleteItem(true);
					expressions.add(eItem);
				}
				ApplicationInfo appInfo = context.getApplicationInfo();
				// The resource id is looked up by field name in the app's package instead of
				// reading the field's value.
				int resId = context.getResources().getIdentifier(field.getName(),
					"drawable", appInfo.packageName);
				EmojiItem eItem=new EmojiItem();
				eItem.setResId(resId);
				eItem.setName(expressionNames[i].toString());
				eItem.setDeleteItem(false);
				expressions.add(eItem);
				i++;
				System.out.println(field.getName());
			}
		}
		// A closing delete item ends the last page, however many emojis it holds.
		EmojiItem eItem=new EmojiItem();
		eItem.setResId(R.drawable.qita_biaoqing_01);
		eItem.setName("itemCanel");
		eItem.setDeleteItem(true);
		expressions.add(eItem);
	}
	
	private void setExpressionText(final TextView textView, String text) {
    	
    	// Puts a space before every "[", so "a[b]" becomes "a [b]"; span offsets are computed on
    	// this spaced text.
    	String replace = text.replaceAll("\\[", " [");
    	List ml = buildExpressionText(context, replace);
    	// The list holds at most one string, so the text is set once, or not at all when parsing
    	// failed.
    	for (Iterator it = ml.iterator(); it.hasNext();) {
			SpannableString content = (SpannableString) it.next();
			textView.setText(content);
		}  
    	textView.invalidate();
    }
	
	/**
	 * One row per PictureGroup. getView reads pictures 0 to 3 of each group, so each group needs
	 * at least four pictures; the handler only passes groups with exactly four. getItem returns
	 * the position, not the group.
	 */
	final class PictureListAdapter extends BaseAdapter {
		
		List items = null;
		
		/**
		 * Keeps the caller's list reference; a null list leaves items null and getCount returns 0.
		 */
		public PictureListAdapter(List items) {
			if (items != null) {
				this.items = items;
			}
		}
		
		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ShareViewHolder viewHolder = null;
			// View-holder reuse: a fresh row is inflated and its views looked up once and stored
			// in the tag; recycled rows read them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.kind_add_pic, null);
				viewHolder = new ShareViewHolder();
				viewHolder.titleText = (TextView)convertView.findViewById(R.id.sports_kind_pic);
				viewHolder.moreText = (TextView)convertView.findViewById(R.id.sports_kind_pic_more);
				viewHolder.descText1 = (TextView)convertView.findViewById(R.id.sports_kind_pic_dic_1);
				viewHolder.descText2 = (TextView)convertView.findViewById(R.id.sports_kind_pic_dic_2);
				viewHolder.descText3 = (TextView)convertView.findViewById(R.id.sports_kind_pic_dic_3);
				viewHolder.descText4 = (TextView)convertView.findViewById(R.id.sports_kind_pic_dic_4);
				viewHolder.picView1 = (NetworkImageView)convertView.findViewById(R.id.sports_kind_pic_1);
				viewHolder.picView2 = (NetworkImageView)convertView.findViewById(R.id.sports_kind_pic_2);
				viewHolder.picView3 = (NetworkImageView)convertView.findViewById(R.id.sports_kind_pic_3);
				viewHolder.picView4 = (NetworkImageView)convertView.findViewById(R.id.sports_kind_pic_4);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ShareViewHolder)convertView.getTag();
			}
			// Every bind installs new listeners carrying this position, so a recycled row reports
			// the group it now shows.
			if (this.items != null) {
				viewHolder.titleText.setText(((PictureGroup)this.items.get(position)).getTitle());
				setExpressionText(viewHolder.descText1, ((PictureGroup)this.items.get(position)).getPictures().get(0).getDescription());
				setExpressionText(viewHolder.descText2, ((PictureGroup)this.items.get(position)).getPictures().get(1).getDescription());
				setExpressionText(viewHolder.descText3, ((PictureGroup)this.items.get(position)).getPictures().get(2).getDescription());
				setExpressionText(viewHolder.descText4, ((PictureGroup)this.items.get(position)).getPictures().get(3).getDescription());
				viewHolder.picView1.setImageUrl(((PictureGroup)this.items.get(position)).getPictures().get(0).getImageUrl(), imageLoader);
				viewHolder.picView1.setOnClickListener(new ImageClick1Listener(this, position));
				viewHolder.picView2.setImageUrl(((PictureGroup)this.items.get(position)).getPictures().get(1).getImageUrl(), imageLoader);
				viewHolder.picView2.setOnClickListener(new ImageClick2Listener(this, position));
				viewHolder.picView3.setImageUrl(((PictureGroup)this.items.get(position)).getPictures().get(2).getImageUrl(), imageLoader);
				viewHolder.picView3.setOnClickListener(new ImageClick3Listener(this, position));
				viewHolder.picView4.setImageUrl(((PictureGroup)this.items.get(position)).getPictures().get(3).getImageUrl(), imageLoader);
				viewHolder.picView4.setOnClickListener(new ImageClick4Listener(this, position));
				viewHolder.titleText.setOnClickListener(new TitleClickListener(this, position));
				viewHolder.moreText.setOnClickListener(new MoreClickListener(this, position));
			}
			return convertView;
		}
	}
	
	/**
	 * One NetworkImageView per PictureItem, loaded through the shared ImageLoader; a null or empty
	 * list leaves pages null and the count 0.
	 */
	final class PicturePagerAdapter extends PagerAdapter {
		
		List pages = null;
		
		public PicturePagerAdapter(List items) {
			if (items != null && items.size() != 0) {
				this.pages = items;
			}
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public final int getCount() {
			return (this.pages != null && this.pages.size() != 0) ? this.pages.size() : 0;
		}

		@Override
		public final int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so refreshed pictureItems appear.
			return POSITION_NONE;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Records the position of the page most recently built.
			lastPosition = position;
			NetworkImageView imageView = new NetworkImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				// The modulo keeps the index inside the list for any position; if loading or
				// adding throws, the error is printed and the view is still returned.
				imageView.setImageUrl(((PictureItem)this.pages.get(position % this.pages.size())).getImageUrl(), imageLoader);
				container.addView(imageView, 0);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			imageView.setOnClickListener(new PageClickListener(this, position));
			return imageView;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}
	}

	/**
	 * Replaces the dot row: removes the old dots, then makes one per item and highlights the
	 * pager's current item. A null or empty list returns at once and leaves the old dots in place.
	 */
	private void updateIndicators(List items) {
		if (items == null || items.size() == 0) {
			return;
		}
		if (indicatorViews != null) {
			for (int i = 0; i < indicatorViews.length; i++) {
				indicatorLayout.removeView(indicatorViews[i]);
			}
			indicatorViews = null;
		}
		indicatorViews = new ImageView[items.size()];
		for (int i=0; i<indicatorViews.length; i++) {
			Log.e("---", "Context---------"+getActivity());
			indicatorView = new ImageView(getActivity());
			indicatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			indicatorViews[i] = indicatorView;
			// Compares against the raw pager position with no modulo.
			if (i == pager.getCurrentItem()) {
				indicatorViews[i].setBackgroundResource(R.drawable.page_focus);
			}
			else {
				indicatorViews[i].setBackgroundResource(R.drawable.page_normal);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new android.view.ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
			// Two pixels of space on each side of each dot.
			layoutParams.leftMargin = 2;
			layoutParams.rightMargin = 2;
			indicatorLayout.addView(indicatorView, layoutParams);
		}
	}
	
	/**
	 * Created in onActivityCreated, so it runs on the main thread and may touch views. Payload
	 * codes are handled in the switch; the refresh code is checked after it.
	 */
	public final class MessageHandler extends Handler {
        // 子类必须重写此函数，接收消息    
        @Override    
        public final void handleMessage(Message msg) {    
            super.handleMessage(msg);    
            // 此处可以更新UI    
            switch (msg.what) {
            case 20150310:
            	// Replaces the pictureItems reference with the message's list, attaches a fresh
            	// pager adapter, rebuilds the dots and shows the caption of the current page.
            	pictureItems = (List)msg.obj;
            	if (pictureItems != null && pictureItems.size() != 0) {
            		pagerAdapter = new PicturePagerAdapter(pictureItems);
            		pager.setAdapter(pagerAdapter);
            		Log.i("mWondefulShare_find", "mWondefulShare_find" + pictureItems.size());
    				updateIndicators(pictureItems);
    				setExpressionText(introText, ((PictureItem)pictureItems.get(pager.getCurrentItem() % pictureItems.size())).getDescription());
            	}
        		break;
            // Keeps only groups with exactly four pictures and appends them to groupItems without
            // clearing it first, then adds the header and attaches a new list adapter.
            case 20150311:
            	if (msg.obj != null) {
            		if (shareGroups != null) {
            			shareGroups = null;
            		}
            		shareGroups = (List)msg.obj;
            		for (int index = 0, count = shareGroups.size(); index < count; index++) {
            			if (((PictureGroup)shareGroups.get(index)).getPictures().size() == 4) {
            				groupItems.add(shareGroups.get(index));
            			}
            		}
            		listAdapter = new PictureListAdapter(groupItems);
            		listView.addHeaderView(headerView);
            		listView.setAdapter(listAdapter);
            	}
            	break;
            // When the app's isEnabled flag is set, runs RefreshRunnable on a new background
            // thread.
            case 20150331:
            	if (app.isEnabled) {
					new Thread(new RefreshRunnable(PictureFragment.this)).start();
				}
            	break;
            }
            // Refresh: dismisses the loading dialog, creates or notifies the pager adapter,
            // redraws the dots and caption, refills groupItems and ends the pull-to-refresh.
            // pictureItems and shareGroups must be non-null here.
            if (msg.what == msgRefreshList) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (pagerAdapter == null && pictureItems != null) {
					pagerAdapter = new PicturePagerAdapter(pictureItems);
					pager.setAdapter(pagerAdapter);
				}
				else {
					pagerAdapter.notifyDataSetChanged();
				}
				updateIndicators(pictureItems);
				if (pictureItems.size() > 0) {
					setExpressionText(introText, ((PictureItem)pictureItems.get(pager.getCurrentItem() % pictureItems.size())).getDescription());
				}
				int count = shareGroups.size();
				// groupItems is cleared only when shareGroups has entries, so an empty group
				// result keeps the old rows.
				if (count > 0) {
					groupItems.clear();
				}
				for (int index = 0; index < count; index++) {
					if (((PictureGroup)shareGroups.get(index)).getPictures().size() == 4) {
						groupItems.add(shareGroups.get(index));
					}
				}
				// The header is added only together with a newly attached adapter, matching its
				// removal in onPause and onHiddenChanged.
				if (listAdapter == null) {
					listAdapter = new PictureListAdapter(groupItems);
					listView.addHeaderView(headerView);
					listView.setAdapter(listAdapter);
				}
				else {
					listAdapter.notifyDataSetChanged();
				}
				if (refreshLayout != null) {
					refreshLayout.onRefreshComplete();
				}
            }
        }    
	}
	
	/**
	 * Views of one group row, kept in the row's tag so they are looked up once.
	 */
	static final class ShareViewHolder {
		public TextView titleText;
		public TextView moreText;
		public TextView descText1;
		public TextView descText2;
		public TextView descText3;
		public TextView descText4;
		public NetworkImageView picView1;
		public NetworkImageView picView2;
		public NetworkImageView picView3;
		public NetworkImageView picView4;
	}
	
	/**
	 * Fetches carousel pictures off the main thread. onPostExecute runs on the main thread, copies
	 * the result into the existing pictureItems list and then starts LoadGroupsTask in every case,
	 * including a failed fetch.
	 */
	final class LoadPicturesTask extends AsyncTask {
		
		@Override
		protected final Object doInBackground(Object... arg0) {
			return requestData();
		}

		@Override
		protected final void onPostExecute(Object result) {
			List<PictureItem> items = (List)result;
			super.onPostExecute(items);
			if (items != null && items.size() > 0) {
				pictureItems.clear();
				for (PictureItem pItem : items) {
					pictureItems.add(pItem);
				}
			}
			new LoadGroupsTask(PictureFragment.this).execute();
		}
		
		/**
		 * API and network exceptions are printed and give null, which onPostExecute treats as
		 * nothing to copy.
		 */
		private List requestData() {
			List items = null;
			try {
				items = ApiClient.getWonderfulShares(userKey, "find");
			}
			catch (ApiException e) {
				e.printStackTrace();
			}
			catch (NetworkException e) {
				e.printStackTrace();
			}
			return items;
		}
	}
	
	/**
	 * With no network it only shows a toast and starts no task, so the loading dialog stays up
	 * until the refresh message or onPause dismisses it.
	 */
	final void loadPictures() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getResources().getString(R.string.acess_server_error), 
					Toast.LENGTH_LONG).show();
		}
		else {
			LoadPicturesTask task = new LoadPicturesTask();
			task.execute();
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout = (PullToRefreshListView)rootView.findViewById(R.id.kind_add_pic);
		refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
		listView = refreshLayout.getRefreshableView();
		listView.setOnScrollListener(new ListScrollListener(this));
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.wonderful_recommend, null);
		pager = (ViewPager)headerView.findViewById(R.id.viewpager_picture);
		pager.setOnPageChangeListener(this);
		introText = (TextView)headerView.findViewById(R.id.pic_introduce);
		indicatorLayout = (LinearLayout)headerView.findViewById(R.id.viewGroup);
		
		
		context = getActivity();
		Log.e("asf", "mContext-------" + context);
		app = (BestGirlApp)getActivity().getApplication();
		userKey = app.getLoginToken();
		// Guarded so the handler is created and registered with the app object only once for this
		// fragment instance.
		if (messageHandler == null) {
			messageHandler = new MessageHandler();
			app.setPictureHandler(messageHandler);
		}
		groupItems = new ArrayList();
		pictureItems = new ArrayList();
		shareGroups = new ArrayList();
		String loadMsg = getResources().getString(R.string.loading);
		loadingDialog = new Dialog(getActivity(), R.style.bestgirl_dialog);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View loadingView = layoutInflater.inflate(R.layout.bestgirl_progressdialog, null);
		TextView loadingTextView = (TextView)loadingView.findViewById(R.id.message);
		loadingTextView.setText(loadMsg);
		int width = BestGirlApp.screenWidth;
		// Dialog content is at least 80 percent of screen width; 1080 px gives 864.
		loadingView.setMinimumWidth((int)(width * 0.8));
		loadingDialog.setContentView(loadingView);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
		loadPictures();
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new ImageCache());
		loadExpressions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("123", "onCreat()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.picture_options, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (this.pictureItems != null) {
			this.pictureItems.clear();
			this.pictureItems = null;
		}
		if (groupItems != null) {
			groupItems.clear();
			groupItems = null;
		}
		if (this.pictureItems != null) {
			this.pictureItems.clear();
		}
		if (this.shareGroups != null) {
			this.shareGroups.clear();
		}
		if (expressions != null) {
			expressions.clear();
			expressions = null;
		}
		if (indicatorViews != null) {
			indicatorViews = null;
		}
		if (expressionNames != null) {
			expressionNames = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.v("PictureFragment", "wmh isVisibleToUser is " + isVisibleToUser);
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.v("PictureFragment", "wmh hidden is " + hidden);
		if (!hidden) {
			if (this.pictureItems != null && this.pictureItems.size() != 0) {
				if (this.pagerAdapter == null) {
					this.pagerAdapter = new PicturePagerAdapter(this.pictureItems);
					pager.setAdapter(pagerAdapter);
					pager.setCurrentItem(currentPageIndex);
					Log.i("mWondefulShare_find", "mWondefulShare_find" + pictureItems.size());
				}
				updateIndicators(pictureItems);
				setExpressionText(introText, ((PictureItem)pictureItems.get(pager.getCurrentItem() % pictureItems.size())).getDescription());
			}
			if (this.groupItems != null && this.groupItems.size() > 0) {
				if (this.listAdapter == null) {
					this.listAdapter = new PictureListAdapter(this.groupItems);
					this.listView.addHeaderView(this.headerView);
					this.listView.setAdapter(listAdapter);
					this.listView.setSelectionFromTop(scrollPosition, scrollOffset);
				}
				if (this.listAdapter != null) {
					this.listAdapter.notifyDataSetChanged();
				}
			}
		}
		else {
			Log.v("PictureFragment", "wmh onPause");
			if (this.pagerAdapter != null) {
				this.pagerAdapter = null;
			}
			if (this.listAdapter != null) {
				this.listAdapter = null;
			}
			if (this.pager != null) {
				// The page is saved before the adapter is removed, because the pager's current
				// item is lost once the adapter is gone.
				currentPageIndex = this.pager.getCurrentItem();
				this.pager.setAdapter(null);
				this.indicatorLayout.removeAllViews();
			}
			if (this.listView != null) {
				this.listView.setAdapter(null);
				this.listView.removeHeaderView(this.headerView);
			}
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.v("PictureFragment", "wmh onPause");
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (this.pagerAdapter != null) {
			this.pagerAdapter = null;
		}
		if (this.listAdapter != null) {
			this.listAdapter = null;
		}
		if (this.pager != null) {
			currentPageIndex = this.pager.getCurrentItem();
			this.pager.setAdapter(null);
			this.indicatorLayout.removeAllViews();
		}
		if (this.listView != null) {
			this.listView.setAdapter(null);
			this.listView.removeHeaderView(this.headerView);
		}
		if (this.refreshLayout != null) {
			this.refreshLayout.onRefreshComplete();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (this.pictureItems != null && this.pictureItems.size() != 0) {
			if (this.pagerAdapter == null) {
				this.pagerAdapter = new PicturePagerAdapter(this.pictureItems);
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(currentPageIndex);
				Log.i("mWondefulShare_find", "mWondefulShare_find" + pictureItems.size());
			}
			updateIndicators(pictureItems);
			setExpressionText(introText, ((PictureItem)pictureItems.get(pager.getCurrentItem() % pictureItems.size())).getDescription());
		}
		if (this.groupItems != null && this.groupItems.size() > 0) {
			if (this.listAdapter == null) {
				this.listAdapter = new PictureListAdapter(this.groupItems);
				this.listView.addHeaderView(this.headerView);
				this.listView.setAdapter(listAdapter);
				this.listView.setSelectionFromTop(scrollPosition, scrollOffset);
			}
			if (this.listAdapter != null) {
				this.listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if (this.pictureItems == null || this.pictureItems.size() == 0) {
			return;
		}
		int selectItems = position % this.pictureItems.size();
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i == selectItems) {
				indicatorViews[i].setBackgroundResource(R.drawable.page_focus);
			}
			else {
				indicatorViews[i].setBackgroundResource(R.drawable.page_normal);
			}
		}
		setExpressionText(introText, ((PictureItem)pictureItems.get(position % pictureItems.size())).getDescription());	
	}

}
