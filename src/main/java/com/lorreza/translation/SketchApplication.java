/*
 * Installs a process-wide crash handler when the application is created. On any uncaught
 * exception, it uses AlarmManager to schedule DebugActivity with the stack trace in the "error"
 * extra, then kills its own process so the activity opens in a new one. getStackTrace turns the
 * throwable into that text.
 */
package com.lorreza.translation;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SketchApplication extends Application {
	
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	@Override
	public void onCreate() {
		// Keeps the previous default handler before it is replaced.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			
			@Override
			public void uncaughtException(Thread _thread, Throwable _exception) {
				Intent intent = new Intent(getApplicationContext(), DebugActivity.class);
				// CLEAR_TASK clears the activity's task before DebugActivity starts.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("error", getStackTrace(_exception));
				// FLAG_ONE_SHOT lets the pending intent be sent only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(SketchApplication.this.getApplicationContext(), 11111, intent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, pendingIntent);
				// The alarm is held by the system alarm service, so it still fires after this
				// process is killed.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(2);
				
				uncaughtExceptionHandler.uncaughtException(_thread, _exception);
			}
		});
		super.onCreate();
	}
	
	/**
	 * Prints the throwable with its chain of causes, outermost first. A null argument yields an
	 * empty string.
	 */
	private String getStackTrace(final Throwable th) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		if (th != null) {
			th.printStackTrace(printWriter);
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}
}
