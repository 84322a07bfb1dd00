/*
 * Lets the user set a daily exercise goal as a step count and a calorie count, which are kept
 * matched through a calories-per-step rate. onCreate reads the user's saved settings from a
 * SharedPreferences file named "sports" plus the user id and derives walking and running rates
 * from the saved weight. It then calls init, isSet and listener in that order. The Next button
 * writes steps, calories and level back to the same file, then either closes the screen (setting
 * extra 1) or moves on to SlimGirlMonitorDevice; the Back button returns to SlimGirlType.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;

public class SlimGirlGoal extends Activity implements View.OnClickListener
{
	private BestGirlApp mBestGirlApp;

	private ColorStateList csl;
	private ColorStateList csls;

	private static double METRIC_RUNNING_FACTOR = 1.02784823;
	private static double IMPERIAL_RUNNING_FACTOR = 0.75031498;
	/**
	 * Step lengths for walking (mStepLength) and running (rStepLength), used only in the per-step
	 * calorie rates computed in onCreate.
	 */
	private static int mStepLength = 60;
	private static int rStepLength = 70;
	private static double METRIC_WALKING_FACTOR = 0.708;
	private static double IMPERIAL_WALKING_FACTOR = 0.517;

	private boolean walk = false;
	private boolean run = true;

	private EditText editStep;
	private EditText editCalories;

	private Button buttonLast;
	private Button buttonOk;

	private RadioGroup radioGroup;
	private RadioButton radioMild;
	private RadioButton radioStrengthen;
	private RadioButton radioCrazy;

	private TextView textMild;
	private TextView textStrengthen;
	private TextView textCrazy;

	private int step;
	private int calories;
	/**
	 * Calories per step while walking and while running; set once in onCreate and used to turn
	 * steps into calories and back.
	 */
	private double walkCalories;
	private double runCalories;
	private int weigh;
	/**
	 * The "setting" extra: 1 opens the screen to edit an existing goal (Back hidden, Next saves
	 * and closes); any other value runs it as a setup step.
	 */
	private int setNum;
	/**
	 * Level picked on this screen through the radio group (1 mild, 2 strengthen, 3 crazy); it
	 * stays 0 until a level is checked here.
	 */
	private int sportsStyle;
	/**
	 * Level loaded from preferences; 0 means none has been saved, and isSet then fills in a
	 * default goal.
	 */
	private int sportStyle;
	/**
	 * Loaded activity type: 0 selects the walking rate and 1 the running rate; any other value
	 * makes every conversion below do nothing.
	 */
	private int type;
	/**
	 * Shared by both text watchers, so a value one watcher writes into the other field is not
	 * converted back again.
	 */
	private int editChange = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_sports_goal);

		mBestGirlApp = (BestGirlApp) this.getApplication();

		setNum = getIntent().getExtras().getInt("setting");
		Log.e("setNum>>>", "" + setNum);
		SharedPreferences sharedPreferences = getSharedPreferences("sports" + mBestGirlApp.getBestgirlUser().getUid(),
				Context.MODE_PRIVATE);

		type = sharedPreferences.getInt("type", 0);
		Log.e("type>>>", "" + type);
		weigh = sharedPreferences.getInt("weight", 0);
		sportStyle = sharedPreferences.getInt("sportStyle", 0);

		step = sharedPreferences.getInt("editStep", 0);
		calories = sharedPreferences.getInt("editCalories", 0);

		// The fields start at 0, so += acts as plain assignment. With weigh 50 the walking rate is
		// 0.517 × 110 × 60 / 63360 ≈ 0.0539 and the running rate 0.7503 × 110 × 70 / 63360 ≈
		// 0.0912. A weight of 0 gives rates of 0; the divisions below then yield Infinity, which
		// the int casts turn into Integer.MAX_VALUE.
		walkCalories += (((((IMPERIAL_WALKING_FACTOR * (2.2 * weigh)) * mStepLength) / 63360.0)));
		runCalories += (((((IMPERIAL_RUNNING_FACTOR * (2.2 * weigh)) * rStepLength) / 63360.0)));

		Log.e("walkCalories:", walkCalories + "|runCalories:" + runCalories);

		// isSet fills the fields and checks the saved radio button before listener registers any
		// listeners. Because of that order, restoring saved values triggers no recalculation and
		// leaves sportsStyle at 0.
		init();
		isSet();
		listener();
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void init()
	{
		editStep = (EditText) this.findViewById(R.id.edit_step);
		editCalories = (EditText) this.findViewById(R.id.edit_calories);

		buttonLast = (Button) this.findViewById(R.id.last_step);
		buttonOk = (Button) this.findViewById(R.id.next_step);

		radioMild = (RadioButton) this.findViewById(R.id.sports_mild);
		radioStrengthen = (RadioButton) this.findViewById(R.id.sports_strengthen);
		radioCrazy = (RadioButton) this.findViewById(R.id.sports_crazy);

		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);

		textMild = (TextView) this.findViewById(R.id.text_mild);
		textStrengthen = (TextView) this.findViewById(R.id.text_strengthen);
		textCrazy = (TextView) this.findViewById(R.id.text_crazy);

		radioMild.setOnClickListener(this);
		radioStrengthen.setOnClickListener(this);
		radioCrazy.setOnClickListener(this);

		buttonLast.setOnClickListener(this);
		buttonOk.setOnClickListener(this);

		// In edit mode there is no previous step, so Back is hidden and Next reads as "done".
		if (setNum == 1)
		{
			buttonLast.setVisibility(View.GONE);
			buttonOk.setText("完成");
		}

		// Highlight and normal colours for the level labels, swapped by the radio group listener.
		Resources resource = getBaseContext().getResources();
		csl = resource.getColorStateList(R.color.ischeck_yes);
		csls = resource.getColorStateList(R.color.ischeck_no);
	}

	/**
	 * With no saved level it defaults to a 400 calorie goal and derives the steps from it, e.g.
	 * 400 / 0.0539 → 7427 walking steps at weigh 50. For levels 1 to 3 it checks the matching
	 * radio button and shows the saved numbers as stored.
	 */
	private void isSet()
	{
		switch (sportStyle)
		{
		case 0:
			if (type == 0)
			{
				int stepNum = (int) (400 / walkCalories);
				editStep.setText(String.valueOf(stepNum));
				editCalories.setText(String.valueOf(400));
			}
			if (type == 1)
			{
				int stepNum = (int) (400 / runCalories);
				editStep.setText(String.valueOf(stepNum));
				editCalories.setText(String.valueOf(400));
			}

			// Puts the cursor after the text so typing appends to the prefilled number.
			editStep.setSelection(editStep.getText().toString().length());
			editCalories.setSelection(editCalories.getText().toString().length());
			break;
		case 1:
			radioMild.setSelected(true);
			radioMild.setChecked(true);
			editStep.setText(String.valueOf(step));
			editCalories.setText(String.valueOf(calories));
			break;
		case 2:
			radioStrengthen.setSelected(true);
			radioStrengthen.setChecked(true);
			editStep.setText(String.valueOf(step));
			editCalories.setText(String.valueOf(calories));
			break;
		case 3:
			radioCrazy.setSelected(true);
			radioCrazy.setChecked(true);
			editStep.setText(String.valueOf(step));
			editCalories.setText(String.valueOf(calories));
			break;
		default:
			break;
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.next_step:
			int numberStep;
			int numberCalories;
			// An empty field is saved as 0 rather than parsed; text that is no int leaves the
			// screen open.
			try
			{
			if ("".equals(editStep.getText().toString()))
			{
				numberStep = 0;
			}
			else
			{
				numberStep = Integer.parseInt(editStep.getText().toString());
			}
			if ("".equals(editCalories.getText().toString()))
			{
				numberCalories = 0;
			}
			else
			{
				numberCalories = Integer.parseInt(editCalories.getText().toString());
			}
			}
			catch (NumberFormatException e)
			{
				break;
			}

			// Edit mode: save the goal and close, returning to whatever screen opened this one.
			if (setNum == 1)
			{
				SharedPreferences sharedPreferences = getSharedPreferences("sports" + mBestGirlApp.getBestgirlUser().getUid(),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putInt("editStep", numberStep);
				editor.putInt("editCalories", numberCalories);
				// sportsStyle is assigned only in the radio group listener, so it stays 0 unless
				// the user checks a level here; the saved level is then kept.
				editor.putInt("sportStyle", sportsStyle != 0 ? sportsStyle : sportStyle);
				editor.commit();
				finish();
			}
			else
			{

				// Setup mode: save the goal and continue to the next screen of the flow.
				SharedPreferences sharedPreferences = getSharedPreferences("sports" + mBestGirlApp.getBestgirlUser().getUid(),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putInt("editStep", numberStep);
				editor.putInt("editCalories", numberCalories);
				// Here the level is stored exactly as picked on this screen, so 0 if no radio
				// button was checked.
				editor.putInt("sportStyle", sportsStyle);
				editor.commit();

				// Passes setting 0, the same value this screen treats as setup mode.
				Intent runIntent = new Intent(this, SlimGirlMonitorDevice.class);

				Bundle bundle = new Bundle();
				bundle.putInt("setting", 0);
				runIntent.putExtras(bundle);
				startActivity(runIntent);

				finish();
			}
			break;
		// Back is only visible outside edit mode; it restarts SlimGirlType with setting 0 and
		// closes this screen.
		case R.id.last_step:
			Intent lastIntent = new Intent(this, SlimGirlType.class);
			Bundle bundle = new Bundle();
			bundle.putInt("setting", 0);
			lastIntent.putExtras(bundle);
			startActivity(lastIntent);

			finish();
			break;
		}
	}

	private void listener()
	{
		// Each level sets a fixed calorie target (1: 400, 2: 650, 3: 900), highlights its label
		// and records the level in sportsStyle. Writing steps first and calories second sends both
		// writes through the text watchers, and the calorie write decides the result. E.g. for
		// level 2 running at weigh 50, the steps become 650 / 0.0912 → 7128 and the calories 650.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup grop, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.sports_mild:
					textMild.setTextColor(csl);
					textStrengthen.setTextColor(csls);
					textCrazy.setTextColor(csls);

					sportsStyle = 1;

					if (type == 0)
					{
						int stepNum = (int) (400 / walkCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(400));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
					if (type == 1)
					{
						int stepNum = (int) (400 / runCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(400));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}

					break;
				case R.id.sports_strengthen:
					textMild.setTextColor(csls);
					textStrengthen.setTextColor(csl);
					textCrazy.setTextColor(csls);

					sportsStyle = 2;

					if (type == 0)
					{
						int stepNum = (int) (650 / walkCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(650));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
					if (type == 1)
					{
						int stepNum = (int) (650 / runCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(650));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}

					break;
				case R.id.sports_crazy:
					textMild.setTextColor(csls);
					textStrengthen.setTextColor(csls);
					textCrazy.setTextColor(csl);

					sportsStyle = 3;

					if (type == 0)
					{
						int stepNum = (int) (900 / walkCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(900));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
					if (type == 1)
					{
						int stepNum = (int) (900 / runCalories);
						editStep.setText(String.valueOf(stepNum));
						editCalories.setText(String.valueOf(900));
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
					break;
				}
			}
		});

		editStep.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// When the user types a step count, the counter goes 0 → 1, and steps × rate is
			// written as calories. That write fires the calorie watcher, which sees 2, resets the
			// counter to 0 and converts nothing, so the fields don't keep rewriting each other.
			// E.g. 1000 walking steps at weigh 50 → 53 kcal. An empty field changes neither the
			// counter nor the other field.
			public void afterTextChanged(Editable s)
			{
				if (!"".equals(editStep.getText().toString()))
				{
					editChange++;
					if (editChange == 2)
					{
						editChange = 0;
					}
					else
					{
						int stepNumber;
						try
						{
							stepNumber = Integer.parseInt(editStep.getText().toString());
						}
						catch (NumberFormatException e)
						{
							// A number too large for an int, or other unparsable text, resets the
							// counter so the next edit starts from 0.
							editChange = 0;
							return;
						}
						if (type == 0)
						{
							int stepNum = (int) (stepNumber * walkCalories);
							editCalories.setText(String.valueOf(stepNum));
						}
						if (type == 1)
						{
							int stepNum = (int) (stepNumber * runCalories);
							editCalories.setText(String.valueOf(stepNum));
						}

						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
				}
			}
		});

		editCalories.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Mirrors the step watcher: calories / rate becomes the step count, e.g. 100 kcal
			// walking at weigh 50 → 1856 steps. The echo from the step watcher is swallowed by the
			// same shared counter.
			public void afterTextChanged(Editable s)
			{
				if (!"".equals(editCalories.getText().toString()))
				{
					editChange++;
					if (editChange == 2)
					{
						editChange = 0;
					}
					else
					{
						int caloriesNumber;
						try
						{
							caloriesNumber = Integer.parseInt(editCalories.getText().toString());
						}
						catch (NumberFormatException e)
						{
							editChange = 0;
							return;
						}
						if (type == 0)
						{
							int caloriesNum = (int) (caloriesNumber / walkCalories);
							editStep.setText(String.valueOf(caloriesNum));
						}
						if (type == 1)
						{
							int caloriesNum = (int) (caloriesNumber / runCalories);
							editStep.setText(String.valueOf(caloriesNum));
						}

						// Both fields may have been rewritten in code, so their cursors are moved
						// back to the end of the text.
						editStep.setSelection(editStep.getText().toString().length());
						editCalories.setSelection(editCalories.getText().toString().length());
					}
				}

			}
		});
	}
}
