/*
 * Feeds a ListView with forum posts. Each row shows the poster's name, level icon, score, text,
 * location, comment count, an optional picture and up to two comment previews, all taken from one
 * BbsInformationItem of the list given to setInformationList. getView reuses the BBSMessageItem
 * kept in a recycled row's tag and sets the visibility of each optional part on every call, so old
 * rows do not keep stale parts. Remote images go through the shared ImageLoader with empty_photo
 * fallbacks and a one-time fade-in. Tapping a row opens BBSContentDetailActivity; tapping the
 * picture shows it in a dialog from a local file, which the DownPhoto task downloads first when no
 * decodable copy exists.
 */
package com.privaria.beauty.module.bbs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.BbsCommentItem;
import com.privaria.beauty.bo.BbsInformationDetail;
import com.privaria.beauty.bo.BbsInformationItem;
import com.privaria.beauty.bo.BbsUserInfo;
import com.privaria.beauty.bo.PhotoInfo;
import com.privaria.beauty.downloadcenter.AsyncImageLoader;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;

public class BBSMessageAdapter extends BaseAdapter {

    private String TAG = "BBSMessageAdapter";

    /**
     * Held by reference as given to setInformationList. Null is allowed and counts as empty, but
     * getView indexes it directly.
     */
    private List<BbsInformationItem> informationList;

    private Context context;

    private HttpHelper httpHelper;

    private AsyncImageLoader asyncImageLoader;

