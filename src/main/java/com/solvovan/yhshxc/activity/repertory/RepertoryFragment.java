/*
 * Shows the stock screen's entry tiles and opens the screen behind each one. On view creation,
 * initData loads a stored menu by a fixed name. It resolves each child's first id to a full menu,
 * shows the tile whose NAME entry that menu's name contains, and records the menu in modules.
 * Clicks read modules back, check through ModuleDB that the menu has modules, and then show a
 * toast or start an activity carrying the menu's data. The unbinder from onCreateView is released
 * in onDestroyView.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.solvovan.yhshxc.bo.ShiHuaMenu;
import com.privaria.beauty.database.MainMenuDB;
import com.solvovan.yhshxc.database.MenuShiHuaDB;
import com.privaria.beauty.database.ModuleDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepertoryFragment extends Fragment {

    @BindView(R.id.res_come)
    RelativeLayout resCome;
    @BindView(R.id.res_out)
    RelativeLayout resOut;
    @BindView(R.id.res_give)
    RelativeLayout resGive;
    @BindView(R.id.res_back)
    RelativeLayout resBack;
    @BindView(R.id.res_sp)
    RelativeLayout resSp;
    @BindView(R.id.res_goods)
    RelativeLayout resGoods;

    private Context mContext;
    /**
     * Maps a NAME entry to the menu found for it; filled by initData and read by onClick and
     * intentQuery.
     */
    private HashMap<String, Menu> modules = new HashMap<String, Menu>();
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_repertory, container, false);
        // Binding must come before initData, which changes the visibility of the bound tiles.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * Substrings matched against menu names. Each index belongs to one tile, and the same strings
     * serve as keys in modules and as the titleName extra.
     */
    private static final String[] NAME = {"入库", "出库", "归还", "退库", "库存物资", "物控配置"};

    private void initData() {
        // Emptied so a recreated view does not keep menus from an earlier pass.
        modules.clear();
        MenuShiHuaDB menuShiHuaDB = new MenuShiHuaDB(mContext);
        ShiHuaMenu shiHuaMenu = menuShiHuaDB.findByName("库存");
        if (shiHuaMenu != null) {
            MainMenuDB mainMenuDB = new MainMenuDB(mContext);
            ArrayList<Menu> menuList = shiHuaMenu.getMenuList();
            Menu menu = null;
            int menuId = 0;
            for (int i = 0; i < menuList.size(); i++) {
                try {
                    // Only the first id in each child's id list is used; a missing or non-numeric
                    // id throws, is caught below, and skips just that child.
                    menuId = Integer.parseInt(menuList.get(i).getMenuIdList().get(0));
                    menu = mainMenuDB.findMenuListByMenuId(menuId);
                    // The tests run in NAME order and stop at the first match, so a name
                    // containing both NAME[0] and NAME[4] shows only the res_come tile. Two menus
                    // matching the same entry leave the later one in modules.
                    if (menu.getName().contains(NAME[0])) {
                        resCome.setVisibility(View.VISIBLE);
                        modules.put(NAME[0], menu);
                    } else if (menu.getName().contains(NAME[1])) {
                        resOut.setVisibility(View.VISIBLE);
                        modules.put(NAME[1], menu);
                    } else if (menu.getName().contains(NAME[2])) {
                        resGive.setVisibility(View.VISIBLE);
                        modules.put(NAME[2], menu);
                    } else if (menu.getName().contains(NAME[3])) {
                        resBack.setVisibility(View.VISIBLE);
                        modules.put(NAME[3], menu);
                    } else if (menu.getName().contains(NAME[4])) {
                        resGoods.setVisibility(View.VISIBLE);
                        modules.put(NAME[4], menu);
                    } else if (menu.getName().contains(NAME[5])) {
                        resSp.setVisibility(View.VISIBLE);
                        modules.put(NAME[5], menu);
                    }
                } catch (Exception e) {
                    // A failure on one child is logged, and the loop goes on to the next.
                    e.printStackTrace();
                }

            }
        }

    }


    @OnClick({R.id.res_come, R.id.res_out, R.id.res_give, R.id.res_back, R.id.res_goods, R.id.res_sp})
    public void onClick(View view) {
        Menu menu;
        Intent intent;
        List<Module> moduleList;
        switch (view.getId()) {
            case R.id.res_come:
                intentQuery(NAME[0]);
                break;
            case R.id.res_out:
                intentQuery(NAME[1]);
                break;
            case R.id.res_give:
                intentQuery(NAME[2]);
                break;
            case R.id.res_back:
                intentQuery(NAME[3]);
                break;
            case R.id.res_goods:
                // Unlike the other tiles, this one skips the ModuleDB check and passes res_type 1
                // along with whatever menu was stored.
                Intent goodsIntent = new Intent(getActivity(), RepGoodsActivity.class);
                goodsIntent.putExtra("res_type", 1);
                Bundle goods = new Bundle();
                goods.putSerializable("menu", modules.get(NAME[4]));
                goodsIntent.putExtra("bundle", goods);
                startActivity(goodsIntent);
                break;
            case R.id.res_sp:
                intent = new Intent(getActivity(), RepGoodsActivity.class);
                // This literal is the same string as NAME[5], the key initData stored under.
                menu = modules.get("物控配置");
                moduleList = new ModuleDB(mContext).findModuleByMenuId(menu.getMenuId());
                // An empty module list counts as no access: a toast shows and no activity starts.
                if (moduleList.size() <= 0) {
                    Toast.makeText(mContext, "无权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("menu", menu);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 查询的搜索条件的跳转
     */
    private void intentQuery(String name) {
        Menu menu;
        Intent intent;
        List<Module> moduleList;
        // name is one of the NAME entries that initData used as keys.
        menu = modules.get(name);
        moduleList = new ModuleDB(mContext).findModuleByMenuId(menu.getMenuId());
        if (moduleList.size() <= 0) {
            Toast.makeText(mContext, "无权限", Toast.LENGTH_SHORT).show();
        } else {
            intent = new Intent(mContext, ResQueryActivity.class);
            intent.putExtra("titleName", name);
            intent.putExtra("menuId", menu.getMenuId());
            intent.putExtra("menuName", menu.getName());
            intent.putExtra("menuType", menu.getType());
            // Sent as a boolean that is true only when the menu's flag equals 1.
            intent.putExtra("isNoWait", menu.getIsNoWait() == 1);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; calling unbind a second time throws.
        unbinder.unbind();
    }
}
