/*
 * Shows rows of strings in a RecyclerView, each row as a run of 120dp text cells built fresh on
 * every bind. setData copies the outer list of rows and asks for a full rebind. onBindViewHolder
 * then empties the holder's container and adds one TextView for each value except the last.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.utility.PublicUtils;
import com.solvovan.yhshxc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SearchSecondActivity's table: one 120dp cell per value; the last value of a row is its
 * paging id and is not shown, as the header leaves out the last title.
 */
public class SearchSecondAdapter extends RecyclerView.Adapter<SearchSecondAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<List<String>> list = new ArrayList<List<String>>();

    public SearchSecondAdapter(Context context) {
        this.context = context;
    }

    /** Copies the rows; the caller keeps reusing its own list. */
    public void setData(List<List<String>> list) {
        // Only the outer list is copied: the row lists themselves are still shared with the
        // caller.
        this.list = new ArrayList<List<String>>(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.search_result_item_t2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        List<String> row = list.get(position);
        // A recycled holder still holds the cells of the row it last showed, so without clearing
        // them the new cells would be appended after the old ones.
        holder.ll_item_content.removeAllViews();
        // The bound is size - 1, so the last value is skipped. A row [a, b, c, id] gives three
        // cells. A row with one value or none gives no cells, because the bound is 0 or -1.
        for (int i = 0; i < row.size() - 1; i++) {
            TextView tv = (TextView) View.inflate(context, R.layout.table_list_item_unit, null);
            tv.setSingleLine(false);
            tv.setGravity(Gravity.CENTER);
            // The width is 120dp converted to pixels for this screen; the height fills the row.
            tv.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(context, 120),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setTextSize(14);
            tv.setText(row.get(i));
            holder.ll_item_content.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_content;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_item_content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
        }
    }
}
