/*
 * List adapter that draws schedule entries as a vertical timeline. The constructor captures the
 * current time once, so each row's status is judged against the moment the adapter was built, not
 * the moment the row is drawn. getView reuses rows through a view holder. It fills in the time
 * range, text fields and a status label, then picks the timeline marker and connector visibility
 * from the row's position.
 */
package com.solvovan.yhshxc.MeetingAgenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovan.yhshxc.MeetingAgenda.bo.Schedule;
import com.solvovan.yhshxc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SchJumpAdapter extends BaseAdapter {
    private List<Schedule.DataBeanX.DataBean> mList;
    private Context mContext;
    private SimpleDateFormat formatter;
    private String todayString;
    private Date todayDate;

    /**
     * Formatting now and parsing it back drops the milliseconds, so todayDate has the same second
     * precision as the entry times parsed later. The parse call is why the constructor declares
     * ParseException.
     */
    public SchJumpAdapter(Context context, List<Schedule.DataBeanX.DataBean> list) throws ParseException {
        this.mContext = context;
        this.mList = list;
        // Entry start and end strings must follow this pattern, because the parse calls and the
        // substring offsets in getView depend on it.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        todayString = formatter.format(today);
        todayDate=formatter.parse(todayString);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sch_demo, viewGroup, false);
            viewHoder.timeText = convertView.findViewById(R.id.tv1);
            viewHoder.infoText = convertView.findViewById(R.id.tv2);
            viewHoder.initiatorText = convertView.findViewById(R.id.tv3);
            viewHoder.addressText = convertView.findViewById(R.id.tv4);
            viewHoder.statusText = convertView.findViewById(R.id.tv5);
            viewHoder.tv_line1 = convertView.findViewById(R.id.tv_line1);
            viewHoder.tv_line2 = convertView.findViewById(R.id.tv_line2);
            viewHoder.iv_line = convertView.findViewById(R.id.iv_line);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        // In a yyyy-MM-dd HH:mm:ss string, characters 11 to 15 are HH:mm. A start time part of
        // 09:30:00 and an end of 11:00:00 therefore show as 09:30~11:00.
        viewHoder.timeText.setText(mList.get(i).getStarttime().substring(11, 16) + "~" + mList.get(i).getEndtime().substring(11, 16));
        viewHoder.infoText.setText("日程：" + mList.get(i).getInfo());
        viewHoder.initiatorText.setText("发起人：" + mList.get(i).getUname());
        viewHoder.addressText.setText(mList.get(i).getAddres());
        // The status is cleared first so a recycled row doesn't keep the previous entry's label
        // when none of the checks below match.
        viewHoder.statusText.setText("");

        // The three checks run in order, and each later match overwrites the text and color. A
        // start on today's date gives "starting soon". A start strictly before now with an end
        // strictly after gives "in progress". An end before now gives "ended". So a meeting held
        // earlier today ends up marked ended.
        try {
            if (mList.get(i).getStarttime().substring(0, 10).equals(todayString.substring(0, 10))) {
                viewHoder.statusText.setText("即将开始");
                viewHoder.statusText.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            if (todayDate.getTime() < formatter.parse(mList.get(i).getEndtime()).getTime() && todayDate.getTime() > formatter.parse(mList.get(i).getStarttime()).getTime()) {
                viewHoder.statusText.setText("正在进行");
                viewHoder.statusText.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            if (todayDate.getTime() > formatter.parse(mList.get(i).getEndtime()).getTime()) {
                viewHoder.statusText.setText("已结束");
                viewHoder.statusText.setTextColor(mContext.getResources().getColor(R.color.att_list_split));
            }
        } catch (ParseException e) {
            // A malformed time stops the remaining checks and leaves whatever status was already
            // set.
            e.printStackTrace();
        }

        // Multiples of 3 are tested before even numbers, so the marker colors run: indices 0, 3
        // and 6 blue, 2 and 4 red, 1 and 5 yellow.
        if (i % 3 == 0) {
            viewHoder.iv_line.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue));
        } else if (i % 2 == 0) {
            viewHoder.iv_line.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
        } else {
            viewHoder.iv_line.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow));
        }

        // The first and last rows replace the marker with end caps and hide the connector above or
        // below. With a single row both branches run, and shape_end wins because it is set last.
        if (i == 0) {
            viewHoder.tv_line1.setVisibility(View.INVISIBLE);
            viewHoder.iv_line.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top));
        } else {
            viewHoder.tv_line1.setVisibility(View.VISIBLE);
        }

        if (i == mList.size() - 1) {
            viewHoder.tv_line2.setVisibility(View.INVISIBLE);
            viewHoder.iv_line.setBackground(mContext.getResources().getDrawable(R.drawable.shape_end));
        } else {
            viewHoder.tv_line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHoder {
        TextView timeText, infoText, initiatorText, addressText, statusText, tv_line1, tv_line2;
        ImageView iv_line;
    }
}
