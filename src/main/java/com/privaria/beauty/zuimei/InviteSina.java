/*
 * Shows the user's Sina Weibo friends in a list with one invite button per row. initData reads the
 * stored uid, starts LoadSinaFriendsTask with the SDK instance and that uid, and binds
 * FriendAdapter to the contacts list. Each row loads its avatar through a 114 by 114 image loader
 * and hands its FriendInfo to SinaInviteClickListener. onActivityResult logs an invite event when
 * request 0 returns RESULT_OK with the status success.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.share.sina.FriendInfo;
import com.privaria.beauty.share.sina.api.WeiboSdk;
import com.privaria.beauty.zuimei.bitmap.util.ImageLoader2;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;
import com.privaria.beauty.zuimei.bitmap.util.RoundedImage;

import java.util.ArrayList;
import java.util.List;

public class InviteSina extends AbstractBaseActivity implements View.OnClickListener {

  private ListView listView;
  private Context context = null;
  ArrayList contacts = new ArrayList();
  ArrayList searchResults = new ArrayList();
  FriendAdapter adapter;
  private EditText searchEdit;
  private Button searchButton;
  private ImageLoader2 imageLoader;
  private BestGirlApp app;

  private TextWatcher searchWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

  };

  @Override
  public void initView() {
    // 设置内容的布局
    this.setMainContentLayout(R.layout.bestgirl_invite_detail);
    this.context = this;
    app = (BestGirlApp) this.getApplication();
  }

  @Override
  public void handleIntent(Intent intent) {
    this.title = this.getResources().getString(R.string.bestgirl_invite);
  }

  @Override
  public void initData() {
    // The loader is created and initialised before the adapter is set, because getView uses it for
    // every row.
    imageLoader = BestGirlApp.initCacheLoaderWithSize(context, 114, 114);
    imageLoader.init();
    listView = (ListView) this.findViewById(R.id.list_invite_detail);
    searchEdit = (EditText) findViewById(R.id.bestgirl_invite_search_edittext);
    searchEdit.addTextChangedListener(this.searchWatcher);
    searchButton = (Button) this.findViewById(R.id.bt_search);
    searchButton.setOnClickListener(this);
    adapter = new FriendAdapter(context, contacts);
    // contacts is emptied before the task starts, so the list starts empty on each initData call.
    contacts.clear();
    final WeiboSdk weiboSdk = WeiboSdk.getInstance();
    // Gives an empty string when no uid is stored in this preferences file.
    final String uid = context.getSharedPreferences("AuthoSharePreference", Context.MODE_PRIVATE).getString("uid", "");

    // 后台加载新浪微博好友列表
    new LoadSinaFriendsTask(this, weiboSdk, uid).execute();
    listView.setAdapter(adapter);
  }

  /**
     * list item
     * 
     */
  final class FriendAdapter extends BaseAdapter {

    private List items;
    private Context context;

    public FriendAdapter(Context context, List items) {
      this.context = context;
      this.items = items;
    }

    /**
     * Replaces the list reference and redraws; the previous list is not cleared.
     */
    public void setData(List items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return (FriendInfo) items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Each bind rebinds the avatar, name and content and builds a fresh invite listener for this
      // FriendInfo, so recycled rows never keep a former friend's data.
      final FriendInfo friendInfo = (FriendInfo) items.get(position);
      FriendViewHolder viewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.bestgirl_invite_detail_item, null);
        viewHolder = new FriendViewHolder();
        // The row layout is the same as the contact list's, but here image_icon is cast to
        // RoundedImage, so that view must be of that type.
        viewHolder.icon = (RoundedImage) convertView.findViewById(R.id.image_icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.tx_name);
        viewHolder.content = (TextView) convertView.findViewById(R.id.tx_content);
        viewHolder.inviteButton = (Button) convertView.findViewById(R.id.bt_invite);
        convertView.setTag(viewHolder);
      } else {

        viewHolder = (FriendViewHolder) convertView.getTag();
      }
      // 设置头像
      Log.d("InviteSina", "friendsInfo.getIconUrl():" + friendInfo.getIconUrl());
      imageLoader.loadImage(friendInfo.getIconUrl(), viewHolder.icon, true);
      viewHolder.name.setText(friendInfo.getName());
      viewHolder.content.setText(friendInfo.getContent());

      viewHolder.inviteButton.setOnClickListener(new SinaInviteClickListener(this, friendInfo));
      convertView.setTag(viewHolder);
      return convertView;
    }
  }

  /**
   * Cached child views of one friend row, kept in the row's tag.
   */
  static final class FriendViewHolder {
    RoundedImage icon;
    TextView name;
    TextView content;
    Button inviteButton;
  }

  @Override
  public void onResumeWork() {
    MobclickAgent.onPageStart("InviteSina");
  }

  @Override
  public void onPauseWork() {
    MobclickAgent.onPageEnd("InviteSina");
  }

  @Override
  public void onDestroyWork() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("InviteSina", "onActivityResult INVOKED");
    Log.d("InviteSina", "requestCode: " + requestCode);
    Log.d("InviteSina", "resultCode: " + resultCode);
    switch (requestCode) {
      case 0 : {
        // resultCode is tested first and && short-circuits, so data is read only for an OK result.
        if (resultCode == RESULT_OK && "success".equals(data.getStringExtra("status"))) {
          Log.d("InviteSina", "MobclickAgent.ONeVENT");
          Log.d("InviteSina", "status:" + data.getStringExtra("status"));
          MobclickAgent.onEvent(context, "invitefriend", "xlwbfriend");
        }
        break;
      }
      default :
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default :
        break;
    }

  }

}
