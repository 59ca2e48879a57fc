/*
 * Serves as the app's home screen: it binds the layout's views, wires buttons that open other
 * activities of the app, offers two external plugins through one shared dialog, and sends a
 * feedback form as a GET request through webview2. onCreate runs initialize before
 * initializeLogic, so views, dialogs and preferences exist before the form is hidden and the
 * "denglu" entry is written. The feedback result travels through the feedbackFailed field:
 * webview2's callbacks set it during a load, and the finish callback reads it to choose the result
 * dialog. A game rotation vector listener is registered on create and removed on destroy.
 */
package com.lorreza.translation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Cancelled in onDestroy, so its background thread does not outlive the activity.
	 */
	private Timer _timer = new Timer();
	
	private double counter = 0;
	
	private LinearLayout linear2;
	private LinearLayout linear14;
	private ScrollView vscroll1;
	private HorizontalScrollView hscroll1;
	private LinearLayout linear16;
	private ImageView imageview11;
	private TextView textview4;
	private TextView textview6;
	private TextView textview7;
	private LinearLayout linear1;
	private WebView webview1;
	private Button dwzButton;
	private Button pluginButton;
	private Button ddltjqrButton;
	private Button randomDataButton;
	private Button sjchButton;
	private Button dkjtButton;
	private Button button2;
	private Button chaipButton;
	private Button button5;
	private Button button6;
	private TextView textview5;
	private LinearLayout linear19;
	private EditText edittext1;
	private EditText edittext2;
	private Button button4;
	private WebView webview2;
	
	private AlertDialog.Builder ookk;
	private SharedPreferences dij;
	private AlertDialog.Builder pluginDialog;
	private AlertDialog.Builder ooo;
	private SharedPreferences gonpoPrefs;
	private AlertDialog.Builder unusedDialogBuilderThree;
	private AlertDialog.Builder unusedDialogBuilderTen;
	private AlertDialog.Builder popopoor;
	private AlertDialog.Builder nininpo;
	private SoundPool soundPool;
	private TimerTask opopo;
	private TimerTask unusedTimerTaskTwo;
	private TimerTask unusedTimerTaskThree;
	private MediaPlayer _mp;
	private TimerTask hhjingming;
	private TimerTask unusedTimerTaskFive;
	
	private Intent unusedIntentOne = new Intent();
	private Intent unusedIntentTwo = new Intent();
	private Intent chaipIntent = new Intent();
	private ObjectAnimator unusedAnimator = new ObjectAnimator();
	private Intent dwzIntent = new Intent();
	private Intent randomDataIntent = new Intent();
	private Intent sjchIntent = new Intent();
	private Intent unusedIntentThree = new Intent();
	private Intent unusedIntentFour = new Intent();
	private Intent pluginDownloadIntent = new Intent();
	private Intent unusedIntentFive = new Intent();
	private Intent unusedIntentSix = new Intent();
	private Intent unusedIntentSeven = new Intent();
	private Intent jsdsopehedingdi = new Intent();
	private Intent unusedIntentNine = new Intent();
	private Intent dkjtIntent = new Intent();
	private Intent ddltjqrIntent = new Intent();
	private Intent lposjikjingong = new Intent();
	private Calendar pdepop = Calendar.getInstance();
	private Intent osypeich = new Intent();
	private Intent chuse = new Intent();
	private Intent unusedIntentThirteen = new Intent();
	private Intent pictureIntent = new Intent();
	private Intent dapingIntent = new Intent();
	private Intent papo = new Intent();
	private Intent ufyIntent = new Intent();
	
	private SharedPreferences tpkPrefs;
	private SharedPreferences tpkSettingsPrefs;
	private AlertDialog.Builder unusedDialogBuilderTwo;
	private AlertDialog.Builder dqurerong;
	private SensorManager sensorManager;
	private AlertDialog.Builder unusedDialogBuilderFour;
	private AlertDialog.Builder unusedDialogBuilderFive;
	private AlertDialog.Builder feedbackResultDialog;
	private SensorEventListener _gyroscope_listener;
	/**
	 * Result of the current webview2 load. It is cleared when a page starts, set by a load error
	 * or a main-frame HTTP error, and read when the page finishes.
	 */
	private boolean feedbackFailed;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// Must run before initializeLogic, which uses linear19 and tpkPrefs; both are null until
		// initialize assigns them.
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear14 = (LinearLayout) findViewById(R.id.linear14);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		hscroll1 = (HorizontalScrollView) findViewById(R.id.hscroll1);
		linear16 = (LinearLayout) findViewById(R.id.linear16);
		imageview11 = (ImageView) findViewById(R.id.imageview11);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview6 = (TextView) findViewById(R.id.textview6);
		textview7 = (TextView) findViewById(R.id.textview7);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		webview1 = (WebView) findViewById(R.id.webview1);
		// JavaScript and zoom are enabled on both web views. webview2 needs to load the feedback
		// URL as a full page.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		dwzButton = (Button) findViewById(R.id.a);
		pluginButton = (Button) findViewById(R.id.f);
		ddltjqrButton = (Button) findViewById(R.id.d);
		randomDataButton = (Button) findViewById(R.id.b);
		sjchButton = (Button) findViewById(R.id.c);
		dkjtButton = (Button) findViewById(R.id.g);
		button2 = (Button) findViewById(R.id.button2);
		chaipButton = (Button) findViewById(R.id.e);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		textview5 = (TextView) findViewById(R.id.textview5);
		linear19 = (LinearLayout) findViewById(R.id.linear19);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		button4 = (Button) findViewById(R.id.button4);
		webview2 = (WebView) findViewById(R.id.webview2);
		webview2.getSettings().setJavaScriptEnabled(true);
		webview2.getSettings().setSupportZoom(true);
		ooo = new AlertDialog.Builder(this);
		ookk = new AlertDialog.Builder(this);
		unusedDialogBuilderTwo = new AlertDialog.Builder(this);
		dij = getSharedPreferences("dij", Activity.MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// A missing sensor only shows a toast. The listener is still built and registered below
		// with whatever getDefaultSensor returns.
		if (sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) == null) {
			SketchwareUtil.showMessage(getApplicationContext(), "Gyroscope is not supported on this device");
		}
		dqurerong = new AlertDialog.Builder(this);
		pluginDialog = new AlertDialog.Builder(this);
		unusedDialogBuilderFive = new AlertDialog.Builder(this);
		nininpo = new AlertDialog.Builder(this);
		unusedDialogBuilderTen = new AlertDialog.Builder(this);
		gonpoPrefs = getSharedPreferences("gonpopopopo", Activity.MODE_PRIVATE);
		// Preference file names are case-sensitive, so "tpk" here and "TPK" below are two separate
		// stores.
		tpkSettingsPrefs = getSharedPreferences("tpk", Activity.MODE_PRIVATE);
		unusedDialogBuilderThree = new AlertDialog.Builder(this);
		popopoor = new AlertDialog.Builder(this);
		feedbackResultDialog = new AlertDialog.Builder(this);
		tpkPrefs = getSharedPreferences("TPK", Activity.MODE_PRIVATE);
		unusedDialogBuilderFour = new AlertDialog.Builder(this);
		
		// Reveals the feedback form that initializeLogic hides on start; no code in this class
		// hides it again.
		textview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linear19.setVisibility(View.VISIBLE);
			}
		});
		
		textview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Hands the image URL to whichever app handles ACTION_VIEW. startActivity throws
				// ActivityNotFoundException if no app can open it.
				pictureIntent.setAction(Intent.ACTION_VIEW);
				pictureIntent.setData(Uri.parse("http://images.example/S80916-19101490.jpg"));
				startActivity(pictureIntent);
			}
		});
		
		// A client that only calls super keeps link navigation inside this WebView instead of
		// passing it to an external browser.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				super.onPageStarted(_param1, _param2, _param3);
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				super.onPageFinished(_param1, _param2);
			}
		});
		
		dwzButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each navigation intent is a reused field; setClass overwrites its target on
				// every click, so repeated clicks start the same activity again.
				dwzIntent.setClass(getApplicationContext(), DwzActivity.class);
				startActivity(dwzIntent);
			}
		});
		
		pluginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// pluginDialog is shared with button2. A click resets the title, message and both
				// buttons before creating the dialog, so the dialog shows whatever was set most
				// recently.
				pluginDialog.setTitle("安装插件");
				pluginDialog.setMessage("您需要安装一个16KB的插件，才能使用“强光手电”");
				pluginDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// button2 reuses this intent. Its action and data are overwritten on
						// every click.
						pluginDownloadIntent.setAction(Intent.ACTION_VIEW);
						pluginDownloadIntent.setData(Uri.parse("https://www.lanzous.com/i1ofkch"));
						startActivity(pluginDownloadIntent);
					}
				});
				pluginDialog.setNegativeButton("我已经下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						Intent lanuchintent1;
						lanuchintent1 = getPackageManager().getLaunchIntentForPackage("com.example.xmqgsdt");
						// The plugin may not be installed yet
						if (lanuchintent1 != null) {
							startActivity(lanuchintent1);
						}
					}
				});
				// create() builds a new dialog from the builder's current state, so each click
				// shows a separate dialog instance.
				pluginDialog.create().show();
			}
		});
		
		ddltjqrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ddltjqrIntent.setClass(getApplicationContext(), DdltjqrActivity.class);
				startActivity(ddltjqrIntent);
			}
		});
		
		randomDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				randomDataIntent.setClass(getApplicationContext(), SuijishijuActivity.class);
				startActivity(randomDataIntent);
			}
		});
		
		sjchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				sjchIntent.setClass(getApplicationContext(), SjchActivity.class);
				startActivity(sjchIntent);
			}
		});
		
		dkjtButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dkjtIntent.setClass(getApplicationContext(), DkjtActivity.class);
				startActivity(dkjtIntent);
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Same builder as pluginButton. Every setter is called again here, so no text or
				// listener from the other plugin's dialog carries over.
				pluginDialog.setTitle("安装插件");
				pluginDialog.setMessage("您需要安装一个60KB的插件，才能使用“文字转语音”。");
				pluginDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						pluginDownloadIntent.setAction(Intent.ACTION_VIEW);
						pluginDownloadIntent.setData(Uri.parse("http://downloads.example/qwertyuiop"));
						startActivity(pluginDownloadIntent);
					}
				});
				pluginDialog.setNegativeButton("我已经下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						Intent lanuchintent1;
						lanuchintent1 = getPackageManager().getLaunchIntentForPackage("com.lorreza.wzzyy");
						// The plugin may not be installed yet
						if (lanuchintent1 != null) {
							startActivity(lanuchintent1);
						}
					}
				});
				pluginDialog.create().show();
			}
		});
		
		chaipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				chaipIntent.setClass(getApplicationContext(), ChaipActivity.class);
				startActivity(chaipIntent);
			}
		});
		
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ufyIntent.setClass(getApplicationContext(), UfyActivity.class);
				startActivity(ufyIntent);
			}
		});
		
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dapingIntent.setClass(getApplicationContext(), DapingActivity.class);
				startActivity(dapingIntent);
			}
		});
		
		// Each click starts a new load in webview2, which drives the client callbacks below. Empty
		// fields are still sent, as empty title and text values.
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The two field texts are percent-encoded, title first. For example, a title "a b"
				// gives "title=a%20b" in the query.
				webview2.loadUrl("http://feedback.example/index.php?fs=1&title=".concat(Uri.encode(edittext1.getText().toString()).concat("&text=反馈内容："
				.concat(Uri.encode(edittext2.getText().toString()).concat("&to=help@mail.example")))));
			}
		});
		
		webview2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				// Reset at the start of each load so that a failure from an earlier send does not
				// mark this one as failed.
				feedbackFailed = false;
				SketchwareUtil.showMessage(getApplicationContext(), "正在加载请稍后(大约需要6秒)");
				super.onPageStarted(_param1, _param2, _param3);
			}
			
			@Override
			public void onReceivedError(WebView _param1, int _param2, String _param3, String _param4) {
				// Covers failures where no response arrives, such as no network or a failed host
				// lookup.
				feedbackFailed = true;
			}
			
			@Override
			public void onReceivedHttpError(WebView _param1, WebResourceRequest _param2, WebResourceResponse _param3) {
				// The |= keeps an earlier failure. Errors on images, scripts or other subresources
				// are ignored; only the main document decides the result.
				feedbackFailed |= _param2.isForMainFrame();
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				// Runs after any finished load in webview2. A failed request or an error page
				// reports failure.
				feedbackResultDialog.setTitle(feedbackFailed ? "发送失败" : "发送成功");
				feedbackResultDialog.setMessage(feedbackFailed ? "反馈信息发送失败，请稍后再试。" : "反馈信息已经发送到help@mail.example，感谢反馈！");
				// An empty handler still gives the dialog an OK button, and tapping it dismisses
				// the dialog.
				feedbackResultDialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
					
					}
				});
				feedbackResultDialog.create().show();
				super.onPageFinished(_param1, _param2);
			}
		});
		_gyroscope_listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent _param1) {
				// Inside this method the local array R hides the generated resource class R. Both
				// matrices are 4x4 (16 entries), a size that getRotationMatrixFromVector and
				// remapCoordinateSystem accept.
				float[] R = new float[16];
				float[] remapR = new float[16];
				float mValuesOrientation[] = new float[3];
				
				// Rotation matrix from the rotation vector.
				SensorManager.getRotationMatrixFromVector(R, _param1.values);
				
				// Remap the axes: X stays, Y becomes Z
				SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z,
				remapR);
				
				// Get the orientation of the device (azimuth, pitch, roll) based on the Rotation Matrix
				SensorManager.getOrientation(remapR, mValuesOrientation);
				
				// getOrientation gives radians in the order azimuth, pitch, roll; for example a
				// pitch of π/2 becomes 90.0 degrees.
				for (int i=0; i < 3; i++) {
					mValuesOrientation[i] = (float)Math.toDegrees(mValuesOrientation[i]);
				}
				
				final float mAzimuth = mValuesOrientation[0];
				
				final float mPitch = mValuesOrientation[1];
				
				final float mRoll = mValuesOrientation[2];
				
			}
			
			@Override
			public void onAccuracyChanged(Sensor _param1, int _param2) {}
		};
		
		// SENSOR_DELAY_NORMAL sets the event rate. onDestroy unregisters this same listener
		// object.
		sensorManager.registerListener(_gyroscope_listener, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private void initializeLogic() {
		counter = 0;
		// The feedback form starts hidden until textview6 is tapped.
		linear19.setVisibility(View.GONE);
		// commit() writes synchronously, so the value is stored before this method returns. Each
		// creation of this activity resets the entry to "no".
		tpkPrefs.edit().putString("denglu", "no").commit();
	}
	
	@Override
	protected void onDestroy() {
		// Stops sensor events from reaching a destroyed activity; this has to happen before
		// super.onDestroy tears it down.
		sensorManager.unregisterListener(_gyroscope_listener);
		_timer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Uses the application context, so the toast does not keep a reference to this activity.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Fills the array with x then y, in pixels, relative to the window rather than the screen.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// The bound covers both ends: min 3, max 5 gives nextInt(3), which is 0 to 2, and adding 3
		// yields 3 to 5. If max is less than min, the bound is zero or negative and nextInt throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can keep positions whose value is false once they are unchecked, so
		// each entry's value is tested. Checked positions are returned as doubles.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Scales by the screen density: 10 dp at density 2.0 gives 20.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Read from the current display metrics, so the width and height swap when the
		// configuration rotates.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
