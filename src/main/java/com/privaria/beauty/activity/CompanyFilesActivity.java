/*
 * Lists the company's shared files and saves one to FILE_DIR on tap. load fetches the list through
 * GcgHttpClient into files and refreshes FilesAdapter. download skips files already on the card
 * and otherwise fetches with HttpHelper in an AsyncTask. local maps an entry to its path by name.
 * The adapter checks that path each time it draws a row, so after a refresh the row shows the file
 * as downloaded.
 */
package com.privaria.beauty.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业文件: the files the company shares; a tap downloads one to the card (once).
 */
public class CompanyFilesActivity extends AbsBaseActivity {

	public static final String FILE_DIR = Constants.SDCARD_PATH + "files/";

	/**
	 * Each entry is {name, url, size}; local, download and the adapter read them by these indexes.
	 */
	private final List<String[]> files = new ArrayList<String[]>();
	private FilesAdapter adapter;
	private TextView tvState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_files);
		initBase();
		tvState = (TextView) findViewById(R.id.tv_company_files_state);
		ListView list = (ListView) findViewById(R.id.lv_company_files);
		adapter = new FilesAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(files.get(position));
			}
		});
		load();
	}

	private void load() {
		tvState.setText(R.string.sales_loading);
		GcgHttpClient.getInstance(this).get(UrlInfo.companyFilesInfo(this), null, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject o = new JSONObject(PublicUtils.verifyReturnValue(content));
					// Any resultcode other than "0000" is thrown, so the single catch shows the
					// data error text.
					if (!"0000".equals(o.optString("resultcode"))) {
						throw new Exception(o.optString("resultcode"));
					}
					JSONArray array = o.getJSONArray("files");
					files.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject f = array.getJSONObject(i);
						// name and url are required, and a missing one throws into the data error
						// branch; a missing size becomes an empty string.
						files.add(new String[] { f.getString("name"), f.getString("url"), f.optString("size") });
					}
					// An empty list gets its own message; otherwise the status line is cleared.
					tvState.setText(files.isEmpty() ? getString(R.string.company_files_empty) : "");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					tvState.setText(R.string.sales_data_error);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				tvState.setText(R.string.sales_network_error);
			}
		});
	}

	private static File local(String[] file) {
		// Two entries with the same name share one local file, so the second one counts as already
		// saved.
		return new File(FILE_DIR, file[0]);
	}

	private void download(final String[] file) {
		// An existing file is only reported with its path; nothing is fetched again.
		if (local(file).exists()) {
			ToastOrder.makeText(this, getString(R.string.company_files_saved, local(file).getPath()), Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return new HttpHelper(CompanyFilesActivity.this).downloadStyleFile(file[1], FILE_DIR, file[0]);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Redraws the rows so the tapped file's state switches from its size to downloaded
				// once the file exists.
				adapter.notifyDataSetChanged();
				// A result of 0 is read as success; any other value shows the network error text.
				String text = result == 0 ? getString(R.string.company_files_saved, local(file).getPath())
						: getString(R.string.sales_network_error);
				ToastOrder.makeText(CompanyFilesActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	private class FilesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field is set below rather than only when the row is
			// inflated.
			if (convertView == null) {
				convertView = View.inflate(CompanyFilesActivity.this, R.layout.company_files_item, null);
			}
			String[] file = files.get(position);
			((TextView) convertView.findViewById(R.id.tv_company_file_name)).setText(file[0]);
			((TextView) convertView.findViewById(R.id.tv_company_file_state)).setText(
					local(file).exists() ? getString(R.string.company_files_downloaded) : file[2]);
			return convertView;
		}
	}
}
