/*
 * Clears the sport code's static singletons and the static step count through reflection, so the
 * next getInstance call builds fresh objects; each sport test class here calls reset first in its
 * @Before.
 */
package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.db.SportDatabase;
import com.privaria.beauty.zuimei.sport.db.SportDb;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;
import com.privaria.beauty.zuimei.sport.pedometer.TimingManager;

import org.robolectric.util.ReflectionHelpers;

/** The sport part keeps process-wide singletons; each test starts from a new process's state. */
class Sport {
	static void reset() {
		// Fields are set by name, so renaming any of them fails this at run time, not at compile
		// time.
		ReflectionHelpers.setStaticField(SportDb.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SportDatabase.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SporterBundle.class, "mInstance", null);
		ReflectionHelpers.setStaticField(TimingManager.class, "mTimingManager", null);
		StepService.mSteps = 0;
	}
}
