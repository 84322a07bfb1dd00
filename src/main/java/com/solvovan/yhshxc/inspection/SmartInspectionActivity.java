/*
 * Shows one folder of menus passed in the launching Intent as a serialized ShiHuaMenu. All its
 * menus go into a single-row horizontal grid, and up to two second-level menus of each menu named
 * R.string.filter go into a list below. onCreate runs initView, setGridViewData and
 * setListViewData in that order; both data steps read the list field that initView fills, and do
 * nothing when the extra is absent. A grid tap opens InspectionTaskActivity, hands a single
 * resolved menu to the app's HomeMenuFragment, or opens InspectionMenuActivity; a list tap wraps
 * the chosen menu in a MenuItemClick.
 */
package com.solvovan.yhshxc.inspection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.fragment.HomeMenuFragment;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.bo.Menu;
import com.solvovan.yhshxc.bo.ShiHuaMenu;
import com.privaria.beauty.database.MainMenuDB;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.ThemeColor;

import java.util.ArrayList;
import java.util.List;

import view.CustomGridView;

/**
 * @ClassName: SmartInspectionActivity
 * @Description: 智慧巡检
 */
public class SmartInspectionActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.gridView)
    CustomGridView gridView;
    @BindView(R.id.smart_ll)
    LinearLayout smartLl;

    /**
     * Menus from the Intent extra, in the same order as the grid cells; stays null when no extra
     * was passed.
     */
    private List<Menu> list;
    /**
     * Second-level menus resolved from MainMenuDB; its positions are the list view's row
     * positions.
     */
    private List<Menu> xList;
    private MenuItemClick menuItemClick;
    private MainMenuDB db;
    private GridViewAdapter gridViewAdapter;
    private ListViewAdapter listViewAdapter;
    /**
     * NUMBER is how many columns share the screen width, DISTANCE a per-side margin in dp, SPACING
     * the gap between grid columns in pixels.
     */
    private static final int NUMBER = 4;
    private static final int DISTANCE = 15;
    private static final int SPACING = 40;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.activity_smart_inspection);
        // Binding must follow setContentView so the bound views exist before initView uses title,
        // gridView and listView.
        ButterKnife.bind(this);
        initView();
        setGridViewData();
        setListViewData();
    }

    private void initView() {
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rl);
        ThemeColor.setBackGround(this, linearLayout);

        if (getIntent() != null) {
            ShiHuaMenu shiHuaMenu = (ShiHuaMenu) getIntent().getSerializableExtra("shiHuaMenu");
            if (shiHuaMenu != null) {
                list = shiHuaMenu.getMenuList();
                title.setText(shiHuaMenu.getFolderName());
            }
        }
        db = new MainMenuDB(this);
        gridViewAdapter = new GridViewAdapter(this);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(this);

        listViewAdapter = new ListViewAdapter(this);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes xList, which is the list handed to listViewAdapter.
                menuItemClick = new MenuItemClick(xList.get(position), SmartInspectionActivity.this);
                menuItemClick.setOrder3Time();
            }

        });
    }

    private void setGridViewData() {
        if (list != null) {
            gridViewAdapter.setList(list);

            int size = list.size();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Example: a 1080 px wide screen at density 3 gives dip2px(15) = 45, so (1080 - 90 -
            // 120) / 4 = 217 after integer division.
            int columnWidth = (dm.widthPixels - dip2px(this, DISTANCE) * 2 - 120) / NUMBER; // 计算列宽

            // Example: with 6 menus and a column width of 217, the width is 6 * 217 + 5 * 40 =
            // 1502 px, wider than the screen, so every column fits in one row.
            int itemWidth = size * columnWidth + (size - 1) * SPACING; // 计算GridView的实际有效宽度

            // 设置GridView的layoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setColumnWidth(columnWidth);
            gridView.setHorizontalSpacing(SPACING);
            // NO_STRETCH keeps columns at exactly columnWidth, and one column per menu puts every
            // menu in a single row.
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(size);
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListViewData() {
        if (list != null) {
            xList = new ArrayList<Menu>();
            for (Menu menu : list) {
                // Only menus whose name equals the localized filter string contribute rows, and
                // only then is smartLl shown.
                if (getResources().getString(R.string.filter).equals(menu.getName())) {
                    smartLl.setVisibility(View.VISIBLE);
                    ArrayList<String> idList = menu.getMenuIdList();
                    for (int i = 0; i < idList.size(); i++) {
                        // Ids past the first two are skipped.
                        if (i < 2) {
                            Menu secondMenu = null;
                            // A non-numeric id makes parseInt throw; the exception is caught and
                            // that id is left out.
                            try {
                                secondMenu = db.findMenuListByMenuId(Integer
                                        .parseInt(idList.get(i)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (secondMenu != null) {
                                xList.add(secondMenu);
                            }
                        }
                    }
                }
            }
            // The adapter gets xList even when it is empty.
            listViewAdapter.setList(xList);
        }
    }


    @OnClick({R.id.back})
    public void onViewClicked() {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list, the same list given to gridViewAdapter.
        if (getResources().getString(R.string.filter).equals(list.get(position).getName())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("menuIdList", list.get(position));
            Intent intent = new Intent(this, InspectionTaskActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // With exactly one id, that menu is resolved directly and passed with
            // PublicUtils.getNetDate() to HomeMenuFragment; an id that cannot be resolved shows a
            // toast instead.
            if (list.get(position).getMenuIdList().size() == 1) {
                HomeMenuFragment homeMenuFragment = BestGirlApp.getInstance()
                        .getHomeMenuFragment();
                Menu secondMenu = null;
                try {
                    secondMenu = db.findMenuListByMenuId(Integer.parseInt(list.get(position)
                            .getMenuIdList().get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (secondMenu == null) {
                    Toast.makeText(this, "InvalidMenu", Toast.LENGTH_LONG).show();
                } else {
                    homeMenuFragment.onItemclickMenu(secondMenu, view, PublicUtils.getNetDate());
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("menuIdList", list.get(position));
                Intent intent = new Intent(this, InspectionMenuActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest; for example, 15 dp at density 2.75 gives
     * 41.25 + 0.5 = 41.75, which becomes 41.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
