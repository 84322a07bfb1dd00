/*
 * Lists phone contacts that have a number and lets the user send each one an invitation SMS
 * through the system messaging app. loadContacts fills a list of ContactItem from the contacts
 * provider, either with every row or with rows matching the filter that searchWatcher builds, and
 * the adapter shows whichever list it was given last. Tapping an invite button records the target
 * number. SmsObserver, registered on the SMS provider, scans the outbox and fires an analytics
 * event when a message to that number carries the app's download address.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InviteContact extends AbstractBaseActivity implements View.OnClickListener {

  private ListView listView;
  Context context = null;
  /**
   * Two separate lists: contacts holds the full load from initData and searchResults is refilled
   * by each search; the adapter points at one of them.
   */
  ArrayList contacts = new ArrayList();
  ArrayList searchResults = new ArrayList();
  ContactAdapter adapter;
  private SmsObserver smsObserver;
  private EditText searchEdit;
  private Button searchButton;
  /**
   * Column order matters because loadContacts reads the cursor by index: 0 name, 1 number, 2 photo
   * id, 3 contact id.
   */
  private static final String[] PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
      ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

  /**
   * Null until the user types anything, in which case a search loads every contact.
   */
  String searchSelection;
  private ContentResolver resolver;
  private String sentAction = "SENT_SMS_ACTION";
  /**
   * Number of the last contact whose invite button was pressed; SmsObserver compares outbox
   * addresses with it.
   */
  String targetNumber = null;

  /**
     * 发送短信成功或失败的广播接收器
     */
  private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
    // 发送短信之后收到这个消息
    @Override
    public void onReceive(Context arg0, Intent arg1) {
      // 判断短信是否发送成功
      switch (getResultCode()) {
      case Activity.RESULT_OK:// 返回值成功，短信发送成功
        Toast.makeText(InviteContact.this, InviteContact.this.getResources().getString(R.string.authentication_send_success_warning), Toast.LENGTH_SHORT).show();
        break;
      default:
        // 返回值失败，短信发送失败
        Toast.makeText(InviteContact.this, InviteContact.this.getResources().getString(R.string.authentication_send_failed_warning), Toast.LENGTH_SHORT).show();
        break;
      }

    }

  };

  private TextWatcher searchWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // 转义单引号，避免拼接出错误的查询条件
      searchSelection = searchEdit.getText().toString().replace("'", "''");
      // Typing O'Neil gives a clause matching %O''Neil% anywhere in either the name or the number
      // column; an empty field gives %%, which matches every row with non-null values.
      searchSelection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like '%" + searchSelection + "%' OR "
          + ContactsContract.CommonDataKinds.Phone.NUMBER + " like '%" + searchSelection + "%'";
    }

  };

  @SuppressWarnings("unchecked")
  final void loadContacts(List friendList, String selection) {

    friendList.clear();

    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, selection, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        + " COLLATE LOCALIZED ASC");
    if (phoneCursor != null) {
      while (phoneCursor.moveToNext()) {

        final String phoneNumber = phoneCursor.getString(1);

        if (TextUtils.isEmpty(phoneNumber)) {
          continue;
        }

        final String name = phoneCursor.getString(0);
        final Long contactid = phoneCursor.getLong(3);
        final Long photoid = phoneCursor.getLong(2);
        Bitmap icon = null;

        // A positive photo id means a stored photo, read through the contact's URI; otherwise the
        // bundled default portrait is decoded for this row.
        if (photoid > 0) {
          Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
          InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
          icon = BitmapFactory.decodeStream(input);
        } else {
          icon = BitmapFactory.decodeResource(getResources(), R.drawable.bestgirl_user_edit_portrait_male);
        }

        ContactItem map = new ContactItem();
        map.id = contactid;
        map.name = name;
        map.number = phoneNumber;
        map.photo = icon;
        friendList.add(map);
      }
      phoneCursor.close();
    }
  }

  @Override
  public void initView() {
    // 设置内容的布局
    this.setMainContentLayout(R.layout.bestgirl_invite_detail);
    // initData reads this field for the resolver and the adapter, so it relies on initView having
    // run first.
    this.context = this;
  }

  @Override
  public void handleIntent(Intent intent) {
    this.title = this.getResources().getString(R.string.bestgirl_invite);
  }

  @Override
  public void initData() {
    resolver = context.getContentResolver();
    listView = (ListView) this.findViewById(R.id.list_invite_detail);
    searchEdit = (EditText) findViewById(R.id.bestgirl_invite_search_edittext);
    searchEdit.addTextChangedListener(this.searchWatcher);
    searchButton = (Button) this.findViewById(R.id.bt_search);
    searchButton.setOnClickListener(this);
    // The first load has no filter, so every contact with a number is listed.
    loadContacts(contacts, null);
    adapter = new ContactAdapter(context, contacts);
    listView.setAdapter(adapter);
  }

  /**
     * list item
     * 
     */
  final class ContactAdapter extends BaseAdapter {

    private List items;
    private Context context;

    public ContactAdapter(Context context, List items) {
      this.context = context;
      this.items = items;
    }

    /**
     * Replaces the list reference and redraws; the previous list is left as it was.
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
      return (ContactItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final ContactItem item = (ContactItem) items.get(position);
      ContactViewHolder viewHolder;
      // Rows are recycled: a new row is inflated only when none is passed in, and its child views
      // are cached in the tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.bestgirl_invite_detail_item, null);
        viewHolder = new ContactViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.tx_name);
        viewHolder.content = (TextView) convertView.findViewById(R.id.tx_content);
        viewHolder.inviteButton = (Button) convertView.findViewById(R.id.bt_invite);
        convertView.setTag(viewHolder);
      } else {

        viewHolder = (ContactViewHolder) convertView.getTag();
      }
      viewHolder.name.setText(item.name);
      viewHolder.content.setText(item.number);

      // 显示头像
      viewHolder.icon.setImageBitmap(item.photo);
      // A new listener is attached on every bind, so a recycled row invites the contact now at
      // this position, not the one it showed before.
      viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          InviteContact.this.targetNumber = item.number;
          StringBuilder str = new StringBuilder();
          // The message text is the contact's name followed by a fixed string resource.
          str.append(item.name).append(InviteContact.this.getResources().getString(R.string.bestgirl_share_to_contact_manong));
          // 1.创建 Intent
          Intent sendIntent = new Intent();
          // 2.指出数据
          Uri smsToUri = Uri.parse("smsto:" + item.number);
          sendIntent.setData(smsToUri);
          sendIntent.putExtra("sms_body", str.toString());
          // 3.指出 Action
          sendIntent.setAction(Intent.ACTION_SENDTO);
          // Opens the messaging app with recipient and body filled in; the user sends from there,
          // so the outcome is only seen through SmsObserver.
          startActivity(sendIntent);
        }
      });
      convertView.setTag(viewHolder);
      return convertView;
    }
  }

  /**
   * Cached child views of one row, kept in the row's tag.
   */
  static final class ContactViewHolder {
    ImageView icon;
    TextView name;
    TextView content;
    Button inviteButton;
  }

  @Override
  public void onResumeWork() {
    // 注册短信的ContentObserver，短信内容发生变化时回调通知
    if (smsObserver == null) {
      // Registered once per activity instance, with descendant notifications on, so a change to
      // any message under the SMS provider calls onChange on this handler's thread.
      smsObserver = new SmsObserver(new Handler(), this);
      this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    MobclickAgent.onPageStart("InviteContact");

  }

  @Override
  public void onPauseWork() {
    MobclickAgent.onPageEnd("InviteContact");
  }

  @Override
  public void onDestroyWork() {
    // 取消 ContentObserver
    this.getContentResolver().unregisterContentObserver(smsObserver);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_search :
        // Reuses searchResults, which loadContacts clears, and switches the adapter to it; the
        // full contacts list stays untouched.
        loadContacts(searchResults, searchSelection);
        adapter.setData(searchResults);
        break;

      default :
        break;
    }

  }

  /**
     * 
     * 短信监听，记录短信箱的变化
     */
  public final class SmsObserver extends ContentObserver {

    private Context context;
    InviteContact inviteContact;

    public SmsObserver(Handler handler, Context context) {
      super(handler);
      inviteContact = InviteContact.this;

      this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      String outboxUri = "content://sms/outbox";

      Cursor cursor = null;
      cursor = context.getContentResolver().query(Uri.parse(outboxUri), null, null, null, null);

      // 查询可能返回null
      if (cursor == null) {
        return;
      }

      while (cursor.moveToNext()) {

        String address = cursor.getString(cursor.getColumnIndex("address"));
        String body = cursor.getString(cursor.getColumnIndex("body"));

        if (inviteContact.targetNumber != null && inviteContact.targetNumber.equals(address) && (body.contains("http://cdn.appvendor.example/downloads/app.apk"))) {
          Log.d("InviteContact", "message send successfully,MobclickAgent.onEvent invoked ");
          MobclickAgent.onEvent(inviteContact.context, "invitefriend", "tongxunlu");
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("_id=").append(cursor.getInt(cursor.getColumnIndex("_id")));
        stringBuilder.append(";time=").append(cursor.getLong(cursor.getColumnIndex("date")));

        Log.i("ReceiveSendSMS", stringBuilder.toString());
      }
      cursor.close();

    }
  }

}
