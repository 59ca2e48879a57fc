/*
 * Exercises the application's crash path by invoking the default uncaught-exception handler
 * directly. It then reads the alarm the handler scheduled and opens DebugActivity from that
 * alarm's intent. A temporary SecurityManager turns System.exit into an exception so the test JVM
 * keeps running, and finally always restores the previous manager.
 */
package com.lorreza.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchApplicationTest {
	
	@Test
	public void crashSchedulesDebugActivityWithTrace() {
		Context app = RuntimeEnvironment.getApplication();
		SecurityManager previous = System.getSecurityManager();
		// checkPermission is left empty so installing this manager and later restoring the
		// previous one are not refused; only exit is blocked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission _perm) {
			}
			
			@Override
			public void checkExit(int _status) {
				throw new SecurityException("exit " + _status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom", new ArithmeticException("root cause")));
		} catch (SecurityException exited) {
			// The handler is expected to exit with status 2.
			assertEquals("exit 2", exited.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to the Intent it saved. That intent must target
		// DebugActivity and carry a trace that includes the cause chain.
		Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(DebugActivity.class.getName(), scheduled.getComponent().getClassName());
		String trace = scheduled.getStringExtra("error");
		assertTrue(trace.contains("IllegalStateException: boom"));
		assertTrue(trace.contains("ArithmeticException: root cause"));
		
		// Starting DebugActivity from the scheduled intent must display exactly that trace.
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, scheduled).setup().get();
		assertEquals(trace, ((TextView) debug.findViewById(R.id.textview1)).getText().toString());
	}
}