    /**
     * Process-wide Universal Image Loader instance shared with the rest of the app.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener serves every row; its fade-in bookkeeping is static, so it is shared across
     * adapter instances as well.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private ListView listView;

    public BBSMessageAdapter(Context c){
        context = c;
        httpHelper = new HttpHelper(context);
        asyncImageLoader = new AsyncImageLoader();
        // Stub, empty-URI and failure cases all show empty_photo, so a recycled row shows the
        // placeholder rather than the previous row's bitmap while loading. Results are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.empty_photo) 
        .showImageForEmptyUri(R.drawable.empty_photo) 
        .showImageOnFail(R.drawable.empty_photo) 
        .cacheInMemory() 
        .cacheOnDisc() 
        .build();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows, so the ListView shows nothing until
        // setInformationList supplies data.
        if(informationList==null){
            return 0;
        }else if(informationList.isEmpty()){
            return 0;
        }else{
            return informationList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or refills row i. It reads the poster, the post detail and the comment list from
     * entry i, writes them into the row's BBSMessageItem, and then attaches the row click
     * listener. An exception while filling is printed, and filling stops at that point.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        
        JLog.d(TAG, i+"/"+convertView);
        BBSMessageItem item;
        View view = null;
        
        // Read outside the try, so a bad index throws to the ListView instead of being swallowed.
        BbsInformationItem informationItem = informationList.get(i);
        try {
            BbsUserInfo userInfo = informationItem.getUserInfo();
            final List<BbsCommentItem> commentList = informationItem.getBbsCommentItemList();
            final BbsInformationDetail informationDetail = informationItem.getBbsInfoDetail();
            
            // A fresh row inflates a BBSMessageItem and keeps it as the view's tag. A recycled
            // convertView hands back that same holder, which is why every branch below sets
            // visibility both ways.
            if(convertView == null){
                item = new BBSMessageItem(context);
                view = item.getView();
                view.setTag(item);
            }else{
                view = convertView;
                item = (BBSMessageItem) convertView.getTag();
            }
            // Names pass through PublicUtils.clearNumber and times through
            // PublicUtils.compareDate; the comment previews below use the same pair.
            item.setMainUserName(PublicUtils.clearNumber(userInfo.getName()));
            item.setMainUserTime(PublicUtils.compareDate(informationDetail.getCreateTime()));
            
            // An empty score hides the level icon and shows "0". Otherwise a level of -1 from
            // getBBSLeve hides only the icon, and the raw score text is still shown.
            if(!TextUtils.isEmpty(userInfo.getScore())){    //user score
                if(PublicUtils.getBBSLeve(userInfo.getScore())==-1){
                    item.getMainUserLeve().setVisibility(View.GONE);
                }else{
                    item.getMainUserLeve().setVisibility(View.VISIBLE);
                    item.getMainUserLeve().setImageResource(PublicUtils.getBBSLeveIcon(userInfo.getScore()));
                }
                item.getMainUserScore().setText(userInfo.getScore());
            }else{
                item.getMainUserLeve().setVisibility(View.GONE);
                item.getMainUserScore().setText("0"); 
            }
            
            if(TextUtils.isEmpty(informationDetail.getContent())){
                item.getMainUserContent().setVisibility(View.GONE);
                item.setMainUserContent("");
            }else{
                item.getMainUserContent().setVisibility(View.VISIBLE);
                // Texts over 200 characters are cut to 190 plus six dots. A 250-character post
                // shows characters 0 to 189 followed by "......", while a post of exactly 200
                // characters is shown whole.
                item.setMainUserContent(informationDetail.getContent().length()>200?informationDetail.getContent().substring(0, 190)+"......":informationDetail.getContent());
            }
            // An empty address hides the pin and clears the text, so a recycled row drops the old
            // address.
            if(TextUtils.isEmpty(informationDetail.getAddress())){
                item.getLocationIv().setVisibility(View.GONE);
                item.setUserLocation("");
            }else{
                item.getLocationIv().setVisibility(View.VISIBLE);
                item.setUserLocation(informationDetail.getAddress());
            }
            item.setReviewNumber(informationDetail.getCommentNum());
            item.setUserDate(informationDetail.getCreateTime());
            
            LinearLayout contentIvLayout = item.getContentIvLayout();
            PhotoInfo photoInfo = informationDetail.getPhotoInfo();
            
            // The detail must carry a PhotoInfo; an empty URL hides the whole picture area.
            if(!TextUtils.isEmpty(photoInfo.getPhotoUrl())){
                contentIvLayout.setVisibility(View.VISIBLE);
                String url = photoInfo.getPhotoUrl();
                ImageView iv = item.getMainContentIv();
                iv.setTag(url);
                imageLoader.displayImage(url, iv, options, animateFirstListener);
            }else{
                contentIvLayout.setVisibility(View.GONE);
            }
            
            PhotoInfo userPhoto = userInfo.getPhotoInfo();
            // For the avatar, a file named after the photo under USERIV_PATH is decoded first. The
            // loader fetches the URL only when that file does not decode.
            if(userPhoto!=null&&!TextUtils.isEmpty(userPhoto.getPhotoUrl())){
                Drawable userIvDrawable = Drawable.createFromPath(Constants.USERIV_PATH+userPhoto.getPhotoName());
                if(userIvDrawable!=null){
                    item.setMainUserIv(userIvDrawable);
                }else{
                    String url = userPhoto.getPhotoUrl();
                    ImageView iv = item.getMainUserIv();
                    iv.setTag(url);
                    imageLoader.displayImage(url, iv, options, animateFirstListener);
                }
            }else{
                // A null URI makes the loader show the empty-URI image, empty_photo, in the avatar
                // slot.
                imageLoader.displayImage(null, item.getMainUserIv(), options, animateFirstListener);
            }
            
            // Each tap on the picture area uses the informationDetail captured by the most recent
            // getView for this row.
            contentIvLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    downPhoto(informationDetail);
                }
            });
            
            // Up to two comments fill the preview slots: 0 or a null list hides both, 1 shows the
            // first, 2 or more shows the first two.
            if(commentList!=null){
                int size = commentList.size();
                if(size==0){
                    item.setFirstReviewLayoutShow(false);
                    item.setSecondReviewLayoutShow(false);
                }
                if(size==1){
                    item.setFirstReviewLayoutShow(true);
                    item.setSecondReviewLayoutShow(false);
                    BbsCommentItem commentItem = commentList.get(0);
                    item.setReviewUserNameFirst(PublicUtils.clearNumber(commentItem.getCreateuser()));
                    item.setReviewUserContentFirst(commentItem.getContent());
                    item.setReviewUserTimeFirst(PublicUtils.compareDate(commentItem.getCreateTime()));
                    // Comment levels use getBBSLeveIconSmall. An empty score or a level of -1
                    // hides the icon, and comments show no score text.
                    if(!TextUtils.isEmpty(commentItem.getScore())){
                        if(PublicUtils.getBBSLeve(commentItem.getScore())==-1){
                            item.getReviewLeveFirst().setVisibility(View.GONE);
                        }else{
                            item.getReviewLeveFirst().setVisibility(View.VISIBLE);
                            item.getReviewLeveFirst().setImageResource(PublicUtils.getBBSLeveIconSmall(commentItem.getScore()));
                        }
                    }else{
                        item.getReviewLeveFirst().setVisibility(View.GONE);
                    }
                }
                if(size>=2){
                    item.setFirstReviewLayoutShow(true);
                    item.setSecondReviewLayoutShow(true);
                    
                    BbsCommentItem commentItem = commentList.get(0);
                    item.setReviewUserNameFirst(PublicUtils.clearNumber(commentItem.getCreateuser()));
                    item.setReviewUserContentFirst(commentItem.getContent());
                    item.setReviewUserTimeFirst(PublicUtils.compareDate(commentItem.getCreateTime()));
                    if(!TextUtils.isEmpty(commentItem.getScore())){
                        if(PublicUtils.getBBSLeve(commentItem.getScore())==-1){
                            item.getReviewLeveFirst().setVisibility(View.GONE);
                        }else{
                            item.getReviewLeveFirst().setVisibility(View.VISIBLE);
                            item.getReviewLeveFirst().setImageResource(PublicUtils.getBBSLeveIconSmall(commentItem.getScore()));
                        }
                    }else{
                        item.getReviewLeveFirst().setVisibility(View.GONE);
                    }
                    
                    BbsCommentItem commentItem2 = commentList.get(1);
                    item.setReviewUserNameSecond(PublicUtils.clearNumber(commentItem2.getCreateuser()));
                    item.setReviewUserContentSecond(commentItem2.getContent());
                    item.setReviewUserTimeSecond(PublicUtils.compareDate(commentItem2.getCreateTime()));
                    
                    if(!TextUtils.isEmpty(commentItem2.getScore())){
                        if(PublicUtils.getBBSLeve(commentItem2.getScore())==-1){
                            item.getReviewLeveSecond().setVisibility(View.GONE);
                        }else{
                            item.getReviewLeveSecond().setVisibility(View.VISIBLE);
                            item.getReviewLeveSecond().setImageResource(PublicUtils.getBBSLeveIconSmall(commentItem2.getScore()));
                        }
                    }else{
                        item.getReviewLeveSecond().setVisibility(View.GONE);
                    }
                }
            }else{
                item.setFirstReviewLayoutShow(false);
                item.setSecondReviewLayoutShow(false);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached outside the try and captured per row. The entry travels under the extra
        // "bbsinformationitem", which putExtra accepts only for a Parcelable or Serializable type.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BBSContentDetailActivity.class);
                intent.putExtra("bbsinformationitem", informationItem);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Shows the post's picture full size from local storage. The local name is the last '/'
     * segment of the URL placed under CONTENTIV_PATH; for example, a URL ending in img/p1.jpg maps
     * to CONTENTIV_PATH + "p1.jpg". A file that decodes is shown at once; otherwise DownPhoto
     * fetches the picture first. A null PhotoInfo does nothing.
     */
    private void downPhoto(final BbsInformationDetail informationDetail) {
        PhotoInfo photoInfo = informationDetail.getPhotoInfo();
        if(photoInfo!=null){
            String[] split = photoInfo.getPhotoUrl().split("/");
            Drawable drawable = Drawable.createFromPath(Constants.CONTENTIV_PATH+split[split.length-1]);
            
            JLog.d(TAG, "photoPath==>"+Constants.CONTENTIV_PATH+split[split.length-1]);
            
            if(drawable!=null){
                Dialog showPhotoDialog = showPhotoDialog(Constants.CONTENTIV_PATH+split[split.length-1]);
                showPhotoDialog.show();
            }else{
                DownPhoto downPhoto = new DownPhoto();
                // The local path comes first and the URL second, matching params[0] and params[1]
                // in doInBackground.
                downPhoto.execute(Constants.CONTENTIV_PATH+split[split.length-1],photoInfo.getPhotoUrl());
            }
        }
    }
    
