/*
 * Shows the three levels in one square OpenGL ES 2.0 view and feeds it input. Each accelerometer
 * reading goes to the renderer. A horizontal swipe moves G.activeFragment and sets flipLeft or
 * flipRight. Turning the device onto a side steps MyApplication.state and calls setRotation.
 * MyApplication.inMove blocks further swipes while a flip runs. Sensors and the orientation
 * listener are live only between onResume and onPause.
 */
package com.brinono.waterlevel;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brinono.waterlevel.common.G;

public class MainActivity extends Activity implements SensorEventListener {

	private GLSurfaceView view;
	private GLRender renderer;
	private SensorManager sensorManager;
	private OrientationEventListener orientationListener;
	private float downX, downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] levels = getResources().getStringArray(R.array.levels);
		final MyApplication app = MyApplication.getInstance();
		// Bound to the main looper, so setTitle runs on the UI thread whichever thread sends the
		// message; msg.what indexes levels, so it must be a valid level index.
		app.mHandler = new Handler(Looper.getMainLooper(), msg -> {
			setTitle(levels[msg.what]);
			return true;
		});
		// G.activeFragment is static, so a recreated activity is titled with the level that was
		// already active.
		setTitle(levels[G.activeFragment]);

		// Square, the display's width on each side: the turned layouts use its height as width.
		int side = getResources().getDisplayMetrics().widthPixels;
		view = new GLSurfaceView(this);
		// Must be set before setRenderer, which starts the GL thread with this context version.
		view.setEGLContextClientVersion(2);
		renderer = new GLRender(this);
		view.setRenderer(renderer);
		// Only down and up are read, so a drag's path does not matter, only its two ends;
		// returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
		view.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				swipe(event.getX() - downX, event.getY() - downY);
			}
			return true;
		});
		FrameLayout layout = new FrameLayout(this);
		layout.addView(view, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
		setContentView(layout);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Starting from the current state lets ORIENTATION_UNKNOWN (-1) and the
				// upside-down band (135 to 224) fall through unchanged.
				int state = app.state;
				// 90 when the left side is up, 270 when the right side is; upside down or flat
				// (ORIENTATION_UNKNOWN) keeps the state.
				if (orientation >= 45 && orientation < 135)
					state = 1;
				else if (orientation >= 225 && orientation < 315)
					state = 2;
				else if (orientation >= 315 || (orientation >= 0 && orientation < 45))
					state = 0;
				if (state != app.state) {
					// The layout's angle grows from 0 to 1, 2 to 0 and 2 to 1.
					boolean right = state == 1 || app.state == 2;
					app.state = state;
					renderer.setRotation(right);
				}
			}
		};
	}

	// A horizontal swipe to the left shows the next level, to the right the previous one.
	private void swipe(float dx, float dy) {
		// For example, dx -200 and dy 0 pass, since 200 exceeds both 0 and the slop, and give a
		// left swipe; dx 30 with dy 40 is ignored as mostly vertical.
		int slop = ViewConfiguration.get(this).getScaledTouchSlop();
		if (MyApplication.inMove || Math.abs(dx) <= Math.max(Math.abs(dy), slop))
			return;
		// Indices stay within 0 to 2; a swipe past either end changes nothing and leaves inMove
		// false.
		if (dx < 0 && G.activeFragment < 2) {
			G.activeFragment++;
			MyApplication.inMove = true;
			renderer.flipLeft = true;
		} else if (dx > 0 && G.activeFragment > 0) {
			G.activeFragment--;
			MyApplication.inMove = true;
			renderer.flipRight = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each step here is undone in onPause, so no readings or GL frames arrive while the
		// activity is hidden.
		view.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		sensorManager.unregisterListener(this);
		orientationListener.disable();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The three axes are passed unchanged, in m/s², in device coordinates.
		renderer.sensorChanged(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
