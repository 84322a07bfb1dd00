/*
 * Builds one input row from the table's funcs, hidden ones included, with a preview below it of
 * the rows gathered so far. Each func becomes a Component chosen by its type: 14 is hidden, 36 or
 * 37 a photo, 11 a date, and anything else a plain text field. The components sit in comps in func
 * order, and each keeps its current entry in its value field. Adding a row reads every component
 * into a map keyed by func id, appends the map to rows, clears the inputs and redraws the preview.
 * Done turns rows back into a JSON array string.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.activity.popup.PhotoPopupWindow;
import com.privaria.beauty.comp.AbsCameraComp;
import com.privaria.beauty.comp.Component;
import com.privaria.beauty.comp.DateInTableComp;
import com.privaria.beauty.comp.HiddenCompInTable;
import com.privaria.beauty.comp.PhotoInTableComp;
import com.privaria.beauty.comp.PreviewTable;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.exception.DataComputeException;
import com.privaria.beauty.func.FuncTree;
import com.privaria.beauty.func.FuncTreeForTable;
import com.privaria.beauty.parser.TableParse;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表格: the rows of a form's table control. Extras: "tableId" the form of its rows, "name" the
 * control's name, "value" its rows so far (a JSON array of rows, each the row's values by funcid,
 * as TableParse reads it). A row is filled in with the in-table controls (date, photo, hidden, text) and
 * added; a hidden control's value is its default, or what its formula over the row gives
 * (FuncTreeForTable). Done answers RESULT_OK with the rows in "value".
 */
public class TableCompActivity extends AbsBaseActivity {

