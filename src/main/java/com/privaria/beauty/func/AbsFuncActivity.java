package com.privaria.beauty.func;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.SqlBigDataActivity;
import com.privaria.beauty.activity.TableCompActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.FuncCache;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.activity.LinkFuncActivity;
import com.privaria.beauty.activity.PhotoPreviewActivity;
import com.privaria.beauty.activity.popup.PhotoPopupWindow;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.comp.AbsCameraComp;
import com.privaria.beauty.comp.CameraCompForLink;
import com.privaria.beauty.comp.CompDialog;
import com.privaria.beauty.database.FuncCacheDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.exception.DataComputeException;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单: the form engine of the module screens. It lays out the controls (funcs) that
 * getFuncList() gives, one row each, and keeps what is entered in the temp table
 * (SUBMITITEM_TEMP) under the submit being filled in (state 0) for this plan, way, store, form
 * (targetId) and menu type, so a form left and reopened shows its values again. The submit bar
 * (submitDataLayout) calls showPreview(); back calls onClickBackBtn().
 *
 * The starting intent carries a "bundle" extra with planId, wayId, storeId, storeName, wayName,
 * targetId, menuId, menuType, menuName, taskId and modType; a subclass may set bundle itself
 * before calling onCreate.
 */
public abstract class AbsFuncActivity extends AbsBaseActivity {

	/** Controls of this type are hidden: they take no input. */
	public static final int TYPE_HIDDEN = 14;
	/** 大数据: a row chosen from what a query at the server gives (SqlBigDataActivity) */
	public static final int TYPE_SQL_BIG_DATA = 35;
	private final java.util.Map<Func, TextView> bigDataRows = new java.util.LinkedHashMap<Func, TextView>();

	protected Bundle bundle;
	public int planId;
	public int wayId;
	public int storeId;
	public String storeName;
	public String wayName;
	public int targetId;
	public int menuId;
	public int menuType;
	public String menuName;
	public int modType;
	protected int taskId;
	public boolean codeSubmitControl = true;
	public LinearLayout submitDataLayout;
	protected LinearLayout funcLayout;
	/** the dialogs DialogInFuncManager shows over the form */
	public Dialog dialog;
	public AlertDialog alDialog;
	public boolean isOnPause;
	public boolean isCanClick = true;
	/** set on a link form (LinkFuncActivity), whose values stay in the temp table until its preview */
	public boolean isLinkActivity;
	/** a link form: its link's id, the store its big-data controls ask for, the link control's func id */
	protected int linkId;
	protected int sqlStoreId;
	protected int linkFuncId;
	protected boolean isSqlLink;

	/** 照相, 选择照片: photo controls (CameraCompForLink keeps the photo) */
	public static final int TYPE_PHOTO = 36;
	public static final int TYPE_PICK_PHOTO = 37;
	private AbsCameraComp cameraComp;
	private TextView cameraRow;

	/** 表格: a control whose value is rows of another form (its tableId), on TableCompActivity */
	public static final int TYPE_TABLE = 5;
	private static final int REQUEST_TABLE = 13;
	private Func tableFunc;
	private TextView tableRow;

	/** 关联: a control that opens a linked form (its menuId), filled in on LinkFuncActivity */
	public static final int TYPE_LINK = 13;

	/** The controls of the form, in order. */
	public abstract List<Func> getFuncList();

