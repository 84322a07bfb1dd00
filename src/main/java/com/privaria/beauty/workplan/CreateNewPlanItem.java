/*
 * Builds one vertical view holding a hidden number label, an edit form and a form of saved texts.
 * Only one of the two forms shows at a time. The caller wires the save, edit and delete buttons
 * and moves data between the forms. getAllEditData adds the form's texts to the id, sort, time and
 * level fields of the stored saveData, and setAllSaveInfo stores a model and shows its texts. The
 * edit form shows at construction.
 */
package com.privaria.beauty.workplan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.workplan.bo.WorkPlanModle;

/**
 * One plan entry of a plan: an edit form (title, content, remark) with a save button, and the
 * saved form (texts) with edit and delete buttons. setSaveViewHidden(true) shows the edit form.
 */
public class CreateNewPlanItem {

	private Context mContext;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private long itemId;
	private LinearLayout view;
	private TextView textNumber;
	private LinearLayout editLayout;
	private LinearLayout saveLayout;
	private EditText etTitle, etContent, etMark;
	private TextView tvTitle, tvContent, tvMark;
	private Button btnSave, btnEdit, btnDelete;
	/**
	 * Starts as an empty model so getAllEditData works before any save; setAllSaveInfo replaces it
	 * with the caller's object, not a copy.
	 */
	private WorkPlanModle saveData = new WorkPlanModle();

	public CreateNewPlanItem(Context context) {
		this.mContext = context;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		textNumber = new TextView(context);
		textNumber.setVisibility(View.GONE);
		view.addView(textNumber);

		// editLayout must exist before edit() runs, because edit() adds to it; saveLayout likewise
		// comes before text().
		editLayout = new LinearLayout(context);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		etTitle = edit("计划标题");
		etContent = edit("计划内容");
		etMark = edit("备注");
		btnSave = button(editLayout, "保存");
		view.addView(editLayout);

		saveLayout = new LinearLayout(context);
		saveLayout.setOrientation(LinearLayout.VERTICAL);
		tvTitle = text();
		tvContent = text();
		tvMark = text();
		LinearLayout buttons = new LinearLayout(context);
		btnEdit = button(buttons, "编辑");
		btnDelete = button(buttons, "删除");
		saveLayout.addView(buttons);
		view.addView(saveLayout);
		// A new item opens with the edit form showing.
		setSaveViewHidden(true);
	}

	private EditText edit(String hint) {
		EditText et = new EditText(mContext);
		et.setHint(hint);
		editLayout.addView(et);
		return et;
	}

	private TextView text() {
		TextView tv = new TextView(mContext);
		saveLayout.addView(tv);
		return tv;
	}

	private Button button(LinearLayout parent, String text) {
		Button b = new Button(mContext);
		b.setText(text);
		parent.addView(b);
		return b;
	}

	public View getView() {
		return view;
	}

	public TextView getTextNumber() {
		return textNumber;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/** true shows the edit form, false the saved texts. */
	public void setSaveViewHidden(boolean hidden) {
		editLayout.setVisibility(hidden ? View.VISIBLE : View.GONE);
		saveLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	public void hiddenAllView(boolean hidden) {
		// Hides or shows the whole item, number label included, whichever form is showing.
		view.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	public boolean isDataEmpty() {
		// Empty only when title and content are both blank after trimming; the remark is not
		// checked.
		return TextUtils.isEmpty(etTitle.getText().toString().trim())
				&& TextUtils.isEmpty(etContent.getText().toString().trim());
	}

	public WorkPlanModle getAllEditData() {
		WorkPlanModle modle = new WorkPlanModle();
		// Fields the form can't edit come from the last saved model, so an edited entry keeps its
		// plan id, sort and levels.
		modle.setPlanId(saveData.getPlanId());
		modle.setPlanSort(saveData.getPlanSort());
		modle.setPlanTime(saveData.getPlanTime());
		modle.setImportantLevel(saveData.getImportantLevel());
		modle.setRushLevel(saveData.getRushLevel());
		// Texts are taken untrimmed.
		modle.setPlanTitle(etTitle.getText().toString());
		modle.setPlanContent(etContent.getText().toString());
		modle.setPlanMark(etMark.getText().toString());
		return modle;
	}

	public WorkPlanModle getAllSaveData() {
		// Returns the stored object itself, so a caller's changes show up in later getAllEditData
		// calls.
		return saveData;
	}

	public void setAllEditInfo(WorkPlanModle modle) {
		// Fills only the edit boxes; saveData is left alone until setAllSaveInfo.
		etTitle.setText(modle.getPlanTitle());
		etContent.setText(modle.getPlanContent());
		etMark.setText(modle.getPlanMark());
	}

	public void setAllSaveInfo(WorkPlanModle modle) {
		// The shown texts aren't copied into the edit boxes; setAllEditInfo does that.
		saveData = modle;
		tvTitle.setText(modle.getPlanTitle());
		tvContent.setText(modle.getPlanContent());
		tvMark.setText(modle.getPlanMark());
	}

	public void setSaveClickListener(OnClickListener l) {
		btnSave.setOnClickListener(l);
	}

	public void setEditClickListener(OnClickListener l) {
		btnEdit.setOnClickListener(l);
	}

	public void setDeleteClickListener(OnClickListener l) {
		btnDelete.setOnClickListener(l);
	}
}