    public List<BbsInformationItem> getInformationList() {
        return informationList;
    }

    /**
     * Replaces the list reference only; it does not refresh rows by itself.
     */
    public void setInformationList(List<BbsInformationItem> informationList) {
        this.informationList = informationList;
    }

    /**
     * Downloads one picture to a local path off the UI thread, then opens it in a dialog or shows
     * a retry toast. Results are strings: "100" for done and "1" for failure.
     */
    class DownPhoto extends AsyncTask<String, Integer, String> {

        /**
         * Written in doInBackground and read later on the UI thread by onPostExecute or mHandler
         * to open the dialog.
         */
        String path = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            path = params[0];
            String url = params[1];
            File file = new File(path);
            // An existing file that decodes counts as done without a download. This is why a
            // failed download must delete what it wrote.
            if(file.exists()&&file.isFile()&&Drawable.createFromPath(path)!=null){
                isContinue("100");
                return "100";
            }else{
                // Fetched outside the try. A null entity fails only at getContent below, inside
                // the try, so it is handled as a failure.
                HttpEntity entity = httpHelper.connectGetReturnEntity(url);
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // The file is created before reading, so a null stream leaves an empty file
                    // and still reports "100".
                    file.createNewFile();
                    inputStream = entity.getContent();
                    if(inputStream!=null){
                        fos = new FileOutputStream(file);
                        // Copies in 1 KB chunks until read returns -1, writing only the c bytes
                        // actually read each time.
                        byte[] bt = new byte[1024];
                        int c;
                        while((c = inputStream.read(bt))!=-1){
                            fos.write(bt, 0, c);
                        }
                        fos.flush();
                        fos.close();
                        inputStream.close();
                    }
                    isContinue("100");
                    return "100";
                } catch (Exception e) {
                    // Close errors are ignored, so the delete and the "1" report still happen.
                    try { if(fos!=null) fos.close(); } catch (Exception ignored) {}
                    try { if(inputStream!=null) inputStream.close(); } catch (Exception ignored) {}
                    FileHelper fileHelper = new FileHelper();
                    fileHelper.deleteFile(path);
                    isContinue("1");
                    return "1";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            // Any result other than "1" counts as success and opens the dialog from path.
            if(result.equals("1")){
                ToastOrder.makeText(context, "加载失败，请重试！", Toast.LENGTH_LONG).show();
            }else{
                Dialog showPhotoDialog = showPhotoDialog(path);
                showPhotoDialog.show();
            }
            
        }
        /**
         * Bound to the constructing thread's Looper. downPhoto constructs DownPhoto from a click
         * listener, so messages are handled on the UI thread, where the dialog and toast may be
         * shown.
         */
        private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                if(((String)msg.obj).equals("1")){
                    ToastOrder.makeText(context, "加载失败，请重试！", Toast.LENGTH_LONG).show();
                }else{
                    Dialog showPhotoDialog = showPhotoDialog(path);
                    showPhotoDialog.show();
                }
            };
        };
        /**
         * Below API 16 the result is posted through mHandler, and onPostExecute ignores it.
         */
        private void isContinue(String obj){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Message message = mHandler.obtainMessage();
                message.obj = obj;
                message.sendToTarget();
            }
        }
    }

    /**
     * Decodes the file at photoPath and sets it as the background of the bbs_showPhoto layout
     * inside a transparentDialog1 dialog. The caller calls show.
     */
    private Dialog showPhotoDialog(String photoPath) {
        JLog.d(TAG, "photoPath==>"+photoPath);
        final Dialog dialog = new Dialog(context, R.style.transparentDialog1);
        View v = View.inflate(context, R.layout.bbs_show_photo, null);
        LinearLayout iv = (LinearLayout)v.findViewById(R.id.bbs_showPhoto);
        
        Drawable drawable = Drawable.createFromPath(photoPath);
        
        iv.setBackgroundDrawable(drawable);
        dialog.setContentView(v);
        return dialog;
    }
    
    public void setListView(ListView list){
        this.listView = list;
    }
    
    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes in this process.
     * Later loads of the same URI, such as cache hits on recycled rows, appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because completions for all rows and adapters update it. Entries are only
         * ever added.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
