/*
 * A CameraComp for table rows with its own button and image layout. Without link mode, a photo
 * result goes through CameraComp's handling. After setIsLink(true), the result instead uses the
 * submit id given to setSubmitId, applies location and store watermark data when the func asks for
 * them, and shows the photo through settingPhoto. Every result also marks the application's submit
 * as active.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;

import java.util.Date;
import java.util.List;

public class PhotoInTableComp extends CameraComp {

	private String TAG = PhotoInTableComp.class.getSimpleName();

	private View view;

	private boolean isLink = false;

	private int submitId;

	private Button currentButton;

	private ImageView currentImageView;

	public PhotoInTableComp(Context context, Func func) {
		super(context, func);
		view = View.inflate(context, R.layout.photo_in_table_comp, null);
		currentButton = (Button) view.findViewById(R.id.photo_in_table_Comp);
		currentImageView = (ImageView) view
				.findViewById(R.id.photo_in_table_image);
	}

	@Override
	public void resultPhoto(String fileName, Date nowDate) {
		((AbsBaseActivity) context).application.isSubmitActive = true;
		if (!isLink) {
			super.resultPhoto(fileName, nowDate);
		} else {
			// save here only returns the id set by setSubmitId, which is 0 until that is called.
			int submitId = save(fileName);
			// With a location type of 0 or more, the first saved type-2 item for this submit
			// passes its value to forC; otherwise the location comes from the first submit whose
			// parent id is 0.
			if (compFunc.getPhotoLocationType() > -1) {
				List<SubmitItem> list = new SubmitItemTempDB(context)
						.findSubmitItemBySubmitIdAndType(submitId, 2);
				if (!list.isEmpty()) {
					SubmitItem item = list.get(0);
					forC(item.getParamValue());
				} else {
					List<Submit> submit = new SubmitDB(context)
							.findSubmitByParentId(0);
					this.setLocation(submit.get(0).getId());
				}
			}
			// With isImgStore equal to 1, a saved item noted "store" supplies the watermark
			// through getOrgStore; otherwise the first submit with parent id 0 is used.
			if (compFunc.getIsImgStore() == 1) {
				SubmitItem submitItem = new SubmitItemTempDB(context)
						.findSubmitItemByNote(submitId, "store");
				if (submitItem == null) {
					List<Submit> submit = new SubmitDB(context)
							.findSubmitByParentId(0);
					super.setStoreWater(submit.get(0).getId());
				} else {
					this.setWaterStroe(this.getOrgStore(submitItem
							.getParamValue()));
				}

			}
			this.settingPhoto(fileName, nowDate);
		}

	}

	public Func getFunc() {
		return compFunc;
	}

	public void setIsLink(boolean isLink) {
		this.isLink = isLink;
	}

	@Override
	protected int save(String fileName) {
		return submitId;
	}

	public void setSubmitId(int submitId) {
		this.submitId = submitId;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			currentButton.setText(name);
		}
	}

	@Override
	public View getObject() {
		return view;
	}

	@Override
	public void setIsEnable(boolean isEnable) {
		currentButton.setEnabled(isEnable);
	}

	public Button getCurrentButton() {
		return currentButton;
	}

	public ImageView getCurrentImageView() {
		return currentImageView;
	}

}
