/*
 * Robolectric tests that drive the launcher activity, which must be MainActivity. Each test starts
 * from a freshly set-up activity, clicks views by id, idles the main looper so posted work runs,
 * then checks started intents, dialogs, toasts, preferences and WebView loads. The click,
 * nextStarted and answer helpers share the activity field set in launch, and checkPlugin and
 * feedbackResult chain them into multi-step scenarios. The last tests cover sensor listener
 * cleanup and two public helpers on the activity.
 */
package com.lorreza.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.hardware.SensorManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	private Context app;
	private ActivityController<? extends Activity> controller;
	private MainActivity activity;
	
	@Before
	public void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.lorreza.translation");
		// The class comes from the manifest's launcher entry rather than being named here, so the
		// cast below fails if the launcher activity is another class.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (MainActivity) controller.get();
	}
	
	private void click(int _id) {
		activity.findViewById(_id).performClick();
		// Idling runs any callbacks the click posted to the main looper before the caller inspects
		// the results.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private Intent nextStarted() {
		// Each call consumes one recorded intent, so repeated calls walk the started activities in
		// order and return null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void startsWithFormHiddenAndLoginReset() {
		assertTrue(app instanceof SketchApplication);
		assertEquals(View.GONE, activity.findViewById(R.id.linear19).getVisibility());
		// Startup is expected to store "no" under key "denglu" in the preferences file "TPK".
		assertEquals("no", app.getSharedPreferences("TPK", Context.MODE_PRIVATE).getString("denglu", ""));
		// No gyroscope is present in the test environment, so startup is expected to show this
		// toast.
		assertTrue(ShadowToast.showedToast("Gyroscope is not supported on this device"));
	}
	
	@Test
	public void featureButtonsOpenTheirScreens() {
		// ids and screens are parallel arrays: the button at index i must start the screen at
		// index i.
		int[] ids = {R.id.a, R.id.d, R.id.b, R.id.c, R.id.g, R.id.e, R.id.button5, R.id.button6};
		Class<?>[] screens = {DwzActivity.class, DdltjqrActivity.class, SuijishijuActivity.class, SjchActivity.class,
			DkjtActivity.class, ChaipActivity.class, UfyActivity.class, DapingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Each screen is also built from its started intent, and its title must be the class
			// name without "Activity"; for example, DwzActivity must show "Dwz".
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertEquals(screens[i].getSimpleName().replace("Activity", ""), screen.getTitle().toString());
		}
	}
	
	@Test
	public void pluginDialogsDownloadOrLaunchWhenInstalled() {
		checkPlugin(R.id.f, "https://www.lanzous.com/i1ofkch", "com.example.xmqgsdt");
		checkPlugin(R.id.button2, "http://downloads.example/qwertyuiop", "com.lorreza.wzzyy");
	}
	
	private void checkPlugin(int _button, String _download, String _plugin) {
		// The same dialog is answered three times: positive opens the download link, negative with
		// the plugin absent starts nothing, and negative after the plugin is installed starts it.
		answer(_button, AlertDialog.BUTTON_POSITIVE);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(_download), view.getData());
		
		answer(_button, AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		
		// Registering an activity with a MAIN/LAUNCHER filter gives the package manager a launch
		// intent for the plugin package, and the negative button must start exactly that
		// component.
		ComponentName main = new ComponentName(_plugin, _plugin + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		answer(_button, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main, nextStarted().getComponent());
	}
	
	private void answer(int _button, int _which) {
		click(_button);
		// Only the latest dialog is read, so each click must open a new one; the title check
		// confirms it is the plugin dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装插件", shadowOf(dialog).getTitle().toString());
		dialog.getButton(_which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void pictureLinkOpensInBrowser() {
		click(R.id.textview7);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://images.example/S80916-19101490.jpg"), view.getData());
	}
	
	@Test
	public void feedbackSendsTitleAndContent() {
		click(R.id.textview6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear19).getVisibility());
		((EditText) activity.findViewById(R.id.edittext1)).setText("a&b #1");
		((EditText) activity.findViewById(R.id.edittext2)).setText("100% 崩溃");
		WebView webview2 = activity.findViewById(R.id.webview2);
		shadowOf(webview2).performSuccessfulPageLoadClientCallbacks();
		click(R.id.button4);
		// Parsing the last loaded URL decodes its query. The assertions therefore check that "&",
		// "#", "%" and Chinese text survive encoding, and that the content gains its fixed prefix.
		Uri sent = Uri.parse(shadowOf(webview2).getLastLoadedUrl());
		assertEquals("a&b #1", sent.getQueryParameter("title"));
		assertEquals("反馈内容：100% 崩溃", sent.getQueryParameter("text"));
		assertEquals("help@mail.example", sent.getQueryParameter("to"));
		assertEquals("正在加载请稍后(大约需要6秒)", ShadowToast.getTextOfLatestToast());
		assertEquals("发送成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Outcome table: an HTTP error in a subframe alone still counts as success, while a
		// main-frame HTTP error or any onReceivedError counts as failure.
		assertEquals("发送成功", feedbackResult(webview2, false, false));
		assertEquals("发送失败", feedbackResult(webview2, null, true));
		assertEquals("发送失败", feedbackResult(webview2, true, false));
		assertEquals("发送成功", feedbackResult(webview2, null, false));
	}
	
	/** Runs a page load: an error page for the main frame (true) or a part of it (false), then a failed request. */
	private String feedbackResult(WebView _webview, Boolean _errorPageInMainFrame, boolean _failed) {
		WebViewClient client = shadowOf(_webview).getWebViewClient();
		client.onPageStarted(_webview, "http://feedback.example/", null);
		// Every method call on the proxy returns the flag, so isForMainFrame reports it; the
		// response argument is passed as null.
		if (_errorPageInMainFrame != null) {
			client.onReceivedHttpError(_webview, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (_proxy, _method, _args) -> _errorPageInMainFrame), null);
		}
		if (_failed) {
			client.onReceivedError(_webview, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://feedback.example/");
		}
		client.onPageFinished(_webview, "http://feedback.example/");
		// The result is the title of whichever dialog onPageFinished showed last.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}
	
	@Test
	public void sensorListenerReleasedOnDestroy() {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		// Startup registers exactly one sensor listener, and destroying the activity through the
		// controller must unregister it.
		assertEquals(1, sensors.getListeners().size());
		controller.destroy();
		assertTrue(sensors.getListeners().isEmpty());
	}
	
	@Test
	public void helperRules() {
		Set<Integer> seen = new HashSet<>();
		// 200 draws over 1..3 must hit every value, which proves both bounds are inclusive; a
		// given value is missed only with probability (2/3)^200.
		for (int i = 0; i < 200; i++) seen.add(activity.getRandom(1, 3));
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), seen);
		try {
			// A reversed range must throw IllegalArgumentException; fail runs only if the call
			// returns.
			activity.getRandom(3, 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Checking 0, 1 and 2, then unchecking 1, leaves positions 0 and 2, which come back as
		// doubles in ascending order.
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(1, false);
		list.setItemChecked(2, true);
		assertEquals(Arrays.asList(0.0, 2.0), activity.getCheckedItemPositionsToArray(list));
	}
}
