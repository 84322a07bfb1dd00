/*
 * Collects the payment amount, reduction amount, message and contact for a car-sales cart, saving
 * each field to SharedPreferencesForCarSalesUtil as the user types. onCreateView takes the host
 * activity, opens the contacts DB, wires the views and fills the contact dropdown from local
 * contacts for the host's storeId. getMessage reloads the three text fields from preferences on
 * creation and on each resume, so preferences hold the values; setText fires the watchers, which
 * write them back. Choosing a contact saves its id and hands it to the host activity, and the sync
 * button replaces the local contacts with the server's and rebuilds the dropdown.
 */
package com.privaria.beauty.activity.carSales.scene.sellingGoods;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.carSales.bo.CarSalesContact;
import com.privaria.beauty.activity.carSales.db.CarSalesContactsDB;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.CarSalesParse;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.DropDown;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 汽车销售收款信息Fragment
 */

public class CarSaleShouKuanFragment extends Fragment implements DropDown.OnResultListener{
	
	private final String TAG="CarSaleShouKuanFragment";
	
	/** 复位*/
	private CheckBox car_scale_clear;
	/**收款数额*/
	private EditText et_shoukuan;
	/**减免金额*/
	private EditText et_sub;
	/**留言信息*/
	private EditText et_leave_message;
	/** 联系人 数据*/
	private DropDown dropdown_order3_contracts;
	/** 联系人 同步 */
	private Button btn_syn_user;
	/** 联系人布局*/
	private LinearLayout ll_order3_contact;
	
	private CarSalesContactsDB contactsDB = null;
	private List<CarSalesContact> carSalesContactsList = null;
	
