/*
 * getInstance builds one view per live Activity, and show flags it as shown and posts
 * GetTokenRunnable, which attaches the inflated layout once the activity window has a token. The
 * touch listener, the AnimationTimerTask snap and hidePop all edit the same mLayoutParams object
 * and push it through WindowManager.updateViewLayout. The static isNearLeft, written when a snap
 * starts, tells hidePop which edge to tuck against. A release starts the snap and queues message 1
 * on handler, and the next touch removes that message and cancels the snap timer. Every path reads
 * the siderBall object of IWSDK's switch config, so that JSON must hold it before an instance is
 * built.
 */
package com.talnerix.pubsdk.lvan.gnpub.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.lvan.gnpub.floatview.webimage.SmartImageView;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.TalnerixUserManager;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating ball drawn over the host activity's window, one instance at a time. It is placed by
 * the "siderBall" switch config, dragged by touch, snapped to the nearest edge and tucked half
 * off-screen one second after release.
 */
public class SyFloatView {

	private static final String TAG = "SyFloatView";
	/**
	 * volatile so that the unlocked first test in getInstance sees a fully built instance written
	 * by another thread.
	 */
	private static volatile SyFloatView sFloatingLayer;
	/**
	 * Static and set by each AnimationTimerTask as it starts, so hidePop tucks toward the edge of
	 * the most recent snap.
	 */
	private static boolean isNearLeft = true;

	/**
	 * Set by show before the view is actually attached, and cleared by hide, close and getInstance
	 * when it builds a new instance; show posts an attach only while it is false.
	 */
	public static boolean IS_SHOW_BALL;// 是否显示了浮标

	private ViewGroup mPopView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	/**
	 * Display size in pixels, read once in initLayoutParams and used as the drag bounds and the
	 * snap targets.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Raw screen coordinates of the previous touch event; each ACTION_MOVE shifts the window by
	 * the difference from them.
	 */
	private float mPrevX;
	private float mPrevY;

	private Context mContext;
	private Timer mAnimationTimer;
	private AnimationTimerTask mAnimationTask;
	/**
	 * Set by show and cleared by close, which removes the view only while it is true.
	 */
	private boolean isCreated = false;
	/**
	 * A press released within this many milliseconds of ACTION_DOWN counts as a click.
	 */
	private final int TOUCH_TIME_THRESHOLD = 150;
	private long mLastTouchDownTime;
	private float xInScreen;
	private float xDownInScreen;
	private float yInScreen;
	private float yDownInScreen;
	private int mAnimationPeriodTime = 16; // 60 fps
	private SmartImageView ballImage;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper; it runs the attach
	 * retries and the layout updates posted from the Timer thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Carries only message 1, the delayed tuck, which ACTION_DOWN removes.
	 */
	private Handler handler;
	private GetTokenRunnable mGetTokenRunnable;

	/**
	 * After hidePop runs this is the same object as mLayoutParams, so a tuck changes the params
	 * that dragging and snapping use.
	 */
	private WindowManager.LayoutParams halfPop_mLayoutParams;

	/**
	 * Time of the last click that opened the user info; rejected fast repeats leave it unchanged.
	 */
	private long lastClickTime;

	/**
	 * x after the last right-side tuck; ACTION_UP compares against it to recognise a tap on a
	 * right-tucked ball.
	 */
	private float stickRightWidth;

	private FloatingLayerListener mListener;

