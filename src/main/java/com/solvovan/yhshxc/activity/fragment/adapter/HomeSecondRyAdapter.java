/*
 * Adapts a list of tab beans into rows that show each tab's category name. The row at position 0
 * is painted gray and every other row white. A null list from the constructor or setDatas becomes
 * an empty list, so getItemCount never sees null. Each bound row carries its position as a view
 * tag and sends clicks to the adapter's own onClick. That method may repaint the remembered first
 * row white, then passes the view and position to the optional item listener.
 */
package com.solvovan.yhshxc.activity.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeSecondRyAdapter extends RecyclerView.Adapter<HomeSecondRyAdapter.MViewHolder> implements View.OnClickListener {
    private List<HomeBean.DataBeanX.DataBean.TabBean> tabs;
    private OItemClickListener listener;
    /**
     * Item view most recently bound at position 0, used to take the highlight off that row when
     * another row is clicked.
     */
    private View firstView = null;

    public HomeSecondRyAdapter(List<HomeBean.DataBeanX.DataBean.TabBean> tab) {
        if (tab != null) {
            this.tabs = tab;
        } else {
            this.tabs = new ArrayList<>();
        }
    }

    public void setDatas(List<HomeBean.DataBeanX.DataBean.TabBean> tab) {
        if (tab != null) {
            this.tabs = tab;
        } else {
            this.tabs = new ArrayList<>();
        }
        // Rebinding all rows puts the default colors back, so any background changed by clicks is
        // reset.
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_second_ry_item,null);
        return new MViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder,int position) {
        HomeBean.DataBeanX.DataBean.TabBean tabBean = tabs.get(position);
        if (position == 0) {
            holder.iView.setBackgroundResource(R.color.gray_sl);
            firstView = holder.iView;
        } else {
            holder.iView.setBackgroundResource(R.color.white);
            // A recycled holder that once showed position 0 now shows another row, so it is
            // forgotten and a row that is no longer first is not repainted.
            if (firstView == holder.iView) {
                firstView = null;
            }
        }
        holder.tvItem.setText(tabBean.getCat_name());
        // onClick reads this tag back; it holds the position from the latest bind of this view.
        holder.iView.setTag(position);
        holder.iView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder{
        View iView;
        TextView tvItem;
        public MViewHolder(View itemView) {
            super(itemView);
            iView = itemView;
            tvItem = (TextView) itemView.findViewById(R.id.home_second_item_tv);
        }
    }
    public interface OItemClickListener{
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(OItemClickListener lis) {
        this.listener = lis;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        if (firstView != null) {
            // Clicking row 0 keeps its gray, and clicking any other row turns row 0 white; the
            // clicked row's own color is not changed here.
            if (position != 0) {
                firstView.setBackgroundResource(R.color.white);
            }
        }
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }
}
