/*
 * Adapts a string array for a list view, inflating one row view per entry when the array is set
 * and returning exactly those views from getView, so a background set by setItemViewSelected stays
 * on its row. getView depends on setDataSrc having been given a non-null array first.
 */
package com.privaria.beauty.comp.page;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class PagingAdapter extends BaseAdapter
{

    private String[] dataSrc = null;
    private Context context = null;
    /**
     * Parallel to dataSrc by index and rebuilt in setDataSrc for each non-null array.
     */
    private List<View> itemViewList = null;

    public PagingAdapter(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return dataSrc != null ? dataSrc.length : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return dataSrc != null ? dataSrc[position] : null;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    /**
     * Colors the view at position with R.color.deep_bule and every other view white; a position
     * outside the list, such as -1, leaves every row white.
     */
    public void setItemViewSelected(int position)
    {
        if (itemViewList != null)
        {
            int i = 0;
            for (View view : itemViewList)
            {
                if (i == position)
                {
                    view.setBackgroundColor(context.getResources().getColor(R.color.deep_bule));
                }
                else
                {
                    view.setBackgroundColor(Color.WHITE);
                }
                i++;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Returns the stored view for this row rather than convertView; the cast needs the
        // paging_list_item root to be a TextView.
        TextView pagingItem = (TextView)itemViewList.get(position);
        pagingItem.setText(dataSrc[position]);

        return pagingItem;
    }

    public String[] getDataSrc()
    {
        return dataSrc;
    }

    public void setDataSrc(String[] dataSrc)
    {
        if (dataSrc != null)
        {
            itemViewList = new ArrayList<View>(dataSrc.length);
            for (int i = 0; i < dataSrc.length; i++)
            {
                itemViewList.add(View.inflate(context, R.layout.paging_list_item, null));
            }

        }
        this.dataSrc = dataSrc;
    }
}