	/** Opens the preview of what was entered, from which it is submitted. */
	public abstract void showPreview();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (bundle == null) {
			bundle = getIntent().getBundleExtra("bundle");
		}
		if (savedInstanceState != null && savedInstanceState.getBundle("bundle") != null) {
			bundle = savedInstanceState.getBundle("bundle");
		}
		if (bundle == null) {
			bundle = new Bundle();
		}
		planId = bundle.getInt("planId", 0);
		wayId = bundle.getInt("wayId", 0);
		storeId = bundle.getInt("storeId", 0);
		storeName = bundle.getString("storeName");
		wayName = bundle.getString("wayName");
		targetId = bundle.getInt("targetId", targetId);
		menuId = bundle.getInt("menuId", 0);
		menuType = bundle.getInt("menuType", menuType);
		menuName = bundle.getString("menuName");
		taskId = bundle.getInt("taskId", taskId);
		modType = bundle.getInt("modType", modType);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.func_activity);
		funcLayout = (LinearLayout) findViewById(R.id.ll_func_layout);
		submitDataLayout = (LinearLayout) findViewById(R.id.submit_data_layout);
		submitDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview();
			}
		});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_titleName);
		title.setText(storeName != null ? storeName : menuName);
		initFuncLayout();
	}

	private void initFuncLayout() {
		List<Func> list = getFuncList();
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		for (final Func func : list) {
			if (func.getType() == TYPE_HIDDEN) {
				continue;
			}
			View row = View.inflate(this, R.layout.func_item, null);
			((TextView) row.findViewById(R.id.tv_func_name)).setText(func.getName());
			EditText edit = (EditText) row.findViewById(R.id.et_func_value);
			edit.setTag(func);
			if (func.getDataType() != null && func.getDataType() == 2) {
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			SubmitItem saved = submitId == 0 ? null : tempDB.findSubmitItemBySubmitIdAndFuncId(submitId, func.getFuncId());
			if (saved != null) {
				edit.setText(CompDialog.hasComp(func) && saved.getNote() != null ? saved.getNote() : saved.getParamValue());
			} else if (func.getIsCacheFun() != null && func.getIsCacheFun() == 1) {
				// a control that keeps its value starts with what was last submitted in it
				FuncCache cache = new FuncCacheDB(this).findFunCacheByFuncId(String.valueOf(func.getFuncId()),
						String.valueOf(func.getTargetid()));
				if (cache.getParamId() != null) {
					edit.setText(cache.getParamId());
					saveFuncValue(func, cache.getParamId());
				}
			}
			// a photo control: its photo is taken with the camera or chosen from the album (the
			// popup), then kept by the control; a long press shows the form's photos
			if (func.getType() == TYPE_PHOTO || func.getType() == TYPE_PICK_PHOTO) {
				edit.setFocusable(false);
				final EditText shown = edit;
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isCanClick) {
							return;
						}
						isCanClick = false;
						cameraComp = new CameraCompForLink(AbsFuncActivity.this, func);
						cameraRow = shown;
						new PhotoPopupWindow(AbsFuncActivity.this).show(null);
					}
				});
				edit.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						startActivity(new Intent(AbsFuncActivity.this, PhotoPreviewActivity.class)
								.putExtra("submitId", submitId()).putExtra("isLink", true));
						return true;
					}
				});
				funcLayout.addView(row);
				continue;
			}
			// a table control's rows are filled in on their own screen, which gives them back
			if (func.getType() == TYPE_TABLE && func.getTableId() != null) {
				edit.setFocusable(false);
				final EditText shown = edit;
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tableFunc = func;
						tableRow = shown;
						SubmitItem rows = new SubmitItemTempDB(AbsFuncActivity.this)
								.findSubmitItemBySubmitIdAndFuncId(submitId(), func.getFuncId());
						startActivityForResult(new Intent(AbsFuncActivity.this, TableCompActivity.class)
								.putExtra("tableId", func.getTableId()).putExtra("name", func.getName())
								.putExtra("value", rows == null ? null : rows.getParamValue()), REQUEST_TABLE);
					}
				});
				funcLayout.addView(row);
				continue;
			}
			// a link control opens its linked form; what is filled in there is its own submit
			if (func.getType() == TYPE_LINK && func.getMenuId() != null) {
				edit.setFocusable(false);
				edit.setText(">");
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle link = new Bundle();
						link.putInt("planId", planId);
						link.putInt("wayId", wayId);
						link.putInt("storeId", storeId);
						link.putString("storeName", storeName);
						link.putInt("targetId", func.getMenuId());
						link.putInt("funcId", func.getFuncId());
						link.putInt("linkKey", func.getFuncId());
						link.putInt("linkId", submitId());
						link.putInt("taskId", taskId);
						link.putBoolean("isVisit", menuType == 2);
						intoLink(link);
					}
				});
				funcLayout.addView(row);
				continue;
			}
			// a big-data control is chosen on its own screen, which keeps the row's key and text
			// (note) in the temp table, as for a link form; onResume shows the text
			if (func.getType() == TYPE_SQL_BIG_DATA) {
				edit.setFocusable(false);
				bigDataRows.put(func, edit);
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle(bundle);
						data.putInt("targetId", targetId);
						data.putInt("menuType", menuType);
						data.putString("funcId", String.valueOf(func.getFuncId()));
						data.putBoolean("isLink", true);
						startActivity(new android.content.Intent(AbsFuncActivity.this, SqlBigDataActivity.class)
								.putExtra("bundle", data));
					}
				});
				funcLayout.addView(row);
				continue;
			}
			// a control of its own (date, ...) is filled in through its dialog, which keeps its value
			if (CompDialog.hasComp(func)) {
				edit.setFocusable(false);
				final EditText shown = edit;
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new CompDialog(AbsFuncActivity.this, func, shown).show(shown.getText().toString());
					}
				});
				funcLayout.addView(row);
				continue;
			}
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					saveFuncValue(func, s.toString());
				}
			});
			funcLayout.addView(row);
		}
	}

	/** Keeps the value of one control in the temp table of the current submit. */
	public void saveFuncValue(Func func, String value) {
		saveFuncValue(func, value, null);
	}

	/** Keeps a control's value with the text it shows (note: a dictionary row's name, ...). */
	public void saveFuncValue(Func func, String value, String note) {
		int submitId = submitId();
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		SubmitItem item = new SubmitItem();
		item.setSubmitId(submitId);
		item.setParamName(String.valueOf(func.getFuncId()));
		item.setParamValue(value);
		item.setType(func.getType());
		item.setIsCacheFun(func.getIsCacheFun());
		item.setNote(note);
		if (tempDB.findIsHaveParamName(item.getParamName(), submitId)) {
			tempDB.updateSubmitItem(item);
		} else {
			tempDB.insertSubmitItem(item);
		}
	}

	/** The submit being filled in (state 0) for this form; made if there is none yet. */
	protected int submitId() {
		SubmitDB submitDB = new SubmitDB(this);
		int submitId = submitDB.selectSubmitId(planId, wayId, storeId, targetId, menuType);
		if (submitId == 0) {
			Submit submit = new Submit();
			submit.setPlanId(planId);
			submit.setWayId(wayId);
			submit.setWayName(wayName);
			submit.setStoreId(storeId);
			submit.setStoreName(storeName);
			submit.setTargetid(targetId);
			submit.setTargetType(menuType);
			if (modType != 0) {
				submit.setModType(modType);
			}
			submit.setMenuId(menuId);
			submit.setMenuType(menuType);
			submit.setMenuName(menuName);
			// menu type 5: the form executes double task taskId
			if (menuType == 5 && taskId != 0) {
				submit.setDoubleId(taskId);
			}
			submit.setState(0);
			submitId = (int) submitDB.insertSubmit(submit);
		}
		return submitId;
	}

	/**
	 * Back: with values entered and not submitted, asks first (DialogInFuncManager.backDialog),
	 * whose confirmation drops them; an empty form just closes.
	 */
	private void back() {
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		boolean entered = false;
		if (submitId != 0) {
			for (SubmitItem item : new SubmitItemTempDB(this).findSubmitItemBySubmitId(submitId)) {
				entered |= !android.text.TextUtils.isEmpty(item.getParamValue());
			}
		}
		if (entered) {
			new DialogInFuncManager(this).backDialog(false);
		} else {
			onClickBackBtn();
		}
	}

	/** Leaves the form; the submit being filled in is dropped if nothing was entered. */
	protected void onClickBackBtn() {
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		if (submitId != 0 && new SubmitItemTempDB(this).findSubmitItemBySubmitId(submitId).isEmpty()) {
			new SubmitDB(this).deleteSubmitById(submitId);
		}
		finish();
	}

	/** Drops the unsubmitted values of this form (targetId). */
	public void cleanCurrentNoSubmit(int targetId) {
		clean(new SubmitDB(this).findSubmitIdList(0, targetId));
	}

	/** Drops the unsubmitted values of every form. */
	public void cleanAllNoSubmit() {
		clean(new SubmitDB(this).findSubmitIdList(0, null));
	}

	private void clean(List<Integer> submitIds) {
		SubmitDB submitDB = new SubmitDB(this);
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		for (int id : submitIds) {
			tempDB.deleteTempSubmitItem(id);
			submitDB.deleteSubmitById(id);
		}
	}

	public Func getFuncByFuncId(int funcId) {
		return new FuncDB(this).findFuncByFuncId(funcId);
	}

	/** The controls of one input group of the form. */
	public ArrayList<Func> getOrderFuncList(Integer id, int inputOrder) {
		return new FuncDB(this).findFuncListByInputOrder(targetId, id, inputOrder);
	}

	/** The button controls of the form. */
	public List<Func> getButtonFuncList() {
		return new FuncDB(this).findButtonFuncListReplenish(targetId, null);
	}

	/** The input groups of the form. */
	public Integer[] findFuncListByInputOrder() {
		return new FuncDB(this).findFuncListByInputOrder(targetId);
	}

	/** Opens the linked form that bundle names (targetId, funcId, linkKey, linkId, ...). */
	protected void intoLink(Bundle bundle) {
		Intent intent = new Intent(this, LinkFuncActivity.class);
		bundle.putInt("modType", modType);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/** The order buttons (new order, order, order sending) of a form; a form that has them answers. */
	protected void newOrder(Func menuFunc) {
	}

	protected void threeOrder(Func menuFunc) {
	}

	protected void threeOrderSend(Func menuFunc) {
	}

	/** The store chosen in the store control func, for a new order; none here. */
	protected OrgStore chosedNewOrderStore(Func func) {
		return null;
	}

	/** The form's store control (an org control offering stores), or null. */
	protected Func newOrderStoreFunc() {
		for (Func func : getFuncList()) {
			if (func.getOrgOption() != null && func.getOrgOption() == 3) {
				return func;
			}
		}
		return null;
	}

	/** The value a hidden control (type 14) takes: its default value. */
	public String getDefaultVaiueByType(Func func) {
		return func.getDefaultValue() == null ? "" : func.getDefaultValue();
	}

	/**
	 * Keeps a hidden control's value in submit submitId: its default value, or, for a computed
	 * control, what its formula gives (FuncTreeForLink).
	 */
	protected void saveHideFunc(Func func, int submitId) throws DataComputeException {
		String value = func.getDefaultType() != null && func.getDefaultType() == FuncTree.DEFAULT_TYPE_COMPUTE
				? new FuncTreeForLink(this, func, submitId).result : getDefaultVaiueByType(func);
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		SubmitItem item = new SubmitItem();
		item.setSubmitId(submitId);
		item.setParamName(String.valueOf(func.getFuncId()));
		item.setParamValue(value);
		item.setType(func.getType());
		item.setIsCacheFun(func.getIsCacheFun());
		if (tempDB.findIsHaveParamName(item.getParamName(), submitId)) {
			tempDB.updateSubmitItem(item);
		} else {
			tempDB.insertSubmitItem(item);
		}
	}

	/**
	 * Keeps a location fix as the value of a location control (func): address$longitude$latitude,
	 * shown as its address.
	 */
	public void saveLocationContent(LocationResult location, Func func) {
		saveFuncValue(func, location.getAddress() + "$" + location.getLongitude() + "$" + location.getLatitude(),
				location.getAddress());
	}

	/** Tells that the form's location is kept. */
	public void setShowHook() {
		ToastOrder.makeText(this, "位置已保存", android.widget.Toast.LENGTH_SHORT).show();
	}

	/** Keeps a recorded video (path) as the value of control func; the submit's id. */
	protected int saveVideo(String path, Func func) {
		saveFuncValue(func, path);
		return submitId();
	}

	/** A submitted link form (its preview answered RESULT_OK) closes. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.id.submit_succeeded && resultCode == RESULT_OK) {
			finish();
		}
		if (requestCode == REQUEST_TABLE && resultCode == RESULT_OK && data != null && tableFunc != null) {
			saveFuncValue(tableFunc, data.getStringExtra("value"));
			tableRow.setText(data.getStringExtra("value"));
		}
		if ((requestCode == AbsCameraComp.REQUEST_CAMERA || requestCode == AbsCameraComp.REQUEST_ALBUM)
				&& resultCode == RESULT_OK && data != null && cameraComp != null) {
			String photo = AbsCameraComp.savePhoto(this, requestCode, data);
			if (photo == null) {
				ToastOrder.makeText(this, "照片保存失败", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			cameraComp.resultPhoto(photo, new java.util.Date());
			cameraRow.setText(photo);
		}
	}

	/** Takes the photo of the photo control being filled in: 1 with the camera, 2 from the album. */
	public void takePhoto(int kind) {
		if (kind == 1) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), AbsCameraComp.REQUEST_CAMERA);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), AbsCameraComp.REQUEST_ALBUM);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		isOnPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		for (java.util.Map.Entry<Func, TextView> row : bigDataRows.entrySet()) {
			SubmitItem item = new SubmitItemTempDB(this).findSubmitItemBySubmitIdAndFuncId(submitId, row.getKey().getFuncId());
			row.getValue().setText(item == null ? "" : item.getNote() != null ? item.getNote() : item.getParamValue());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle("bundle", bundle);
		super.onSaveInstanceState(outState);
	}
}