	/**联系人*/
	private CarSalesContact order3Contact;
	private CarSaleShoppingCartActivity carActivity=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_scale_gethering_message, container, false);
		// The host must be a CarSaleShoppingCartActivity, or this cast throws; its storeId and
		// carSalesContact fields are used below.
		carActivity=(CarSaleShoppingCartActivity)getActivity();
		contactsDB=new CarSalesContactsDB(carActivity);
		// initView has to run before initContracts, since initContracts fills the dropdown that
		// initView looks up.
		initView(view);
		initContracts();//初始化联系人
		return view;
	}

	/**判断复位按钮是否选定*/
	private CompoundButton.OnCheckedChangeListener changeListner=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// The reset flag is stored as the string "1" when checked and "0" when unchecked.
			if(isChecked){
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setIsStatus("1");
			}else{
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setIsStatus("0");
			}
		}
	};
	
	private void initView(View view) {
		 car_scale_clear=(CheckBox)view.findViewById(R.id.car_scale_clear);
		 et_shoukuan=(EditText)view.findViewById(R.id.et_shoukuan);
		 et_shoukuan.addTextChangedListener(skWatcher);//收款
		 et_sub=(EditText)view.findViewById(R.id.et_sub);
		 et_sub.addTextChangedListener(jmWatcher);//减免
		 et_leave_message=(EditText)view.findViewById(R.id.et_leave_message);
		 et_leave_message.addTextChangedListener(msgWatcher);//留言
		 dropdown_order3_contracts = (DropDown) view.findViewById(R.id.dropdown_order3_contracts);
		 dropdown_order3_contracts.setOnResultListener(this);//联系人
		 btn_syn_user = (Button) view.findViewById(R.id.btn_syn_user);//联系人同步
		 btn_syn_user.setOnClickListener(listener);
		 ll_order3_contact = (LinearLayout) view.findViewById(R.id.ll_order3_contact);//联系人
			// The contact row is hidden only when the stored flag is exactly 1; any other value
			// shows it.
			int isCurrentSalesUser=SharedPreferencesForCarSalesUtil.getInstance(carActivity).getIsCarSalesUser();//是否当前专员开单,1是
			if(isCurrentSalesUser==1){//是当前专员.
				ll_order3_contact.setVisibility(View.GONE);
			}else{
				ll_order3_contact.setVisibility(View.VISIBLE);
			}
		// This runs before the reset listener is attached, and its setText calls trigger the
		// watchers, so stored values are rewritten in normalized form.
		getMessage();
		car_scale_clear.setOnCheckedChangeListener(changeListner);//复位单选
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume shows values that changed in preferences while the fragment was
		// paused.
		getMessage();
	}

	/**收款界面信息*/
	private void getMessage(){
		//收款
		String sk = SharedPreferencesForCarSalesUtil.getInstance(carActivity).getShouKuan();
		// A stored "0" is shown as an empty field; the watcher then stores "0" again for the empty
		// text, so the value is unchanged.
		et_shoukuan.setText("0".equals(sk)? "":sk);
		//留言
		String msg = SharedPreferencesForCarSalesUtil.getInstance(carActivity).getLeaveMessage();
		et_leave_message.setText(msg);
		//减免
		String jm = SharedPreferencesForCarSalesUtil.getInstance(carActivity).getJianMian();
		et_sub.setText("0".equals(jm)? "":jm);
	}
	
	private void initContracts()
	{
		// Each local contact becomes a Dictionary with its contact id as did and its user name as
		// ctrlCol, which initContractSelect and onResult read back.
		carSalesContactsList = contactsDB.findAllCarSalesContactsByStoreId(carActivity.storeId);
		List<Dictionary> contactsList = new ArrayList<Dictionary>();
		for( int i = 0 ; i < carSalesContactsList.size() ; i++ ){
			CarSalesContact orderContacts = carSalesContactsList.get(i);
			Dictionary dic = new Dictionary();
			dic.setDid(String.valueOf(orderContacts.getContactsId()));
			dic.setCtrlCol(orderContacts.getUserName());
			contactsList.add(dic);
		}
		dropdown_order3_contracts.setSrcDictList(contactsList);
		initContractSelect(contactsList);
	}
	
	
	private void initContractSelect(List<Dictionary> srcList){
		// A stored id of 0 means there is no saved choice, so nothing is preselected. Otherwise
		// the first entry whose did parses to that id is selected, and none is selected if the id
		// is absent.
		int contactId = SharedPreferencesForCarSalesUtil.getInstance(carActivity).getCarSalesContactId();
		if(contactId != 0 && srcList.size() > 0){
			for( int i = 0 ; i < srcList.size() ; i++ ){
				Dictionary dic = srcList.get(i);
				if(contactId == Integer.parseInt(dic.getDid())){
					dropdown_order3_contracts.setSelected(dic);
					break;
				}
			}
		}
	}

	/**收款数据监控*/
	private TextWatcher skWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// At most one fix is applied: "." becomes "0", ".5" becomes "0.5", and "12." becomes
			// "12.0". Other text is stored as typed, and empty text is stored as "0".
			String af=s.toString();
			if(!TextUtils.isEmpty(af)){
				if(af.equals(".")){
					af="0";
				}else if(af.startsWith(".")){
					af="0"+af;
				}else if(af.endsWith(".")){
					af=af+"0";
				}
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setShouKuan(af);
			}else{
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setShouKuan("0");
			}
		}
	};
	private TextWatcher jmWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Applies the same normalization as skWatcher, but stores the result as the reduction
			// amount.
			String af = s.toString();
			if ( !TextUtils.isEmpty(af) ) {  
                if ( af.equals(".") ) {  
                	af = "0";
                }  
                else if(af.startsWith(".")){
                	af = "0"+af;
                	
                } else if(af.endsWith(".")){
                	af = af+"0";
                }
                SharedPreferencesForCarSalesUtil.getInstance(carActivity).setJianMian(af);
            }else {
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setJianMian("0");
			}
		}
	};
	private TextWatcher msgWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String af=s.toString();
			// Unlike the amounts, an empty message is stored as an empty string rather than "0".
			if(!TextUtils.isEmpty(af)){
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setLeaveMessage(af);
			}else{
				SharedPreferencesForCarSalesUtil.getInstance(carActivity).setLeaveMessage("");
			}
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only btn_syn_user is registered with this listener.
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

		// Only the first selected entry is used; its did is parsed back into the contact id.
		Dictionary dic = result.get(0);

		if (dic != null) {

			// Looks up the full contact by id and storeId, hands it to the host activity, and
			// saves its id so that initContractSelect preselects it on the next load.
			order3Contact = contactsDB.findCarSalesContactByContactsIdAndStoreId(Integer.parseInt(dic.getDid()),carActivity.storeId);
			carActivity.carSalesContact = order3Contact;
			SharedPreferencesForCarSalesUtil.getInstance(carActivity).setCarSalesContactId(order3Contact.getContactsId());
		}
		
	}
	
	/**
	 * Returns the contact chosen in this fragment instance, which stays null until onResult runs.
	 */
	public CarSalesContact getCarSalesContact() {

		return order3Contact;
	}

	private Dialog synDialog = null; // 同步联系人时的弹出框
	private void sycLXR() {
		// A new dialog is created on each call; it is shown in onStart and dismissed in onFinish.
		synDialog = new MyProgressDialog(carActivity, R.style.CustomProgressDialog,"正在同步联系人...");
		// Takes the store id from preferences rather than from the host activity. If it is empty,
		// no request is sent and a prompt to pick a customer is shown.
		String storeId=SharedPreferencesForCarSalesUtil.getInstance(carActivity).getStoreId();
		if(!TextUtils.isEmpty(storeId)){
			String url = UrlInfo.queryOrderNewUserInfo(carActivity, storeId);
			GcgHttpClient.getInstance(carActivity).post(url, null, new HttpResponseListener() {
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
					JLog.d(TAG, content);
					try {
						JSONObject obj = new JSONObject(content);
						String resultcode = obj.getString("resultcode");
						// Only resultcode "0000" counts as success. A non-empty orderUser clears
						// the local contacts before the parsed ones are inserted, then
						// initContracts rebuilds the dropdown and reapplies the saved selection. A
						// missing or empty orderUser leaves the local table untouched.
						if("0000".equals(resultcode)){
							if(obj.has("orderUser")&& !TextUtils.isEmpty(obj.getString("orderUser"))){
								JSONArray arr = obj.getJSONArray("orderUser");
								contactsDB.clearCarSalesContacts();
								CarSalesParse parser = new CarSalesParse(carActivity);
								for(int i = 0;i<arr.length();i++){
									JSONObject userObj = arr.getJSONObject(i);
									CarSalesContact orderContacts = parser.parserContact(userObj);
									contactsDB.insertCarSalesContact(orderContacts);
								}
								initContracts();
							}else{
								Toast.makeText(carActivity, "没有联系人信息", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(carActivity, "联系人同步失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(carActivity, "联系人同步失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			Toast.makeText(carActivity, "请先选择客户", Toast.LENGTH_SHORT).show();
		}

	}
}
