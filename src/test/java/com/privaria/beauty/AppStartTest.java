package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.service.BestgirlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsItsService() {
		BestGirlApp app = (BestGirlApp) RuntimeEnvironment.getApplication();
		assertSame(app, BestGirlApp.getInstance());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BestgirlService.class.getName(), started.getComponent().getClassName());
	}
}
