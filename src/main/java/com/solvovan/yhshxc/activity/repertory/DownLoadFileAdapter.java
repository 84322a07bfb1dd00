/*
 * Backs the downloads ListView with a list of File objects and shows each file's name beside one
 * shared download icon. Rows are recycled through a view holder stored in the view's tag, so child
 * views are looked up only when a row is newly inflated.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovan.yhshxc.R;

import java.io.File;
import java.util.List;

public class DownLoadFileAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor is kept as given; getCount, getItem and getView all read
     * it by position.
     */
    private List<File> datas;

    public DownLoadFileAdapter(Context context, List<File> data) {
        mContext = context;
        datas = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public File getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list is rebuilt in a new order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CJViewHoler holer;
        if (view == null) {
            view = inflater.inflate(R.layout.items_cate_child3, viewGroup, false);

            holer = new CJViewHoler();
            holer.imageView = (ImageView) view.findViewById(R.id.icon_img);
            holer.textView = (TextView) view.findViewById(R.id.tv_item_cate_child_name);
            view.setTag(holer);
        } else {
            holer = (CJViewHoler) view.getTag();
        }

        File file = datas.get(i);
        holer.textView.setText(file.getName());

        // Every row gets the same drawable, whatever the file type, loaded through Glide.
        Glide.with(mContext).load(R.drawable.cj_download_icon_1).into(holer.imageView);
        return view;
    }

    class CJViewHoler {
        ImageView imageView;
        TextView textView;
    }

}