	private SyFloatView(Context context) {
		// Like mHandler, this binds to the current thread's Looper, so getInstance must first run
		// on a Looper thread, normally the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					hidePop();
				}
			}
		};
		mContext = context;
		// initDrag must follow initView, because it attaches its listener to the mPopView that
		// initView creates.
		initView();
		initWindowManager();
		initLayoutParams();
		initDrag();
	}

	/**
	 * The context must be an Activity. It is used on the first call and again once the activity
	 * of the existing instance is destroyed, whose window took the ball with it; other calls return
	 * the existing instance.
	 */
	public static SyFloatView getInstance(Context context) {
		if (sFloatingLayer == null || ((Activity) sFloatingLayer.mContext).isDestroyed()) {
			synchronized (SyFloatView.class) {
				// Tested again under the lock so that racing callers build only one instance; the
				// new view starts unattached, so IS_SHOW_BALL is reset first.
				if (sFloatingLayer == null || ((Activity) sFloatingLayer.mContext).isDestroyed()) {
					IS_SHOW_BALL = false;
					sFloatingLayer = new SyFloatView(context);
				}
			}
		}
		return sFloatingLayer;
	}

	/**
	 * Returns true within 500 ms of the last accepted click without moving lastClickTime, so a
	 * burst is timed from its first tap. For example, clicks at 0, 300 and 600 ms open the info at
	 * 0 and at 600.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Runs on handler one second after release, after the roughly ten 16 ms snap steps. With a 120
	 * px ball, the left side gives x -60; on the right, x 960 on a 1080 px screen becomes 1020,
	 * which is stored in stickRightWidth.
	 */
	private void hidePop() {
		halfPop_mLayoutParams = mLayoutParams;
		if (isNearLeft) {
			// 展现左侧一半
			halfPop_mLayoutParams.x = -mPopView.getWidth() / 2;
		} else {
			// 展现右侧一半
			halfPop_mLayoutParams.x = halfPop_mLayoutParams.x + mPopView.getWidth() / 2;
			stickRightWidth = halfPop_mLayoutParams.x;
		}

		// The icon is reloaded from the switch config on every tuck.
		String iconUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("icon");
		ballImage.setImageUrl(iconUrl, null);

		try {
			// A failed update is only logged, and the params keep the tucked x anyway.
			mWindowManager.updateViewLayout(mPopView, halfPop_mLayoutParams);
		} catch (Exception e) {
			Log.d(TAG, "hidePop E :" + e.toString());
		}

	}

	private void initDrag() {

		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// start time
						mLastTouchDownTime = System.currentTimeMillis();
						// Cancels a pending tuck and a running snap, so the ball stays fully visible
						// and only the finger moves it while touched.
						handler.removeMessages(1);
						if (mAnimationTimer != null) {
							mAnimationTimer.cancel();
						}
						mPrevX = event.getRawX();
						xInScreen = mPrevX;
						mPrevY = event.getRawY();
						yInScreen = mPrevY;
						break;
					case MotionEvent.ACTION_MOVE: {
						// Moves by the change since the previous event, not since the down point;
						// adding the float delta to the int x and y truncates the result.
						float dx = event.getRawX() - mPrevX;
						float dy = event.getRawY() - mPrevY;
						mLayoutParams.x += dx;
						mLayoutParams.y += dy;

						mPrevX = event.getRawX();
						xDownInScreen = mPrevX;
						mPrevY = event.getRawY();
						yDownInScreen = mPrevY;

						// Clamps x to 0..mWidth minus the ball width, so any drag pulls a tucked
						// ball fully on-screen, and y to 0..mHeight minus twice the ball height,
						// e.g. at most 2100 on a 2340 px screen with a 120 px ball.
						if (mLayoutParams.x < 0) {
							mLayoutParams.x = 0;
						}
						if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
							mLayoutParams.x = mWidth - mPopView.getWidth();
						}

						if (mLayoutParams.y < 0) {
							mLayoutParams.y = 0;
						}
						if (mLayoutParams.y > mHeight - mPopView.getHeight() * 2) {
							mLayoutParams.y = mHeight - mPopView.getHeight() * 2;
						}
						try {
							mWindowManager.updateViewLayout(mPopView, mLayoutParams);
						} catch (Exception e) {
							Log.d(TAG, e.toString());
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Also runs on ACTION_CANCEL. The listener hears every short press, while
						// isFastDoubleClick only limits the user info.
						if (isOnClickEvent()) {
							if (!isFastDoubleClick()) {
								TalnerixUserManager.showUserInfo(mContext);
							}
							if (mListener != null) {
								mListener.onClick();
							}
						}

						// A tap on a right-tucked ball does not move it, so x still equals
						// stickRightWidth, and the ball is pulled back half a width without
						// animation. A left-tucked ball at -60 fails this test, and the snap
						// slides it to 0 in steps of 6.
						if (mLayoutParams.x == stickRightWidth) {
							mLayoutParams.x = mLayoutParams.x - mPopView.getWidth() / 2;
							mWindowManager.updateViewLayout(mPopView, mLayoutParams);
							sendMsgToHidePop();
						} else {
							// A cancelled Timer cannot be reused, so each release builds a new
							// one, whose thread runs the task every 16 ms.
							mAnimationTimer = new Timer();
							mAnimationTask = new AnimationTimerTask();
							mAnimationTimer.schedule(mAnimationTask, 0L, mAnimationPeriodTime);
							// Both branches queue the tuck one second out.
							sendMsgToHidePop();
						}
						break;
				}
				// Returning false lets the view's own onTouchEvent see each event as well.
				return false;
			}
		});
	}

	private void initLayoutParams() {
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		// TYPE_APPLICATION_ATTACHED_DIALOG needs the activity window token that GetTokenRunnable
		// fills in. FLAG_NOT_FOCUSABLE leaves key input with the activity, and
		// FLAG_LAYOUT_NO_LIMITS lets hidePop push the window partly off-screen.
		mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// With LEFT|TOP gravity, x and y offset the ball's top-left corner from the screen's
		// top-left.
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// A null position throws here, because switching on a null String raises
		// NullPointerException; unknown values fall to the left-top default.
		String position = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("position");
		switch (position) {
			case "left-center":
				//左中
				mLayoutParams.x = 0;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 2;
				break;

			case "left-bottom":
				//左下
				mLayoutParams.x = 0;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
				break;

			case "left-top":
				//左上
				mLayoutParams.x = 0;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
				break;

			case "right-center":
				//右中
				mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 2;
				break;

			case "right-bottom":
				//右下
				mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
				break;

			case "right-top":
				//右上
				mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
				break;
			default:
				//默认左上
				mLayoutParams.x = 0;
				mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
				break;
		}
	}

	private void initView() {
		// Inflates with PUBSDK's activity, while resource ids are looked up through mContext.
		mPopView = (ViewGroup) PUBSDK.getActivity().getLayoutInflater().inflate(ResUtils.getIdentifier(mContext, "lasdk_float_window", "layout"), null);

		ballImage = mPopView.findViewById(ResUtils.getIdentifier(mContext, "lasdk_float_img_normal", "id"));

		boolean enabled = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig())
				.getJSONObject("siderBall").getBoolean("enable");
		// The remote icon is used only when the ball is enabled and the config gives a non-empty
		// icon; otherwise the bundled default drawable is shown.
		if (enabled) {
			if (TextUtils.isEmpty(JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig())
					.getJSONObject("siderBall").getString("icon"))) {
				ballImage.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "pb_float_view_icon_default", "drawable")));
			} else {
				String iconUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("icon");
				ballImage.setImageUrl(iconUrl);
			}
		} else {
			ballImage.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "pb_float_view_icon_default", "drawable")));
		}

	}

	private void initWindowManager() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Removes a ball that show added, hidden or not. If removeView throws, both flags keep their
	 * values.
	 */
	public void close() {
		try {
			Logger.d("close ball " + IS_SHOW_BALL);
			if (isCreated) {
				mWindowManager.removeView(mPopView);
				IS_SHOW_BALL = false;
				isCreated = false;
				Logger.d("close ball " + IS_SHOW_BALL);
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}

	/**
	 * Makes the view visible only when the switch is on, isCreated is set and IS_SHOW_BALL is
	 * still true; show calls it right after setting both, and after hide it returns early.
	 */
	public void display() {
		Logger.d("IWSDK", "display");
		boolean enabled = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig())
				.getJSONObject("siderBall").getBoolean("enable");
		if (!enabled) {
			return;
		}
		if (!isCreated) {
			Logger.d("IWSDK", "!isCreated");
			return;
		}
		if (!IS_SHOW_BALL) {
			Logger.d("IWSDK", "IS_SHOW_BALL");
			return;
		}
		if (mPopView != null) {
			mPopView.setVisibility(View.VISIBLE);
		}
		IS_SHOW_BALL = true;
	}

	/**
	 * Only sets GONE, so the window stays attached at its position and any queued tuck still runs.
	 */
	public void hide() {
		Logger.d("IWSDK", "hide");
		IS_SHOW_BALL = false;
		if (mPopView != null) {
			mPopView.setVisibility(View.GONE);
		}
	}

	/**
	 * The attach is delayed 500 ms and retried because the activity's window token may not exist
	 * yet; both flags are set at once, before the view is added.
	 */
	public void show() {
		boolean enabled = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig())
				.getJSONObject("siderBall").getBoolean("enable");
		if (!enabled) {
			return;
		}
		Logger.d("show ball " + IS_SHOW_BALL);
		if (!IS_SHOW_BALL) {
			mGetTokenRunnable = new GetTokenRunnable((Activity) mContext);
			mHandler.postDelayed(mGetTokenRunnable, 500L);
			IS_SHOW_BALL = true;
			isCreated = true;
			display();
			Logger.i("show ball " + IS_SHOW_BALL);
		}
	}

	protected boolean isOnClickEvent() {
		return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
	}

	/**
	 * ACTION_DOWN removes pending messages, so only the tuck from the latest release survives a
	 * run of touches.
	 */
	public void sendMsgToHidePop() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000L);
	}

	/**
	 * Attaches the ball once the decor view has a window token, retrying every 500 ms. count
	 * reaches 10 on the tenth failed run, so there are at most ten attempts, about five seconds.
	 */
	class GetTokenRunnable implements Runnable {
		int count = 0; // 最多重试10次
		private Activity mActivity;

		public GetTokenRunnable(Activity mActivity) {
			this.mActivity = mActivity;
		}

		@Override
		public void run() {
			Activity activity = mActivity;
			if (activity == null) {
				return;
			}

			IBinder token = null;
			try {
				token = activity.getWindow().getDecorView().getWindowToken();
			} catch (Exception e) {
			}

			// A failing addView falls through to the retry below.
			if (token != null) {
				try {
					mLayoutParams.token = token;
					if (mWindowManager != null && mPopView != null && mLayoutParams != null) {
						mWindowManager.addView(mPopView, mLayoutParams);
					}
					// Clearing mActivity makes any later run of this instance return at once.
					mActivity = null;
					return;
				} catch (Exception e) {
				}

			}

			count++;
			mLayoutParams.token = null;
			if (count < 10 && mLayoutParams != null) {
				// Re-posts the runnable held in the field, which is this one unless show has
				// replaced it.
				mHandler.postDelayed(mGetTokenRunnable, 500L);
			}
		}
	}

	public interface FloatingLayerListener {
		void onClose();

		//展开事件回调
		void onClick();
	}

	/**
	 * Stores the listener only when an instance exists, and returns the singleton, which differs
	 * from this object once getInstance has rebuilt it.
	 */
	public SyFloatView setListener(FloatingLayerListener listener) {
		if (sFloatingLayer != null) {
			mListener = listener;
		}

		return sFloatingLayer;
	}

	/**
	 * Built on the touch thread but run on the Timer thread, where it changes mLayoutParams.x; the
	 * post below applies the change on mHandler's thread.
	 */
	class AnimationTimerTask extends TimerTask {
		int mDestX;
		int mStepX;

		public AnimationTimerTask() {
			// Each step is a tenth of the distance, rounded away from zero on the left so that a
			// ball a few pixels out still moves. For example, x 300 on a 1080 px screen steps by -30
			// to 0, and x 5 by -1.
			if (mLayoutParams.x > mWidth / 2) {
				isNearLeft = false;
				// Going right, the step comes from the distance to the screen edge, not to mDestX.
				// For example, with a 1080 px screen, a 120 px ball and x 700, mDestX is 960 and
				// the step 38; six steps reach 928, and the seventh lands on 960.
				mDestX = mWidth - mPopView.getWidth();
				// go right
				mStepX = (mWidth - mLayoutParams.x) / 10;
			} else {
				isNearLeft = true;
				mDestX = 0;
				mStepX = -(mLayoutParams.x / 10 + Integer.signum(mLayoutParams.x % 10));
			}
		}

		@Override
		public void run() {
			// Lands exactly on mDestX once the remaining distance is at most one step, so the
			// equality test below can end the task.
			if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
				mLayoutParams.x = mDestX;
			} else {
				mLayoutParams.x = mLayoutParams.x + mStepX;
			}

			// run() executes on the Timer thread, so the layout update is posted to mHandler's
			// thread, where it fails quietly once close has removed the view.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWindowManager.updateViewLayout(mPopView, mLayoutParams);
					} catch (Exception e) {
						Log.d(TAG, e.toString());
					}
				}
			});


			// Cancelling the Timer ends its thread; ACTION_DOWN may also cancel it partway through
			// the slide.
			if (mLayoutParams.x == mDestX) {
				mAnimationTask.cancel();
				mAnimationTimer.cancel();
			}
		}
	}


}
