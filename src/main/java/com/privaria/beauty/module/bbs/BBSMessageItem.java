/*
 * Wraps one inflated bbs_msg_list_item row and keeps direct references to its children, so the
 * adapter can fill a row without repeated lookups. The constructor inflates the layout and
 * resolves each child once. The String setters write text, the two boolean setters switch a
 * comment slot between VISIBLE and GONE, and the getters hand out views whose visibility or image
 * the adapter sets itself. BBSMessageAdapter stores each instance as its row's tag and refills it
 * when the row is recycled; nothing here clears old values.
 */
package com.privaria.beauty.module.bbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * Holds the views of one row of the bbs message list, created in BBSMessageAdapter.getView().
 */

public class BBSMessageItem {
    
    private Context context;
    
    /**
     * Root of the inflated row. getView returns it, and the adapter keeps this holder as its tag.
     */
    private View view;
    
    //poster's name
    private TextView mainUserName;
    //first reviewer's name
    private TextView reviewUserNameFirst;
    //second reviewer's name
    private TextView reviewUserNameSecond;
    /**
     * Times arrive already formatted by the caller; these setters add no formatting.
     */
    private TextView mainUserTime;
    private TextView reviewUserTimeFirst;
    private TextView reviewUserTimeSecond;
    private TextView mainUserContent;
    private TextView reviewUserContentFirst;
    private TextView reviewUserContentSecond;
    
    private TextView userLocation;
    /**
     * The adapter passes the raw create time here, unlike mainUserTime, which it formats first.
     */
    private TextView userDate;
    /**
     * Takes the comment count as text, exactly as given.
     */
    private TextView reviewNumber;
    
    private LinearLayout mainMsgLayout;
    /**
     * Containers for the two comment previews, toggled through setFirstReviewLayoutShow and
     * setSecondReviewLayoutShow.
     */
    private LinearLayout firstReviewLayout;
    private LinearLayout secondReviewLayout;
    
    private ImageView mainUserIv;
    private ImageView mainContentIv;
    /**
     * Wraps mainContentIv. The adapter hides the whole wrapper when a post has no picture and uses
     * it as the tap target for the full-size view.
     */
    private LinearLayout contentIvLayout;
    private ImageView locationIv;
    private ProgressBar downPb;
    
    /**
     * Level icons. The adapter sets their image resource and hides them when no level applies.
     */
    private ImageView mainUserLeve;
    private ImageView reviewLeveFirst;
    private ImageView reviewLeveSecond;
    
    /**
     * Shows the poster's score text, or "0" when the score is empty.
     */
    private TextView mainUserScore;
    
    public TextView getMainUserScore() {
        return mainUserScore;
    }

    public ImageView getReviewLeveFirst() {
        return reviewLeveFirst;
    }

    public ImageView getReviewLeveSecond() {
        return reviewLeveSecond;
    }

    public ImageView getMainUserLeve() {
        return mainUserLeve;
    }

    /**
     * Inflates the row with no parent and resolves each child by id once. An id missing from
     * bbs_msg_list_item leaves its field null, and any later setter or caller using that field
     * throws NullPointerException.
     */
    public BBSMessageItem(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.bbs_msg_list_item, null);
        mainUserName = (TextView) view.findViewById(R.id.bbs_msg_userName_tv);
        reviewUserNameFirst = (TextView) view.findViewById(R.id.bbs_msg_reviewNameFirst_tv);
        reviewUserNameSecond = (TextView) view.findViewById(R.id.bbs_msg_reviewNameSecond_tv);
        mainUserTime = (TextView) view.findViewById(R.id.bbs_msg_afterTime_tv);
        reviewUserTimeFirst = (TextView) view.findViewById(R.id.bbs_msg_reviewNameFirstAfterTime_tv);
        reviewUserTimeSecond = (TextView) view.findViewById(R.id.bbs_msg_reviewNameSecondAfterTime_tv);
        mainUserContent = (TextView) view.findViewById(R.id.bbs_msg_content_tv);
        reviewUserContentFirst = (TextView) view.findViewById(R.id.bbs_msg_reviewFirstContent_tv);
        reviewUserContentSecond = (TextView) view.findViewById(R.id.bbs_msg_reviewContentSecond_tv);
        userLocation = (TextView) view.findViewById(R.id.bbs_msg_location_tv);
        userDate = (TextView) view.findViewById(R.id.bbs_msg_date_tv);
        reviewNumber = (TextView) view.findViewById(R.id.bbs_msg_reviewNumber_tv);
        
