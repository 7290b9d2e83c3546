package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


public class IntroActivityTest extends BackendTest {

	@Test
	public void withoutCredentialsOpensStartLogin() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		settle(intro);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
