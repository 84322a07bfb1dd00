package com.privaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

/**
 * 模块表单: the form of a module that ModuleActivity opens (upload and issue modules). Its
 * controls are the funcs of the module's form (targetId); the preview (FuncDetailActivity)
 * submits it, and this screen closes once it has.
 */
public class ModuleFuncActivity extends AbsFuncActivity {

	/** Request code of the preview (FragmentActivity takes only 16 bits). */
	private static final int REQUEST_SUBMIT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Module module = (Module) bundle.getSerializable("module");
		if (module != null) {
			((TextView) findViewById(R.id.tv_titleName)).setText(module.getName());
		}
	}

	@Override
	public List<Func> getFuncList() {
		return new FuncDB(this).findFuncListByTargetid(targetId);
	}

	@Override
	public void showPreview() {
		if (!codeSubmitControl) {
			ToastOrder.makeText(this, "条码校验未通过", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, FuncDetailActivity.class);
		intent.putExtra("submitId", submitId());
		intent.putExtra("targetId", targetId);
		intent.putExtra("menuType", menuType);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, REQUEST_SUBMIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SUBMIT && resultCode == RESULT_OK) {
			finish();
		}
	}
}