        mainMsgLayout = (LinearLayout) view.findViewById(R.id.bbs_msg_content_ll);
        firstReviewLayout = (LinearLayout) view.findViewById(R.id.bbs_msg_reviewFirst_ll);
        secondReviewLayout = (LinearLayout) view.findViewById(R.id.bbs_msg_reviewSecond_ll);
        
        mainUserIv = (ImageView) view.findViewById(R.id.bbs_msg_user_iv);
        mainContentIv = (ImageView) view.findViewById(R.id.bbs_msg_content_iv);
        contentIvLayout = (LinearLayout) view.findViewById(R.id.bbs_contentIv_ll);
        locationIv = (ImageView) view.findViewById(R.id.bbs_location_iv);
        downPb = (ProgressBar) view.findViewById(R.id.bbs_msg_content_iv_pb);
        
        mainUserLeve = (ImageView) view.findViewById(R.id.bbs_msg_userLeve_iv);
        reviewLeveFirst = (ImageView) view.findViewById(R.id.bbs_msg_reviewLeveFirst_iv);
        reviewLeveSecond = (ImageView) view.findViewById(R.id.bbs_msg_reviewLeveSecond_iv);
        
        mainUserScore = (TextView) view.findViewById(R.id.bbs_msg_user_score_tv);
    }
    
    public ProgressBar getDownPb() {
        return downPb;
    }

    public ImageView getLocationIv() {
        return locationIv;
    }

    /**
     * Sets the background, not the image content, so a bitmap the ImageLoader puts in the same
     * view is drawn over it.
     */
    public void setMainUserIv(Drawable drawable) {
        this.mainUserIv.setBackgroundDrawable(drawable);
    }

    public void setMainContentIv(Drawable drawable) {
        this.mainContentIv.setBackgroundDrawable(drawable);
    }

    public void setMainUserName(String mainUserName) {
        this.mainUserName.setText(mainUserName);
    }

    public void setReviewUserNameFirst(String reviewUserNameFirst) {
        this.reviewUserNameFirst.setText(reviewUserNameFirst);
    }
    public void setReviewUserNameSecond(String reviewUserNameSecond) {
        this.reviewUserNameSecond.setText(reviewUserNameSecond);
    }

    public void setMainUserTime(String mainUserTime) {
        
        this.mainUserTime.setText(mainUserTime);
    }
    
    public void setReviewUserTimeFirst(String reviewUserTimeFirst) {
        this.reviewUserTimeFirst.setText(reviewUserTimeFirst);
    }
    
    public void setReviewUserTimeSecond(String reviewUserTimeSecond) {
        this.reviewUserTimeSecond.setText(reviewUserTimeSecond);
    }

    public void setMainUserContent(String mainUserContent) {
        this.mainUserContent.setText(mainUserContent);
    }

    public TextView getMainUserContent() {
        return mainUserContent;
    }

    /**
     * Repoints only this holder's field. The inflated row keeps its own content TextView, and
     * later setMainUserContent(String) and getMainUserContent calls act on the view passed in.
     */
    public void setMainUserContent(TextView mainUserContent) {
        this.mainUserContent = mainUserContent;
    }

    public void setReviewUserContentFirst(String reviewUserContentFirst) {
        this.reviewUserContentFirst.setText(reviewUserContentFirst);
    }
    public void setReviewUserContentSecond(String reviewUserContentSecond) {
        this.reviewUserContentSecond.setText(reviewUserContentSecond);
    }
    

    public void setUserLocation(String userLocation) {
        this.userLocation.setText(userLocation);
    }

    public void setUserDate(String userDate) {
        this.userDate.setText(userDate);
    }

    public void setReviewNumber(String reviewNumber) {
        this.reviewNumber.setText(reviewNumber);
    }
    
    /**
     * Uses GONE rather than INVISIBLE, so a hidden comment slot takes no space in the row.
     */
    public void setFirstReviewLayoutShow(boolean b){
        if(b){
            this.firstReviewLayout.setVisibility(View.VISIBLE);
        }else{
            this.firstReviewLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Independent of the first slot; the adapter sets both together in every branch.
     */
    public void setSecondReviewLayoutShow(boolean b){
        if(b){
            this.secondReviewLayout.setVisibility(View.VISIBLE);
        }else{
            this.secondReviewLayout.setVisibility(View.GONE);
        }
    }

    public ImageView getMainUserIv() {
        return mainUserIv;
    }

    public ImageView getMainContentIv() {
        return mainContentIv;
    }

    /**
     * The root view the ListView displays for this row.
     */
    public View getView() {
        return view;
    }

    public LinearLayout getContentIvLayout() {
        return contentIvLayout;
    }
    
}
