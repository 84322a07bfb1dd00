/*
 * Backs a menu grid in which each Menu becomes a cell with an icon and a name, or an empty
 * placeholder cell. The icon is chosen in order of precedence: the menu's icon URL, then a stored
 * style image, then a default drawable. Certain menu types, and certain names when no phone number
 * is saved, replace that choice with fixed drawables. Every name view created is kept so
 * changeItemColor can recolour all of them at once. Private helpers read badge counts from local
 * databases, and the holder can set a cell background from a usable-time check.
 */
package com.solvovan.yhshxc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.MenuUsableControl;
import com.privaria.beauty.activity.todo.Todo;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.StyleDB;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.style.Style;
import com.privaria.beauty.style.StyleUtil;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.db.ReplyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面菜单Adapter
 */
public class HomeMenuSecondAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Starts empty, so getCount returns 0 until setDataSrc supplies a list.
     */
    private List<Menu> srcList = new ArrayList<Menu>();
    private HashMap<Integer, String> fixedName;

    /**
     * Grows by one for each inflated cell and is never pruned here, so it holds every name view
     * the adapter has created.
     */
    private List<TextView> nameViews = new ArrayList<TextView>();

    public HomeMenuSecondAdapter(Context context) {
        this.mContext = context;
        // Read once at construction, so later changes in shared preferences are not seen by this
        // adapter.
        fixedName = SharedPreferencesUtil.getInstance(mContext).getFixedName();

    }

    public void changeItemColor() {
        for (TextView item : nameViews) {
            // ThemeColor decides the colour; the loop applies it to every cached name view,
            // including views since recycled to other positions.
            ThemeColor.setTextColor(mContext, item);
        }
    }

    public int getCount() {
        return srcList.size();
    }

    public Object getItem(int position) {
        return srcList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.home_menu_second_item, null);
            viewHolder.ll_menu = (LinearLayout) convertView
                    .findViewById(R.id.ll_menu);
            viewHolder.tv_number = (TextView) convertView
                    .findViewById(R.id.tv_number);
            viewHolder.ll_number = (LinearLayout) convertView
                    .findViewById(R.id.ll_number);
            viewHolder.empty_layout = (LinearLayout) convertView
                    .findViewById(R.id.empty_layout);
            viewHolder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.tv_cnName = (TextView) convertView
                    .findViewById(R.id.tv_cnName);
            nameViews.add(viewHolder.tv_cnName);
            // Starting colour for a new cell; a later changeItemColor call overrides it.
            viewHolder.tv_cnName.setTextColor(Color.rgb(35, 24, 21));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This runs before setContentView, so the icon chosen there is kept.
        viewHolder.iv_icon.setImageResource(srcList.get(position).getIconId());
        // Holds for any position the ListView asks for, since getCount returns the list size.
        if (srcList.size() > position) {
            Menu menu = srcList.get(position);
            // Placeholder menus with IsEmptyModel 1 show the empty layout and skip setContentView,
            // so their name text is cleared here.
            if (menu.getIsEmptyModel() == 1) {
                viewHolder.tv_cnName.setText("");
                viewHolder.empty_layout.setVisibility(View.VISIBLE);
                viewHolder.ll_number.setVisibility(View.GONE);
            } else {
                viewHolder.empty_layout.setVisibility(View.GONE);
                viewHolder.ll_number.setVisibility(View.VISIBLE);
                setContentView(menu, viewHolder);
            }

        }
        return convertView;
    }


    private void setContentView(final Menu menu, final ViewHolder viewHolder) {
        viewHolder.tv_cnName.setText(menu.getName());

        // Only the shown label changes; menu.getName() keeps its original value for the name
        // checks further down.
        if ("耗材仓库管理".equals(menu.getName())) {
            viewHolder.tv_cnName.setText("耗材入库确认");
        }
        // Hides and empties the badge that getView made visible just before, so after this method
        // the number area is always hidden and blank.
        viewHolder.ll_number.setVisibility(View.GONE);
        viewHolder.tv_number.setText("");
        viewHolder.iv_icon.setImageBitmap(null);
        viewHolder.iv_icon.setBackgroundResource(0);


        // The menu's own icon URL wins; otherwise a style image is looked up by style type and
        // menu id; failing both, the default drawable is used.
        if (!TextUtils.isEmpty(menu.getIcon())) { //模块设置 ，图标设置
            Glide.with(mContext).load(menu.getIcon())
                    .into(viewHolder.iv_icon);

        } else {
            Style style = new StyleDB(mContext).findStyle(StyleUtil.styleType(menu.getType()), menu.getMenuId());
            if (style != null && !TextUtils.isEmpty(style.getImgUrl())) {//模块内容，图片查看-->全部内容，模块图标
                Glide.with(mContext).load(style.getImgUrl().trim())
                        .into(viewHolder.iv_icon);
            } else {//默认模块图标， 下面图片是 默认模块图标--->更多
                // Clearing the Glide request for this recycled view cancels an earlier load so it
                // cannot replace the default icon.
                Glide.with(mContext).clear(viewHolder.iv_icon);
                viewHolder.iv_icon.setImageResource(R.drawable.gengduo_01);
            }

        }

        // These type checks run after the URL and style choice, so type 27 and the new-attendance
        // type always show their fixed drawable.
        if (menu.getType() == 27) {
            viewHolder.iv_icon.setImageResource(R.drawable.huiyi_01);
        }
        if (menu.getType() == Menu.TYPE_NEW_ATTENDANCE) {
            viewHolder.iv_icon.setImageResource(R.drawable.kaoqin_01);
        }

        // With no saved phone number, the listed menu names get built-in drawables that override
        // any icon set above; any other name keeps its icon.
        if (TextUtils.isEmpty(PublicUtils.receivePhoneNO(mContext))) {

            if (menu.getName().equals("考勤管理")) {
                viewHolder.iv_icon.setImageResource(R.drawable.kaoqin_01);
            } else if (menu.getName().equals("会议管理")) {
                viewHolder.iv_icon.setImageResource(R.drawable.huiyi_01);
            } else if (menu.getName().equals("访客预约")) {
                viewHolder.iv_icon.setImageResource(R.drawable.fangke_01);
            } else if (menu.getName().equals("办公用品")) {
                viewHolder.iv_icon.setImageResource(R.drawable.bangong_01);
            } else if (menu.getName().equals("公出公差")) {
                viewHolder.iv_icon.setImageResource(R.drawable.chuchai_01);
            } else if (menu.getName().equals("资产管理")) {
                viewHolder.iv_icon.setImageResource(R.drawable.zichan_01);
            } else if (menu.getName().equals("快递收发")) {
                viewHolder.iv_icon.setImageResource(R.drawable.kuaidi_01);
            } else if (menu.getName().equals("更多")) {
                viewHolder.iv_icon.setImageResource(R.drawable.gengduo_01);
            }

        }
    }

    /**
     * 获取红点数字
     *
     * @return
     */
    private String getNumber(int number) {
        // Above 99 gives "...", below 1 gives an empty string, and anything else gives the number
        // itself; for example 150 gives "...", 0 gives "" and 7 gives "7".
        return number > 99 ? "..." : number < 1 ? "" : String.valueOf(number);
    }

    /**
     * 获取未读微信的消息数据
     *
     * @return
     */
    private int wechatNumber() {
        int number = 0;
        // The unread total is the replies counted with argument 0 plus all notices.
        int replyCount = new ReplyDB(mContext).findAllRepayNum(0);
        int noticCount = new NotificationDB(mContext).findAllNoticeNum();
        number = replyCount + noticCount;
        return number;
    }

    /**
     * 获取旧待办任务的数据
     *
     * @param menu
     * @return
     */
    private int doubleNumber(Menu menu) {
        int number = 0;
        // Only types 3 and 21 are counted, using the kind-5 module under this menu; -1 marks a
        // missing module and 0 means any other type.
        if (menu.getType() == 3 || menu.getType() == 21) {
            Module module = new ModuleDB(mContext).findModuleByTargetId(menu.getMenuId(), 5);
            if (module != null) {
                number = new DoubleDB(mContext).findAllDoubleTaskNumber(module.getMenuId());
            } else {
                number = -1;
            }
        }
        return number;
    }

    /**
     * 获取新待办任务的数据
     *
     * @param menu
     * @return
     */
    private int doubleNumberNew(Menu menu) {
        int number = 0;
        // Same rule as doubleNumber, but only type 5 is counted, through the kind-9 module.
        if (menu.getType() == 5) {
            Module module = new ModuleDB(mContext).findModuleByTargetId(menu.getMenuId(), 9);
            if (module != null) {
                number = new DoubleDB(mContext).findAllDoubleTaskNumber(module.getMenuId());
            } else {
                number = -1;
            }
        }
        return number;
    }

    /**
     * 获取未提交表格的条数
     *
     * @return
     */
    private int unSubmitNumbers() {
        List<TablePending> list;
        list = new TablePendingDB(mContext).findAllTablePending();
        // Counts every pending table, not only the tables of one menu.
        return list.size();
    }

    /**
     * 获取待办数量
     *
     * @return
     */
    private int toDoNumbers() {
        int number = 0;
        List<Todo> list = new TodoDB(mContext).findAllTodo();
        for (int i = 0; i < list.size(); i++) {
            Todo todo = list.get(i);
            number += todo.getTodoNum();
        }
        return number;
    }

    public void setDataSrc(List<Menu> list) {
        // Keeps the caller's list as is; the grid updates only after notifyDataSetChanged is
        // called.
        srcList = list;
    }

    private class ViewHolder {
        public LinearLayout ll_menu = null;
        public ImageView iv_icon = null;
        public TextView tv_cnName = null;
        public TextView tv_number = null;
        public LinearLayout ll_number = null;
        public LinearLayout empty_layout = null;

        public void phoneUsableControl(Menu menu, int styleColor) {
            String phoneUsable = menu.getPhoneUsableTime();
            MenuUsableControl control = new MenuUsableControl();
            boolean isCanUse = control.isCanUse(phoneUsable);
            // Type 18 must also pass isOrder3CanUse in addition to the usable-time check.
            if (menu.getType() == 18) {
                if (isCanUse && control.isOrder3CanUse(mContext)) {
                    isCanUse = true;
                } else {
                    isCanUse = false;
                }
            }
            if (isCanUse) {
                // A usable cell takes the style colour when it is non-zero; otherwise these eight
                // types get the custom pressed background and all other types the standard one. An
                // unusable cell always gets the unclickable background, whatever styleColor is.
                if (menu.getType() == 21 || menu.getType() == 5 || menu.getType() == 3
                        || menu.getType() == 11 || menu.getType() == 10 || menu.getType() == 7
                        || menu.getType() == 18 || menu.getType() == 19) {
                    if (styleColor != 0) {
                        ll_menu.setBackgroundColor(styleColor);
                    } else {
                        ll_menu.setBackgroundResource(R.drawable.home_menu_custom_onclick);
                    }
                } else {
                    if (styleColor != 0) {
                        ll_menu.setBackgroundColor(styleColor);
                    } else {
                        ll_menu.setBackgroundResource(R.drawable.home_menu_onclick);
                    }
                }
            } else {
                ll_menu.setBackgroundResource(R.drawable.home_menu_unclick);
            }
        }

    }
}
