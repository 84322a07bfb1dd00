/*
 * Shows meeting comments in a RecyclerView, one row per MeetingComment with its content, author
 * name and formatted time. The adapter reads straight from the list given to the constructor or
 * last passed to refresh. timeStamp2Date turns the seconds-based add_time string into display
 * text.
 */
package com.solvovan.yhshxc.MeetingAgenda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovan.yhshxc.MeetingAgenda.bo.MeetingComment;
import com.solvovan.yhshxc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingCommentAdapter extends RecyclerView.Adapter<MeetingCommentAdapter.VH> {
    private Context context = null;
    /**
     * The constructor and refresh replace this with the caller's own list, not a copy, so changes
     * made to it show after the next notify.
     */
    private List<MeetingComment> list = new ArrayList<>();

    public MeetingCommentAdapter(Context context,List<MeetingComment> namelist){
        this.context = context;
        this.list=namelist;

    }

    @Override
    public MeetingCommentAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_comment_item, parent, false);
        return new MeetingCommentAdapter.VH(v);
    }

    @Override
    public void onBindViewHolder(MeetingCommentAdapter.VH holder, int position) {
        holder.meetting_comment_content.setText(list.get(position).getContent());
        holder.meetting_comment_name.setText(list.get(position).getUname());
        // The date is shown only when add_time is non-empty; otherwise it is cleared.
        if(!TextUtils.isEmpty(list.get(position).getAdd_time())){
            // Month, day, hour and minute are formatted in the device's default time zone.
            String date= timeStamp2Date(list.get(position).getAdd_time(), "MM月dd日 HH:mm");
            holder.meetting_comment_date.setText(date);
        } else {
            holder.meetting_comment_date.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps in the new list and rebinds every row, with no per-item change notice.
     */
    public void refresh(List<MeetingComment> listTemp) {
        list = listTemp;
        notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView meetting_comment_content;
        TextView meetting_comment_name;
        TextView meetting_comment_date;

        public VH(View v) {
            super(v);
            meetting_comment_name=(TextView)v.findViewById(R.id.meetting_comment_name);
            meetting_comment_content=(TextView)v.findViewById(R.id.meetting_comment_content);
            meetting_comment_date=(TextView)v.findViewById(R.id.meetting_comment_date);
        }
    }

    /**
     * 得到时间 格式化
     * @param seconds  秒级时间戳
     * @param format   返回的格式
     * @return 格式化后的时间，时间戳为空时返回空串
     */
    public  String timeStamp2Date(String seconds, String format) {
        // The literal text null is treated like a missing value.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "MM月dd日 HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending 000 turns seconds into milliseconds, so 1500000000 becomes 1500000000000; any
        // non-digit text makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
}
