/*
 * Binds each received gift in a list owned by the caller to a row showing its picture, sender
 * name, gift name, charm and wealth gains, and the time it was added. The adapter only reads the
 * list; the caller changes it and then calls notifyDataSetChanged.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.UserGift;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GiftsMyAdapter extends BaseAdapter {
    
    private ArrayList<UserGift> mList = null;
    
    private Context mContext = null;
    
    private LayoutInflater mInflater = null;
    
    /**
     * A separate ImageDownloader instance, not the shared one, configured in the constructor.
     */
    private ImageDownloader mDownloader = null;
    
    public GiftsMyAdapter(final ArrayList<UserGift> list, final Context context) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDownloader = new ImageDownloader(mContext);
        mDownloader.setType(2);
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    /**
     * Returns null, and getItemId returns 0, for every row. Rows are read from mList directly,
     * both here in getView and in GiftsMyActivity's click handler.
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }
    
    @Override
    public long getItemId(final int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Log.d("GiftsMyAdapter", mList.get(position).toString());
        RelativeLayout mLayout = null;
        // A recycled row is reused as it is, and every child view is looked up again on each bind.
        if (convertView == null) {
            mLayout = (RelativeLayout) mInflater.inflate(R.layout.bestgirl_gifts_list_item, null);
        } else {
            mLayout = (RelativeLayout) convertView;
        }
        ImageView icon = (ImageView) mLayout.findViewById(R.id.gifts_image_icon);
        mDownloader.download(mList.get(position).getGiftPic(), icon, null);
        TextView fromWhoTxt = (TextView) mLayout.findViewById(R.id.gifts_from_who_txt);
        fromWhoTxt.setText(" " + mList.get(position).getSendName());
        TextView nameTxt = (TextView) mLayout.findViewById(R.id.gifts_name_txt);
        nameTxt.setText(mList.get(position).getGiftName());
        TextView charmsTxt = (TextView) mLayout.findViewById(R.id.gifts_charms_txt);
        // Reads like "<label>+5" for a charm gain of 5; the wealth line below follows the same
        // pattern.
        charmsTxt.setText(mContext.getResources().getString(R.string.bestgirl_user_browse_charm) + "+" + mList.get(position).getGiftCharm());
        TextView richTxt = (TextView) mLayout.findViewById(R.id.gifts_rich_txt);
        richTxt.setText(mContext.getResources().getString(R.string.bestgirl_user_browse_wealth) + "+" + mList.get(position).getGiftRich());
        TextView timeTxt = (TextView) mLayout.findViewById(R.id.gifts_time_txt);
        // addTime is in seconds and is multiplied by 1000L, which keeps the product in long
        // arithmetic. A value of 86400 becomes 86,400,000 ms, shown as one day after the epoch in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeTxt.setText(sdf.format(mList.get(position).getAddTime() * 1000L));
        return mLayout;
    }
    
}
