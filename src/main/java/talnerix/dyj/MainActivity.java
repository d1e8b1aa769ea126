/*
 * Launch activity that gates a game engine behind an update check and a remote index lookup, then
 * forwards lifecycle events to the SDK and the engine. onCreate reads the app meta-data and, when
 * privacy was already agreed, starts checkApkUpdate; the splash's success callback initializes the
 * SDK. An update result of 1 leads to checkIndexURL, which downloads a JSON index, keeps its
 * "nativeUrl" and calls initEngine, which builds the engine view, adds it to the screen and takes
 * a wake lock. A missing network shows a settings dialog whose return re-runs the update check
 * through onActivityResult. The flags indexInited, indexIniting and isEngineInited keep each stage
 * from starting twice.
 */
package talnerix.dyj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.platform.CPSDK;

import galritro.platform.CPISDKListener;
import galritro.platform.CPSDKBridge;
import galritro.platform.JSEvent;
import galritro.platform.OSSDK;
import galritro.platform.RuntimeProxy;
import galritro.platform.utils.UIUtil;
import galritro.utils.PermissionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

	/**
	 * Both the request code of the network settings dialog and the updater value meaning
	 * "continue": 1 goes on to the index or engine, any other value finishes the activity.
	 */
	public static final int AR_CHECK_UPDATE = 0x01;

	public static SplashDialog mSplashDialog;
	/**
	 * Non-null while a network dialog is pending, which makes settingNetwork return early; reset
	 * only after the settings button starts its intent.
	 */
	AlertDialog.Builder pBuilder = null;
	private IPlugin mPlugin = null;
	private IPluginRuntimeProxy mProxy = null;
	private static final int EXTERNAL_STORAGE_REQ_CODE = 1;
	private CPSDKBridge cpsdkBridge;
	private ApplicationInfo appInfo = null;

	/**
	 * Set once "nativeUrl" has been read from the index.
	 */
	private boolean indexInited = false;

	/**
	 * True while an index download is in flight, so overlapping calls return at once.
	 */
	private boolean indexIniting = false;

	/**
	 * Set at the end of initEngine; lifecycle methods touch the plugin and wake lock only when it
	 * is true.
	 */
	private boolean isEngineInited = false;

	/**
	 * Empty until the index download supplies "nativeUrl"; initEngine passes it as the gameUrl
	 * option.
	 */
	private String gameURL = "";

	/**
	 * Runs from the splash's success callback; the listener is set before init inside the same
	 * main-thread task.
	 */
	private void initSDK() {

		CPSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CPSDK.setSDKListener(new CPISDKListener());
				CPSDK.init(MainActivity.this);
			}
		});

	}

	private PowerManager.WakeLock mWakeLock;

	/**
	 * Immersive sticky full screen; on Android P and later the window may also draw into
	 * short-edge display cutouts. Reapplied in onResume.
	 */
	private void setFullScreen() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(params);
		}
	}

	//检查更新
	public void checkApkUpdate(Context context) {
		// config.ini has to be loaded first, because the overload below reads IsHandleUpdateAPK
		// and isOpenNetwork reads m_bCheckNetwork from it.
		InputStream is = this.getClass().getResourceAsStream("/assets/" + "config.ini");
		config.GetInstance().init(is);
		checkApkUpdate(context, new ValueCallback<Integer>() {
			@Override
			public void onReceiveValue(Integer value) {
				// 1 继续游戏，否则关闭游戏
				if (value == AR_CHECK_UPDATE) {
					// The engine takes the game URL only at its start, so a URL not fetched yet is
					// fetched first and the fetch starts the engine.
					if (indexInited) {
						initEngine();
					} else {
						checkIndexURL(MainActivity.this);
					}
				} else {
					// Any value other than 1 closes the game.
					MainActivity.this.finish();
				}
			}
		});
	}

	public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
		// Without a network the callback never runs; the flow resumes through the settings dialog
		// and onActivityResult.
		if (!isOpenNetwork(context)) {
			settingNetwork(context, AR_CHECK_UPDATE);
			return;
		}
		// The default "0" skips the updater and reports 1, which goes on to the engine at once.
		if ("0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
			Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
			callback.onReceiveValue(1);
			return;
		}

		Log.e("0", "==============Java流程 checkApkUpdate");
		// Both updater callbacks hand their value straight to the caller's callback, which
		// compares it with 1.
		new AutoUpdateAPK(context, new ValueCallback<Integer>() {
			public void onReceiveValue(Integer value) {
				callback.onReceiveValue(value);
			}
		}, new ValueCallback<Integer>() {
			public void onReceiveValue(Integer value) {
				Log.e("", ">>>>>>>>>>>>>>>>>>");
				callback.onReceiveValue(value);

			}
		});
	}

	public void checkIndexURL(Context context) {
		if (indexInited) {
			return;
		}

		if (indexIniting) return;
		// Set before the background task starts, so a second call during the download returns at
		// the check above.
		indexIniting = true;
		if(isOpenNetwork(context)){
			new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					try {
						long ts = System.currentTimeMillis();
						String indexStr = appInfo.metaData.getString("indexUrl");
						// Appends the current time in milliseconds as the query, so each request
						// URL differs, e.g. indexUrl?<millis>.
						URL url = new URL(indexStr + "?" + ts);
						BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), Charset.forName("UTF-8")));
						StringBuilder builder = new StringBuilder();
						int cp;
						try {
							// Reads char by char from the UTF-8 decoded stream until end of
							// stream.
							while ((cp = reader.read()) != -1) {
								builder.append((char) cp);
							}
						} finally {
							reader.close();
						}
						try {
							return new JSONObject(builder.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Null after a read or parse failure, which onPostExecute turns into the
					// network dialog.
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					JSONObject jsObj = (JSONObject) result;
					if (result != null) {
						try {
							// A JSON without "nativeUrl" throws here: the error is logged,
							// indexInited stays false, no dialog appears, and onResume retries
							// later.
							gameURL = jsObj.getString("nativeUrl");
							indexInited = true;
							initEngine();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						settingNetwork(context, AR_CHECK_UPDATE);
					}
					// Cleared on every outcome, so a retry can start.
					indexIniting = false;
				}
			}.execute();
		}else {
			// Cleared before the dialog, so the call made after its return is not blocked.
			indexIniting = false;
			settingNetwork(context, AR_CHECK_UPDATE);
		}

	}

	public void initEngine() {

		if (isEngineInited) return;

		OSSDK.initialize(this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Released in onPause and onDestroy, reacquired in onResume. Not reference counted: when this
		// runs before onResume, the second acquire must not outlive the next release.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
		// Non-counted, so the single release in onPause frees the lock even after repeated
		// acquires in onResume.
		this.mWakeLock.setReferenceCounted(false);
		this.mWakeLock.acquire();


		// 创建一个游戏Runtime代理
		// implements IPluginRuntimeProxy
		mProxy = new RuntimeProxy(this);
		mPlugin = new GameEngine(this);
		// 设置游戏Runtime代理

		CPSDKBridge.mPlugin = mPlugin;

		// The proxy and options are set before game_plugin_init is called.
		mPlugin.game_plugin_set_runtime_proxy(mProxy);
		// 设置游戏配置
		mPlugin.game_plugin_set_option("localize", "false");
		mPlugin.game_plugin_set_option("gameUrl", gameURL);
		// 初始化游戏插件
		mPlugin.game_plugin_init(0x5);
		// 获取游戏插件View
		View gameview = mPlugin.game_plugin_get_view();
		// 设置屏幕显示游戏插件View
		// Under any layer already added, such as the watermark shown at init.
		((ViewGroup) findViewById(android.R.id.content)).addView(gameview, 0);
		// Shared through OSSDK so other code can reach the engine view.
		OSSDK.gameView = gameview;

		setFullScreen();

		// Set only after the view is on screen, which arms the plugin calls in the lifecycle
		// methods.
		isEngineInited = true;

		// From here on, UIUtil toasts use this activity's context.
		UIUtil.registerDefaultContext(this);
	}

	/**
	 * With network checking off in config.ini, it always reports connected. Otherwise the active
	 * network must be both available and connected, and no active network gives false.
	 */
	public boolean isOpenNetwork(Context context) {
		if( !config.GetInstance().m_bCheckNetwork) //不检查网络时视为有网络
		{
			return true;
		}
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected();
		}

		return false;
	}

	//检查网络及更新后回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from the settings dialog re-runs the whole check, network test included.
		if (requestCode == AR_CHECK_UPDATE) {
			checkApkUpdate(MainActivity.this);
		} else {
			super.onActivityResult(
					requestCode, resultCode, data);
			CPSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so the back key does not finish the activity by default; CPSDK
		// decides.
		CPSDK.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static references let the bridge classes reach this activity.
		CPSDKBridge.defaultActivity = this;
		Log.w("Log", "【MainActivity onCrete】");

		try {
			// The meta-data supplies indexUrl to checkIndexURL; a failed lookup leaves appInfo
			// null.
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		boolean isAgreePrivacy = CPConfigManager.getInstance().hasAgreePrivacy();
		// Without prior privacy agreement this method starts no update check; the splash shows
		// either way.
		if (isAgreePrivacy) {
			checkApkUpdate(this);
		}

		mSplashDialog = new SplashDialog(this, isAgreePrivacy, new SplashDialog.initCallback() {
			@Override
			public void success() {
				initSDK();
			}
		});
		mSplashDialog.showSplash();

		JSBridge.mMainActivity = this;
	}


	@Override
	protected void onDestroy() {
		CPSDK.onDestroy();
		super.onDestroy();
		Log.w("Log", "【MainActivity onDestroy】");
		// The plugin exists only once the engine has started, so it is destroyed only then.
		if (isEngineInited) {
			mPlugin.game_plugin_onDestory();
		}

		// isHeld guards against releasing a lock that onPause already released.
		if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes to CPSDK, whose return value decides whether the event is consumed.
		return CPSDK.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		CPSDK.onNewIntent(intent);
		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		if (isEngineInited) {
			try {
				// The script gets "conchPause" before the plugin pauses; a failure is logged and
				// pausing goes on.
				JSEvent.call("conchPause");
			} catch (Throwable e) {
				Log.w("Log", "【MainActivity onPause() Fail】");
			}
		}
		CPSDK.onPause();
		super.onPause();
		// The wake lock does not count references, so this one release frees it however often it
		// was acquired.
		if (isEngineInited) {
			mPlugin.game_plugin_onPause();
			//释放屏幕常亮锁
			mWakeLock.release();
		}

		Log.w("Log", "【MainActivity onPause()】");
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		CPSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
		// Forwards to the shared PermissionManager, which acts only on its own request code,
		// 0x400.
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		CPSDK.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		CPSDK.onResume();
		super.onResume();
		if (isEngineInited) {
			// On a normal return, onStart has already resumed the plugin and sent "conchResume",
			// so both happen twice.
			mPlugin.game_plugin_onResume();
			setFullScreen();
			JSEvent.call("conchResume");

			Log.d("1","onResume" + CPSDKBridge.isRevExit);
			// While CPSDKBridge.isRevExit stays true, "logoutSuccess" with an empty object is sent
			// on every onStart and onResume.
			if(CPSDKBridge.isRevExit){
				Log.d("1", "=================== CPSDKBridge.isRevExit onResume===============");
				JSONObject data = new JSONObject();
				JSEvent.call("logoutSuccess",data);
			}

			// Takes the lock again after the release in onPause.
			this.mWakeLock.acquire();

		}
		// Retries the index fetch when the engine runs without a fetched URL.
		if(isEngineInited && !indexInited && !indexIniting){
			checkIndexURL(this);
		}

	}

	@Override
	protected void onStart() {
		CPSDK.onStart();
		super.onStart();
		if (isEngineInited) {
			try {
				JSEvent.call("conchResume");
			} catch (Throwable e) {
				Log.w("Log", "【MainActivity onStart() Fail】");
			}
			// Unlike onPause, failures of this plugin call are not caught.
			mPlugin.game_plugin_onResume();

			Log.d("1","onStart" + CPSDKBridge.isRevExit);
			if(CPSDKBridge.isRevExit){
				Log.d("1", "=================== CPSDKBridge.isRevExit onStart===============");
				JSONObject data = new JSONObject();
				JSEvent.call("logoutSuccess",data);
			}

		}
	}

	@Override
	protected void onStop() {
		CPSDK.onStop();
		super.onStop();
	}

	//显示设置网络的对话框
	public void settingNetwork(final Context context, final int requestCode) {
		// At most one network dialog at a time.
		if (pBuilder != null) {
			return;
		}
		pBuilder = new AlertDialog.Builder(context);
		pBuilder.setTitle("连接失败，请检查网络或与开发商联系");
		pBuilder.setMessage("是否对网络进行设置?");
		pBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent;
					// From Honeycomb on the generic wireless settings action is used; older levels
					// need the explicit component.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}

					((Activity) context).startActivityForResult(intent, requestCode);
					dialog.dismiss();
					// Lets a later network failure show a new dialog; if starting the intent
					// throws, the field stays set and no new dialog appears.
					pBuilder = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Exit closes the activity that asked, ending the game.
				dialog.cancel();
				((Activity) context).finish();
			}
		});
		AlertDialog ad = pBuilder.create();
		// Neither outside touches nor the back key close the dialog, so the user must choose either
		// settings or exit.
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(false);
		ad.show();

	}
}
