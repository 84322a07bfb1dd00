/*
 * Builds a read-only grid. A header row holds one cell per control's name, then rows rows take
 * their cells in order from one flat list of texts, and the whole grid sits in a horizontal scroll
 * view so a wide table can scroll. The flat list is read row by row.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privaria.beauty.bo.Func;

import java.util.List;

/**
 * 表格预览: a table control's rows shown as a table, one column a control (its name the
 * header), the cells given row by row (rows times the number of controls).
 */
public class PreviewTable {

	private Context context;
	private int rows;
	private List<String> contentList;
	private List<Func> funcList;

	public PreviewTable(Context context, int rows, List<String> contentList, List<Func> funcList) {
		this.context = context;
		this.rows = rows;
		this.contentList = contentList;
		this.funcList = funcList;
	}

	public View getObject() {
		TableLayout table = new TableLayout(context);
		// This grey background shows through the 1-pixel cell margins set in cell, and so draws
		// the grid lines.
		table.setBackgroundColor(Color.rgb(208, 215, 222));
		TableRow header = new TableRow(context);
		for (Func func : funcList) {
			header.addView(cell(func.getName(), true));
		}
		table.addView(header);
		int cols = funcList.size();
		for (int r = 0; r < rows; r++) {
			TableRow row = new TableRow(context);
			for (int c = 0; c < cols; c++) {
				// This is the cell's index in the flat list. With 3 controls, row 2 column 1 reads
				// item 2*3+1 = 7. Items past the list's end show as empty cells.
				int i = r * cols + c;
				row.addView(cell(i < contentList.size() ? contentList.get(i) : "", false));
			}
			table.addView(row);
		}
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.addView(table);
		return scroll;
	}

	private TextView cell(String text, boolean header) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(12, 8, 12, 8);
		tv.setTextColor(header ? Color.WHITE : Color.BLACK);
		tv.setBackgroundColor(header ? Color.rgb(74, 134, 197) : Color.WHITE);
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.setMargins(1, 1, 1, 1);
		tv.setLayoutParams(lp);
		return tv;
	}
}
