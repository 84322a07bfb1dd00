/*
 * Collects payment details for the order inside ShoppingCarActivity. The amount received, a
 * reduction and a message are mirrored into shared preferences on every edit and read back on
 * create and resume, so the values survive leaving the screen. A contact dropdown is filled from
 * the local contacts table for the activity's store. The chosen contact is stored in the activity
 * and saved by id, so it is reselected next time. The sync button downloads the store's contacts
 * from the server, replaces the local table and rebuilds the dropdown.
 */
package com.privaria.beauty.order3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order3.bo.Order3Contact;
import com.privaria.beauty.order3.db.Order3ContactsDB;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.parser.Order3Parse;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouKuanFragment extends Fragment implements DropDown.OnResultListener {

	private final String TAG="ShouKuanFragment";
	
	private EditText et_leave_message;//收款信息
	private EditText et_shoukuan;
	private Button btn_syn_user;//同步联系人
	private LinearLayout ll_order3_contact;
	private DropDown dropdown_order3_contracts;//联系人选择
	
	private EditText et_sub;//减免
	
	private Order3ContactsDB orderContactsDB=null;
	private List<Order3Contact> orderContactsList=null;
	
	private Order3Contact order3Contact;
	
	private ShoppingCarActivity carActivity=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order3_gathering_message, null);
		// The cast requires a ShoppingCarActivity host. carActivity must be set before the
		// database helper and initView, because both use it.
		carActivity = ((ShoppingCarActivity)getActivity());
		orderContactsDB = new Order3ContactsDB(carActivity);
		initView(v); 
		initContracts();
		return v;
	}
	
	private void initView(View view) {
		et_shoukuan = (EditText) view.findViewById(R.id.et_shoukuan);
		et_shoukuan.addTextChangedListener(skWatcher);
		et_sub = (EditText) view.findViewById(R.id.et_sub);
		et_sub.addTextChangedListener(jmWatcher);
		et_leave_message = (EditText)view.findViewById(R.id.et_leave_message);
		et_leave_message.addTextChangedListener(msgWatcher);
		dropdown_order3_contracts = (DropDown)view.findViewById(R.id.dropdown_order3_contracts);
		dropdown_order3_contracts.setOnResultListener(this);
		btn_syn_user = (Button)view.findViewById(R.id.btn_syn_user);
		btn_syn_user.setOnClickListener(listener);
		ll_order3_contact = (LinearLayout)view.findViewById(R.id.ll_order3_contact);
		// The contact section is hidden when the order-user flag is 1 and shown for any other
		// value.
		if(SharedPreferencesForOrder3Util.getInstance(carActivity).getIsOrderUser() == 1) {
			ll_order3_contact.setVisibility(View.GONE);
		} else {
			ll_order3_contact.setVisibility(View.VISIBLE);
		}
		getMessage();
	}
	
	@Override
	public void onResume() {
		// Re-reads the saved values on resume, so the fields match preferences written while the
		// screen was away.
		super.onResume();
		getMessage();
	}

	private void getMessage() {
		String sk = SharedPreferencesForOrder3Util.getInstance(carActivity).getShouKuan();
		// A stored "0" is shown as an empty field. Setting the text fires the watchers, which
		// write an empty field back as "0", so the two forms round-trip unchanged.
		et_shoukuan.setText("0".equals(sk)?"":sk);
		et_leave_message.setText(SharedPreferencesForOrder3Util.getInstance(carActivity).getLeaveMessage());
		String jm = SharedPreferencesForOrder3Util.getInstance(carActivity).getJianMian();
		et_sub.setText("0".equals(jm)?"":jm);
	}

	private void initContracts() {
		// Lookups use carActivity.storeId, while the sync request takes the store id from
		// preferences.
		orderContactsList = orderContactsDB.findAllOrderContactsByStoreId(carActivity.storeId);
		List<Dictionary> contactsList = new ArrayList<Dictionary>();
		for(int i = 0;i<orderContactsList.size();i++) {
			Order3Contact orderContacts = orderContactsList.get(i);
			Dictionary dic = new Dictionary();
			// did holds the contact id as text; initContractSelect and onResult parse it back with
			// parseInt.
			dic.setDid(String.valueOf(orderContacts.getOrderContactsId()));
			dic.setCtrlCol(orderContacts.getUserName());
			contactsList.add(dic);
		}
		dropdown_order3_contracts.setSrcDictList(contactsList);
		initContractSelect(contactsList);
	}

	private void initContractSelect(List<Dictionary> srcList) {
		int contactId = SharedPreferencesForOrder3Util.getInstance(carActivity).getOrder3ContactId();
		// A saved id of 0 means no contact was chosen. Otherwise the first entry with a matching
		// id is selected, and nothing is selected if that contact is no longer in the table.
		if(contactId != 0) {
			if(srcList.size() > 0) {
				for(int i = 0;i<srcList.size();i++) {
					Dictionary dic = srcList.get(i);
					if(contactId == Integer.parseInt(dic.getDid())) {
						dropdown_order3_contracts.setSelected(dic);
						break;
					}
				}
			}
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_syn_user:
				sycLXR();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResult(List<Dictionary> result) {
		// Only the first selected entry is used. The full contact is looked up, shared with the
		// activity and saved by id so that initContractSelect can restore it.
		Dictionary dic = result.get(0);
		if(dic != null) {
			order3Contact = orderContactsDB.findOrderContactsByContactsIdAndStoreId(
					Integer.parseInt(dic.getDid()), carActivity.storeId);
			carActivity.order3Contact = order3Contact;
			SharedPreferencesForOrder3Util.getInstance(carActivity).setOrder3ContactId(
					order3Contact.getOrderContactsId());
		}
	}
	
	public Order3Contact getOrder3Contact() {
		return order3Contact;
	}
	
	private Dialog synDialog;//loading框
	
	private void sycLXR() {
		// A new dialog is built on each tap; the listener shows it in onStart and dismisses it in
		// onFinish.
		synDialog = new MyProgressDialog(carActivity, R.style.CustomProgressDialog,"正在同步联系人...");
		String storeId = SharedPreferencesForOrder3Util.getInstance(carActivity).getStoreId();
		// With no store id, no request is sent and the user is prompted to choose a customer
		// first.
		if(!TextUtils.isEmpty(storeId)) {
			String url = UrlInfo.queryOrderNewUserInfo(carActivity, storeId);
			GcgHttpClient.getInstance(carActivity).post(url, null,new HttpResponseListener() {
				@Override
				public void onStart() {
					synDialog.show();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(carActivity, "联系人同步失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					synDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject obj = new JSONObject(content);
						String resultcode = obj.getString("resultcode");
						// Only a resultcode of "0000" counts as success; any other code shows the
						// failure message.
						if("0000".equals(resultcode)) {
							if(obj.has("orderUser") && !TextUtils.isEmpty(obj.getString("orderUser"))) {
								JSONArray arr = obj.getJSONArray("orderUser");
								// The table is cleared only once a non-empty orderUser array is
								// present, so an empty or failed reply keeps the existing
								// contacts. Each entry is then parsed and inserted, and the
								// dropdown is rebuilt.
								orderContactsDB.clearOrderContacts();
								Order3Parse parser = new Order3Parse(carActivity);
								for(int i=0;i<arr.length();i++) {
									JSONObject userObj = arr.getJSONObject(i);
									Order3Contact orderContacts = parser.parserContact(userObj);
									orderContactsDB.insertOrderContants(orderContacts);
								}
								initContracts();
							} else {
								Toast.makeText(carActivity, "没有联系人信息", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(carActivity, "联系人同步失败", Toast.LENGTH_SHORT).show();
						}
					} catch(Exception e) {
						// Any JSON or parsing error ends in the same failure message as a bad
						// result code.
						e.printStackTrace();
						Toast.makeText(carActivity, "联系人同步失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		} else {
			Toast.makeText(carActivity, "请先选择客户", Toast.LENGTH_SHORT).show();
		}
	}
	
	//收款金额变化监听
	private TextWatcher skWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Partial decimals are completed before saving: "." becomes "0", ".5" becomes "0.5"
			// and "5." becomes "5.0". "." is tested first because it both starts and ends with a
			// dot, and an empty field is saved as "0".
			String sk = s.toString();
			if(!TextUtils.isEmpty(sk)) {
				if(sk.equals(".")) {
					sk = "0";
				} else if(sk.startsWith(".")){
					sk = "0" + sk;
				} else if(sk.endsWith(".")) {
					sk = sk+"0";
				}
				SharedPreferencesForOrder3Util.getInstance(carActivity).setShouKuan(sk);
			} else {
				SharedPreferencesForOrder3Util.getInstance(carActivity).setShouKuan("0");
			}
		}
	};
	
	//金额减免监听
	private TextWatcher jmWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The reduction uses the same completion rules as the amount received, with empty
			// saved as "0".
			String jm = s.toString();
			if(!TextUtils.isEmpty(jm)) {
				if(jm.equals(".")) {
					jm = "0";
				} else if(jm.startsWith(".")){
					jm = "0" + jm;
				} else if(jm.endsWith(".")) {
					jm = jm+"0";
				}
				SharedPreferencesForOrder3Util.getInstance(carActivity).setJianMian(jm);
			} else {
				SharedPreferencesForOrder3Util.getInstance(carActivity).setJianMian("0");
			}
		}
	};
	
	//收款信息监听
	private TextWatcher msgWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The message is saved as typed, and an empty field is saved as an empty string rather
			// than "0".
			String msg = s.toString();
			if(!TextUtils.isEmpty(msg)) {
				SharedPreferencesForOrder3Util.getInstance(carActivity).setLeaveMessage(msg);
			}else {
				SharedPreferencesForOrder3Util.getInstance(carActivity).setLeaveMessage("");
			}
		}
	};
}
