/*
 * Feeds a list of AssetsBean records to a list view, one row per record, and reuses rows whose
 * child views are kept in a ViewHolder stored as the row's tag. setAssetList swaps in a new list
 * and triggers a redraw. getView fills each row from its record, expands or collapses a detail
 * section by the record's isCheck flag, and reports taps on the on_click area to the OnItemClick
 * listener with the row position. The state passed to the constructor picks one status label, and
 * every row shows it.
 */
package com.solvovan.yhshxc.activity.zrmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.AssetsBean;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The values 0, 1 and 2 each map to a label in getView; any other value leaves the status text
     * empty.
     */
    private int state;
    private List<AssetsBean> assetList;
    private OnItemClick onItemClick;
    /**
     * Overwritten on every getView call, so it refers only to the row being bound at that moment.
     */
    private ViewHolder viewHolder;
    public InventoryAdapter(Context context, int state) {
        this.context = context;
        this.state =state;
        this.layoutInflater = LayoutInflater.from(context);
    }
    public void setAssetList(List<AssetsBean> list){
        this.assetList = list;
        notifyDataSetChanged();
    }
    public void setOnItemClick(OnItemClick clcik){
        this.onItemClick = clcik;
    }

    @Override
    public int getCount() {
        // A null list, before setAssetList first runs, counts as zero rows.
        return assetList != null ? assetList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return assetList != null ? assetList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list is replaced or reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Views are looked up once per inflated row; a recycled row returns its holder through
        // getTag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_invebtory,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so both branches set all three views; skipping one would leave the
        // state of the record the row showed before.
        boolean checked = assetList.get(position).isCheck();
        if (!checked) {
            viewHolder.isShow.setVisibility(View.GONE);
            viewHolder.showText.setText("规格型号，使用人");
            viewHolder.showIm.setImageResource(R.drawable.ivb_open);
        } else {
            viewHolder.isShow.setVisibility(View.VISIBLE);
            viewHolder.showText.setText("收起");
            viewHolder.showIm.setImageResource(R.drawable.ivb_close);
        }
        // The listener is replaced on every bind so that its captured position matches the record
        // now shown; onItemClick is read at tap time, so a listener set later still receives taps.
        viewHolder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null){
                    onItemClick.click(position,v);
                }
            }
        });

        String stateLabel = "";
        switch (state){
            case 0:
                stateLabel = "待盘点";
                break;
            case 1:
                stateLabel = "已盘点";
                break;
            case 2:
                stateLabel = "盘盈";
                break;
        }
        viewHolder.itemState.setText(stateLabel);
        AssetsBean bean = assetList.get(position);
        Glide.with(context).load(bean.getUrl()).into(viewHolder.itemImage);
        viewHolder.zName.setText(bean.getTitle());
        viewHolder.barcode.setText(bean.getCode());
        viewHolder.classification.setText(bean.getFineKind());
        viewHolder.company.setText("后台无配置属性");
        viewHolder.useCompany.setText(bean.getUseCompany());
        viewHolder.useName.setText("后台无配置属性");
        viewHolder.time.setText("后台无配置属性");

        return convertView;
    }

    public interface OnItemClick{
        void click(int position,View view);
    }

    static class ViewHolder {
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.z_name)
        TextView zName;
        @BindView(R.id.item_state)
        TextView itemState;
        @BindView(R.id.barcode)
        TextView barcode;
        @BindView(R.id.classification)
        TextView classification;
        @BindView(R.id.company)
        TextView company;
        @BindView(R.id.use_company)
        TextView useCompany;
        @BindView(R.id.use_name)
        TextView useName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.is_show)
        LinearLayout isShow;
        @BindView(R.id.show_text)
        TextView showText;
        @BindView(R.id.show_im)
        ImageView showIm;
        @BindView(R.id.on_click)
        LinearLayout onClick;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
