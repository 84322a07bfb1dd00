/*
 * Adapter that shows each ResQueryItem as a horizontal strip of 120dp-wide text cells built at
 * bind time. The strip starts with an optional status cell when isUpdate is set, then has one cell
 * for each bean whose isShowColumn is 1. Cells of media or table func types show a blue "查看" link,
 * which looks up the Func in FuncDB and opens a viewer for the stored value; other cells show the
 * value as plain text. Clicking a row that has beans opens ResQueryDetailActivity with extras
 * chosen by menuType. Click listeners read menuType, menuId and menuName when clicked, so
 * setMenuId and setMenuName must be called before the user taps.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryDetailActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.list.activity.AttachmentReview;
import com.privaria.beauty.list.activity.RecordAuditionActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.list.activity.VideoReview;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class ResQuerySecondAdapter extends RecyclerView.Adapter<ResQuerySecondAdapter.MyViewHolder> {

    private Context context;
    /**
     * Owned by the adapter: setData copies entries into it rather than keeping the caller's list.
     */
    private List<ResQueryItem> list = new ArrayList<ResQueryItem>();
    private int menuId; // 菜单ID
    private int menuType;
    private String menuName; // 菜单名
    /**
     * When true, a status cell is added at the front of each row and the value cells are not
     * forced to multi-line.
     */
    boolean isUpdate;
    protected boolean isSqlLink = false;

    public ResQuerySecondAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_result_item_t2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each position maps to one ResQueryItem, whose beans become that row's cells.
        final List<ResQueryBean> items = list.get(position).getItems();

        final ResQueryItem queryItem = list.get(position);
        // Views are recycled, so cells and the click listener from a previously bound row are
        // cleared before rebuilding.
        holder.ll_item_content.removeAllViews();
        holder.item.setOnClickListener(null);
        // A row with no beans stays empty and has no click handler.
        if (items.size() > 0) {
            holder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 3 opens the detail view with ischange false and no menuType extra.
                    if (menuType == 3) {
                        Intent intent = new Intent(context, ResQueryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", queryItem);
                        bundle.putString("title", menuName);
                        bundle.putInt("menuId", menuId);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("ischange", false);
                        context.startActivity(intent);
                    } else if (menuType == 7) {
                        Intent intent = new Intent(context, ResQueryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", queryItem);
                        bundle.putString("title", menuName);
                        bundle.putInt("menuId", menuId);
                        bundle.putInt("menuType", menuType);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("ischange", true);
                        context.startActivity(intent);
                    } else if (menuType == 4) {
                        //审核
                        Intent intent = new Intent(context, ResQueryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", queryItem);
                        bundle.putString("title", "审核");
                        bundle.putInt("menuId", menuId);
                        bundle.putInt("menuType", menuType);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("ischange", true);
                        context.startActivity(intent);
                    }

                }
            });


            holder.ll_item_content.removeAllViews();
            if (isUpdate) {
                // The status cell is always single-line. Value cells are set to multi-line only
                // when isUpdate is false.
                TextView tv_title1 = (TextView) View.inflate(context, R.layout.table_list_item_unit,
                        null);
                tv_title1.setSingleLine(true);
                tv_title1.setGravity(Gravity.CENTER);

                tv_title1.setLayoutParams(new LayoutParams(PublicUtils
                        .convertDIP2PX(context, 120), LayoutParams.MATCH_PARENT));
                tv_title1.setTextColor(Color.rgb(0, 0, 0));
                tv_title1.setTextSize(14);
                tv_title1.setText(queryItem.getStatusName());
                holder.ll_item_content.addView(tv_title1);
            }
            for (int i = 0; i < items.size(); i++) {
                final ResQueryBean bean = items.get(i);
                // Beans with any other isShowColumn value produce no cell at all.
                if (bean.getIsShowColumn() == 1) {

                    TextView tv_title = (TextView) View.inflate(context, R.layout.table_list_item_unit, null);

                    if (!isUpdate) {
                        tv_title.setSingleLine(false);
                    }
                    tv_title.setGravity(Gravity.CENTER);
                    tv_title.setLayoutParams(new LayoutParams(PublicUtils
                            .convertDIP2PX(context, 120), LayoutParams.MATCH_PARENT));
                    if (bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36 || bean.getFuncType() == 37 || bean.getFuncType() == 40 || bean.getFuncType() == 46
                            || bean.getFuncType() == 45 || bean.getFuncType() == 44 || bean.getFuncType() == 32) {
                        // 表格、语音-view 、图片-拍照、图片-手写签名、图片-选取、附件-选取、附件-拍摄、视频录像
                        tv_title.setTextColor(Color.BLUE);
                        tv_title.setText("查看");
                        tv_title.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                // The viewer is chosen from the Func record's own type, not from
                                // the bean's type. If that type is none of the branches below,
                                // intent stays null and the click does nothing.
                                final Func func = new FuncDB(context).findFuncByFuncId(bean.getFuncId());
                                if (func.getType() == 5) {
                                    intent = new Intent(context, ShowTableActivity.class);
                                    intent.putExtra("menuType", 3);
                                    intent.putExtra("tableId", func.getTableId());
                                    intent.putExtra("funcName", func.getName());
                                    intent.putExtra("tableJson", bean.getFuncValue());
                                    // An empty table value discards the built intent and shows a
                                    // "无数据" toast instead.
                                    if (TextUtils.isEmpty(bean.getFuncValue())) {
                                        intent = null;
                                        Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (func.getType() == 1 || func.getType() == 36 || func.getType() == 37 || func.getType() == 40 || func.getType() == 46) {
                                    // 图片-拍照、图片-手写签名、图片-选取、附件-选取、附件-拍摄
                                    intent = new Intent(context, ShowImageActivity.class);
                                    intent.putExtra("imageUrl", bean.getFuncValue());
                                    intent.putExtra("imageName", bean.getFuncName());
                                } else if (func.getType() == 45) {
                                    // 附件-选取
                                    AttachmentReview aReview = new AttachmentReview(context);
                                    // AttachmentReview and VideoReview open the value themselves,
                                    // so intent stays null in these branches.
                                    aReview.readAttachment(bean.getFuncValue());
                                } else if (func.getType() == 44) {
                                    // 视频录像
                                    VideoReview vReview = new VideoReview(context);
                                    vReview.readAttachment(bean.getFuncValue());
                                } else if (func.getType() == 32) {
                                    // 语音-view
                                    intent = new Intent(context, RecordAuditionActivity.class);
                                    intent.putExtra("url", bean.getFuncValue());
                                }

                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // Non-link cells show the raw value in black.
                        tv_title.setText(bean.getFuncValue());
                        tv_title.setTextColor(Color.rgb(0, 0, 0));
                    }
                    tv_title.setTextSize(14);
                    holder.ll_item_content.addView(tv_title);

                }
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * menuType and isUpdate are stored even when list is null. A null list leaves the rows
     * unchanged and sends no change notification.
     */
    public void setData(List<ResQueryItem> list, int menuType, boolean isUpdate) {
        this.menuType = menuType;
        this.isUpdate = isUpdate;
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View item;
        LinearLayout ll_item_content;

        private MyViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            // Container that onBindViewHolder refills with cells for each row.
            ll_item_content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);

        }
    }

    public void setMenuId(int menuid) {
        this.menuId = menuid;

    }

    public void setMenuName(String menuname) {
        this.menuName = menuname;
    }
}