	/**
	 * The funcs come from the local database with hidden ones included, and their order sets both
	 * the input row's order and the preview columns.
	 */
	private List<Func> funcs;
	private final List<Component> comps = new ArrayList<Component>();
	/**
	 * Starts as the rows passed in and is only ever appended to; done returns all of them.
	 */
	private List<HashMap<String, String>> rows;
	private LinearLayout rowsLayout;
	/**
	 * Holds the photo control whose button was tapped last, so the camera or album result goes to
	 * it.
	 */
	private PhotoInTableComp currentPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_comp_activity);
		initBase();
		((TextView) findViewById(R.id.tv_titleName)).setText(getIntent().getStringExtra("name"));
		funcs = new FuncDB(this).findFuncListContainHiddenByTargetid(getIntent().getIntExtra("tableId", 0));
		rows = new TableParse().parseJason(getIntent().getStringExtra("value"));
		LinearLayout rowLayout = (LinearLayout) findViewById(R.id.ll_table_row);
		for (final Func func : funcs) {
			Component comp;
			if (func.getType() == 14) {
				comp = new HiddenCompInTable();
				comp.compFunc = func;
			} else if (func.getType() == 36 || func.getType() == 37) {
				final PhotoInTableComp photo = new PhotoInTableComp(this, func);
				photo.setName(func.getName());
				photo.getCurrentButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentPhoto = photo;
						new PhotoPopupWindow(TableCompActivity.this, photo, func.getName()).show(null);
					}
				});
				comp = photo;
			} else if (func.getType() == 11) {
				DateInTableComp date = new DateInTableComp(this, func);
				date.setValue(null);
				comp = date;
			} else {
				comp = new TextComp(this, func);
			}
			comps.add(comp);
			View view = comp.getObject();
			// A component that returns no view gets no line in the input row but stays in comps,
			// so addRow still fills its cell.
			if (view != null) {
				View row = View.inflate(this, R.layout.func_detail_item, null);
				((TextView) row.findViewById(R.id.tv_func_name)).setText(func.getName());
				row.findViewById(R.id.tv_func_value).setVisibility(View.GONE);
				((LinearLayout) row).addView(view, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				rowLayout.addView(row);
			}
		}
		rowsLayout = (LinearLayout) findViewById(R.id.ll_table_rows);
		showRows();
		findViewById(R.id.btn_table_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRow();
			}
		});
		findViewById(R.id.btn_table_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONArray array = new JSONArray();
				for (HashMap<String, String> row : rows) {
					array.put(new JSONObject(row));
				}
				setResult(RESULT_OK, new Intent().putExtra("value", array.toString()));
				finish();
			}
		});
	}

	/** A photo of a row's photo control, from the camera or the album (AbsCameraComp). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == AbsCameraComp.REQUEST_CAMERA || requestCode == AbsCameraComp.REQUEST_ALBUM)
				&& resultCode == RESULT_OK && data != null && currentPhoto != null) {
			// Returns the saved file's name under Constants.SDCARD_PATH, or null on failure, which
			// leaves the control unchanged.
			String photo = AbsCameraComp.savePhoto(this, requestCode, data);
			if (photo == null) {
				ToastOrder.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			currentPhoto.resultPhoto(photo, new java.util.Date());
			currentPhoto.getCurrentImageView().setImageBitmap(FileHelper.compressImagePriview(
					Constants.SDCARD_PATH + photo, 96, 96));
		}
	}

	/** The value of a hidden control of the row: its default value. */
	public String getHiddenValue(Func func) {
		return func.getDefaultValue() == null ? "" : func.getDefaultValue();
	}

	private void addRow() {
		HashMap<String, String> row = new HashMap<String, String>();
		boolean entered = false;
		try {
			for (Component comp : comps) {
				Func func = comp.compFunc;
				String value = comp.value;
				// Hidden values are worked out when the row is added, from what the other
				// components hold at that moment. They never count as entered, so a row whose only
				// values are hidden defaults is refused below.
				if (func.getType() == 14) {
					// A compute default evaluates the func's formula over comps through
					// FuncTreeForTable; any other default type, or none, falls back to the plain
					// default, with null read as an empty string.
					value = func.getDefaultType() != null && func.getDefaultType() == FuncTree.DEFAULT_TYPE_COMPUTE
							? new FuncTreeForTable(this, func, comps).result : getHiddenValue(func);
				} else {
					// Once any visible value is non-empty, |= keeps entered true: with a date and
					// a text control, filling only the date is enough.
					entered |= !TextUtils.isEmpty(value);
				}
				// Keys are func ids as strings, the keys showRows looks up; a null value is stored
				// as empty, so each row has a cell for every func.
				row.put(String.valueOf(func.getFuncId()), value == null ? "" : value);
			}
		} catch (DataComputeException e) {
			ToastOrder.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		} catch (NumberFormatException e) {
			ToastOrder.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!entered) {
			ToastOrder.makeText(this, "没有要添加的内容", Toast.LENGTH_SHORT).show();
			return;
		}
		rows.add(row);
		for (Component comp : comps) {
			// Clearing a TextComp fires its watcher, which resets its value to an empty string
			// before the next row.
			if (comp instanceof TextComp) {
				((TextComp) comp).edit.setText("");
			} else if (comp instanceof DateInTableComp) {
				((DateInTableComp) comp).setValue(null);
			} else if (comp instanceof PhotoInTableComp) {
				((PhotoInTableComp) comp).setValue(null);
				((PhotoInTableComp) comp).getCurrentImageView().setImageDrawable(null);
			}
		}
		showRows();
	}

	private void showRows() {
		List<Func> shown = new ArrayList<Func>();
		for (Func func : funcs) {
			// Hidden funcs without a default type are stored in rows but left out of the preview
			// columns.
			if (func.getType() != 14 || func.getDefaultType() != null) {
				shown.add(func);
			}
		}
		// Cells are flat and row-major: 2 rows and 3 shown funcs make 6 cells, the first row's
		// three first, and PreviewTable gets the row count and the shown list with them.
		List<String> cells = new ArrayList<String>();
		for (HashMap<String, String> row : rows) {
			for (Func func : shown) {
				String cell = row.get(String.valueOf(func.getFuncId()));
				cells.add(cell == null ? "" : cell);
			}
		}
		rowsLayout.removeAllViews();
		rowsLayout.addView(new PreviewTable(this, rows.size(), cells, shown).getObject());
	}

	/** A text control of a row. */
	private static final class TextComp extends Component {
		final EditText edit;

		TextComp(android.content.Context context, Func func) {
			compFunc = func;
			type = func.getType();
			param = func.getFuncId();
			edit = new EditText(context);
			edit.setTag(func);
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The value is updated on every edit, so addRow reads the current text without
					// touching the EditText.
					value = s.toString();
				}
			});
		}

		@Override
		public View getObject() {
			return edit;
		}

		@Override
		public void setIsEnable(boolean isEnable) {
			edit.setEnabled(isEnable);
		}
	}
}
