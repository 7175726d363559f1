/*
 * Robolectric tests that run MainActivity through its lifecycle and call the renderer's GL
 * callbacks by hand in place of a GL thread. Readings are sent through a shadow accelerometer, and
 * swipes are dispatched as touch events. Private renderer and sprite fields are read by
 * reflection. After each batch of frames the main looper is idled, so titles posted to the handler
 * appear. Static state in G and MyApplication is reset before each test.
 */
package com.brinono.waterlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brinono.waterlevel.common.G;
import com.brinono.waterlevel.common.Sprite2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private MainActivity activity;
	private GLSurfaceView view;
	private GLRender renderer;

	@Before
	public void setUp() {
		// G and MyApplication keep their statics from one test to the next.
		G.activeFragment = 0;
		MyApplication.inMove = false;
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before the activity is built, so getDefaultSensor in onResume finds it and
		// registers the listener.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
	}

	// Starts the activity and plays the GL thread's part up to the first frame.
	private void start() {
		// setup() runs create through resume, so sensors and the orientation listener are already
		// registered.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// content frame, then the FrameLayout the activity adds, then the GLSurfaceView as its
		// first child.
		view = (GLSurfaceView) ((ViewGroup) ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		renderer = (GLRender) field(activity, "renderer");
		// The GL10 and EGLConfig arguments are null, so these calls work only while the renderer
		// does not use them.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		renderer.onDrawFrame(null);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++)
			renderer.onDrawFrame(null);
		// Runs messages waiting on the main looper, such as a title set by the handler; before
		// this, titles do not change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void reading(float x, float y, float z) {
		// Every registered listener gets the event, including the one the OrientationEventListener
		// registers, so the reading can also change MyApplication.state.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z })
				.setTimestamp(System.nanoTime()).build());
		frames(1);
	}

	private void swipe(float fromX, float toX) {
		// Down at fromX and up at toX, both at y 160 and 50 ms apart, so dy is 0 and dx is toX
		// minus fromX: 250 to 50 gives -200, a left swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 160, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 160, 0));
	}

	private static Object field(Object object, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so the field must be declared
			// there and not inherited.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private float sprite(String sprite, String value) {
		return (Float) field(field(renderer, sprite), value);
	}

	// The README's start example.
	@Test
	public void startsAndDraws() {
		start();
		frames(3);
		reading(0, 9.8f, 0);
		System.out.println(activity.getTitle() + ", GL view " + view.getWidth() + " x "
				+ view.getHeight());

		assertEquals("Tube level", activity.getTitle());
		// The view is a square whose side is the display width, here 320, so its centre is at 160.
		assertEquals(320, view.getWidth());
		assertEquals(320, view.getHeight());
		// Three floats per sphere vertex.
		assertEquals(G.sphereVCount * 3, ((FloatBuffer) field(renderer, "svFb")).capacity());
		assertEquals(160, sprite("pipeSprite", "positionX"), 0.01f);
	}

	@Test
	public void readingMovesTubeBubbleInEachState() {
		start();
		// Upright; lying nearly flat keeps the layout's state.
		reading(3, 0, 9);
		assertEquals(0, MyApplication.getInstance().state);
		// (3 * 9 / 90) * (280 / 2 - 40 / 2) * 0.75 = 27
		assertEquals(160 + 27, sprite("bubbleSprite", "positionX"), 0.01f);
		assertEquals(160 + 25 - 20, sprite("bubbleSprite", "positionY"), 0.01f);

		// The state turns as the reading comes in, so the bubble moves by the state from the next.
		reading(-9, 3, 0); // left side up
		reading(-9, 3, 0);
		assertEquals(1, MyApplication.getInstance().state);
		assertEquals(160 + 27, sprite("bubbleSprite", "positionX"), 0.01f);

		reading(9, 3, 0); // right side up
		reading(9, 3, 0);
		assertEquals(2, MyApplication.getInstance().state);
		// With the right side up, the x offset changes sign: 160 - 27.
		assertEquals(160 - 27, sprite("bubbleSprite", "positionX"), 0.01f);
	}

	@Test
	public void readingMovesSurfaceBubble() {
		G.activeFragment = 1;
		start();
		reading(3, 2, 9);
		// (27 / 90) * (290 / 2 - 40 / 2) * 0.7 and (18 / 90) * (290 / 2 - 40 / 2) * 0.75
		assertEquals(160 + 26.25f, sprite("surfaceBubbleSprite", "positionX"), 0.01f);
		assertEquals(160 + 18.75f, sprite("surfaceBubbleSprite", "positionY"), 0.01f);
	}

	@Test
	public void readingTurnsCarSphereWithTiltHeldTo40() {
		G.activeFragment = 2;
		start();
		reading(2, 0, 9.5f); // turn -18 degrees, forward tilt 85.5 held to 40
		float[] modelview = (float[]) field(renderer, "modelviewMatrix");
		double cos40 = Math.cos(Math.toRadians(40));
		// Where the sphere's y axis goes: scaled by 1.3, flattened on z.
		assertEquals(1.3 * Math.sin(Math.toRadians(18)) * cos40, modelview[4], 1e-4);
		assertEquals(1.3 * Math.cos(Math.toRadians(18)) * cos40, modelview[5], 1e-4);
		assertEquals(0, modelview[6], 1e-6);
		assertEquals(0, modelview[12], 1e-4); // centred in the view
	}

	@Test
	public void swipeFlipsAndTheEndOfTheFlipNamesTheLevel() {
		start();
		// The index and flags change at once, but the title changes only when the flip ends.
		swipe(250, 50);
		assertEquals(1, G.activeFragment);
		assertTrue(MyApplication.inMove);
		assertTrue(renderer.flipLeft);
		assertEquals("Tube level", activity.getTitle());

		// Five frames end the flip here; the end clears inMove and flipLeft and posts the new
		// title.
		frames(5);
		assertFalse(MyApplication.inMove);
		assertFalse(renderer.flipLeft);
		assertEquals("Surface level", activity.getTitle());
		assertEquals(-160, G.bubbleW, 0.01f);

		swipe(50, 250);
		frames(5);
		assertEquals(0, G.activeFragment);
		assertEquals("Tube level", activity.getTitle());
		assertEquals(160, G.bubbleW, 0.01f);
	}

	@Test
	public void flipMovesTheBubbleByTheFragmentHeight() {
		start();
		G.setFragmentSize(160, 200);
		assertEquals(200, G.bubbleH, 0.01f);
		swipe(250, 50);
		frames(5);
		// One flip moves the bubble by twice the fragment height: 200 + 2 * 200 = 600.
		assertEquals(200 + 2 * 200, G.bubbleH, 0.01f);
	}

	@Test
	public void noFlipPastTheEndsNorDuringAMove() {
		start();
		// A right swipe at the first level is ignored, so no flip starts.
		swipe(50, 250);
		assertEquals(0, G.activeFragment);
		assertFalse(MyApplication.inMove);

		swipe(250, 50);
		// Ignored because inMove is still true, so the index stays 1.
		swipe(250, 50);
		assertEquals(1, G.activeFragment);
		frames(5);
		swipe(250, 50);
		frames(5);
		// The last level is 2, so this left swipe is ignored.
		swipe(250, 50);
		assertEquals(2, G.activeFragment);
		assertFalse(MyApplication.inMove);
		assertEquals("Car level", activity.getTitle());
	}

	@Test
	public void turningTheDeviceTurnsPipeAndBubbleInSteps() {
		start();
		reading(-9.8f, 0, 0); // left side up
		assertEquals(1, MyApplication.getInstance().state);
		// The one frame drawn after the reading turns 10 degrees; ten more would reach 110, so the
		// angle stops at 90.
		assertEquals(10, sprite("pipeSprite", "angleD"), 0.01f);
		frames(10);
		assertEquals(90, sprite("pipeSprite", "angleD"), 0.01f);
		assertEquals(90, sprite("bubbleSprite", "angleD"), 0.01f);

		reading(0, 9.8f, 0); // upright
		assertEquals(0, MyApplication.getInstance().state);
		// Back toward 0 from 90: one frame gives 80.
		assertEquals(80, sprite("pipeBorderSprite", "angleD"), 0.01f);
		frames(10);
		assertEquals(0, sprite("pipeBorderSprite", "angleD"), 0.01f);

		reading(9.8f, 0, 0); // right side up
		assertEquals(2, MyApplication.getInstance().state);
		frames(10);
		assertEquals(-90, sprite("bubbleSprite", "angleD"), 0.01f);
		assertEquals(-90, sprite("carBgSprite", "angleD"), 0.01f);
	}
}
