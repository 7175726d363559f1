/*
 * Draws a level display with OpenGL ES 2.0: a lit, textured 3D sphere, then a row of alpha-blended
 * 2D sprites (pipe, bubble, surface, car background, lens), placed according to MyApplication
 * state 0, 1 or 2. onSurfaceCreated makes the shader and texture loaders, and onSurfaceChanged
 * uses them to build the sprites and fill the sphere buffers, so that order is required.
 * onDrawFrame first moves the shared G.bubbleW/G.bubbleH offsets while a flip is running, then
 * draws everything from those offsets. sensorChanged turns sensor readings into sensorX/sensorY,
 * which onDrawFrame uses both as sprite offsets and as sphere rotation angles.
 */
package com.brinono.waterlevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brinono.waterlevel.common.G;
import com.brinono.waterlevel.common.Shader;
import com.brinono.waterlevel.common.ShaderLoader;
import com.brinono.waterlevel.common.Sprite2D;
import com.brinono.waterlevel.common.Texture;
import com.brinono.waterlevel.common.TextureLoader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {

	/**
	 * Created in onSurfaceCreated and first used in onSurfaceChanged, which would throw if it ran
	 * before them.
	 */
	private TextureLoader TexLoad;
	private ShaderLoader ShdLoad;

	/**
	 * Built in onSurfaceChanged; onDrawFrame uses them without null checks, while setRotation
	 * checks because it may run before they exist.
	 */
	Sprite2D bubbleSprite, bubbleBgSprite, surfaceBgSprite, surfaceAmeSprite,
			surfaceBubbleSprite, pipeBorderSprite, pipeSprite, carBgSprite,
			linzaSprite;

	/**
	 * Set from outside to start a flip; onDrawFrame clears the flag once the bubble reaches the
	 * target for G.activeFragment.
	 */
	public boolean flipRight = false, flipLeft = false;
	/**
	 * Divisor of the per-frame flip step: a screen width of 1080 gives 1080 * 10 / 30 = 360 pixels
	 * per frame.
	 */
	private final int FLIP_DURATION = 30;
	private float flipStepX = 0;
	private float flipStepY = 0;
	/**
	 * Written by sensorChanged and read by onDrawFrame as a sprite offset in pixels and also as a
	 * sphere rotation in degrees.
	 */
	private float sensorX;
	private float sensorY;

	// SPHERE
	private float[] modelviewMatrix = new float[16];
	/**
	 * Recomputed every frame by perspectiveMatrix from the current screen aspect ratio.
	 */
	private float[] projectionMatrix = new float[16];

	/**
	 * Sphere size: 1.3 normally, 0.86 on extra-large screens; set in onSurfaceChanged.
	 */
	private float scale;

	private Shader sphereShader;
	private Texture sphereTexture;

	/**
	 * Direct buffers with sphere positions, normals and texture coordinates; they stay null until
	 * initializeSphere fills them, and onDrawFrame skips a pointer whose buffer is null.
	 */
	private FloatBuffer svFb, snFb, stFb;

	/**
	 * onSurfaceCreated later casts this context to Activity to read display metrics, so it must be
	 * an Activity.
	 */
	public GLRender(final Context ctx) {
		super();
		G.setContext(ctx);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Each frame moves the bubble by the flip step until it passes the target for the active
		// fragment, then snaps to the target, posts the fragment index to the handler and clears
		// inMove.
		if (flipLeft) {
			// A left flip moves toward a higher fragment: W falls and H rises. With bubbleW1 = 270
			// and activeFragment = 1, the W target is 270 - 540 = -270; with fragment 2 it is
			// -810.
			G.bubbleW -= flipStepX;
			G.bubbleH += flipStepY;

			// H is clamped on its own so it cannot overshoot while W is still short of its target.
			if (G.bubbleH > (G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment))) {
				G.bubbleH = G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment);
			}

			// Only W decides when the flip ends; both offsets then snap exactly to the fragment
			// target so rounding from the step cannot build up.
			if (G.bubbleW < (G.bubbleW1 - ((2 * G.bubbleW1) * G.activeFragment))) {
				flipLeft = false;
				G.bubbleW = (G.bubbleW1 - ((2 * G.bubbleW1) * G.activeFragment));
				G.bubbleH = (G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment));

				// The message's what field carries the fragment index the bubble has arrived at.
				MyApplication.getInstance().mHandler
						.sendEmptyMessage(G.activeFragment);

				MyApplication.inMove = false;
			}
		}

		// Mirror of the left flip for a move toward a lower fragment, with the comparisons
		// reversed.
		if (flipRight) {
			G.bubbleW += flipStepX;
			G.bubbleH -= flipStepY;

			if (G.bubbleH < (G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment))) {
				G.bubbleH = G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment);
			}

			if (G.bubbleW > (G.bubbleW1 - ((2 * G.bubbleW1) * G.activeFragment))) {
				flipRight = false;
				G.bubbleW = (G.bubbleW1 - ((2 * G.bubbleW1) * G.activeFragment));
				G.bubbleH = (G.bubbleH1 + ((2 * G.bubbleH1) * G.activeFragment));

				MyApplication.getInstance().mHandler
						.sendEmptyMessage(G.activeFragment);

				MyApplication.inMove = false;
			}
		}

		// SPHERE DRAW
		GLES20.glClearColor(.0f, .0f, .0f, .0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glEnable(GLES20.GL_ALPHA_BITS);

		// The sphere program has to be active before its attributes and uniforms are set below.
		GLES20.glUseProgram(sphereShader.prog_id);
		sphereTexture.Use(0);

		// Attribute pointers are set again every frame from the buffers filled by
		// initializeSphere; a null buffer leaves that pointer unchanged.
		int sprogattr = GLES20.glGetAttribLocation(sphereShader.prog_id,
				"VertexPosition");
		if (svFb != null)
			GLES20.glVertexAttribPointer(sprogattr, 3, GLES20.GL_FLOAT, false,
					0, svFb);

		sprogattr = GLES20.glGetAttribLocation(sphereShader.prog_id,
				"VertexNormal");
		if (snFb != null)
			GLES20.glVertexAttribPointer(sprogattr, 3, GLES20.GL_FLOAT, false,
					0, snFb);

		sprogattr = GLES20.glGetAttribLocation(sphereShader.prog_id,
				"VertexTexCoord");
		if (stFb != null)
			GLES20.glVertexAttribPointer(sprogattr, 2, GLES20.GL_FLOAT, false,
					0, stFb);

		// The camera sits 2.5 units along +Z, looks at the origin and has +Y up.
		Matrix.setLookAtM(modelviewMatrix, 0,
				/* Eye */0, /* Eye */0, /* Eye */2.5f, /* Look */0, /* Look */
				0, /* Look */0, /* Up */0, /* Up */1, /* Up */0);

		// State picks the Z rotation and the sphere centre in pixels: state 0 follows bubbleW
		// horizontally, four fragment widths along; states 1 and 2 put it at half the screen
		// height and move it along the other axis.
		float sphereX = 0.0f, sphereY = 0.0f, angle = 0.0f;
		if (MyApplication.getInstance().state == 0) {
			angle = 0.0f;
			sphereX = G.bubbleW + (G.bubbleW1 * 4);
			sphereY = G.getScreenSize()[1] / 2.0f;
		} else if (MyApplication.getInstance().state == 1) {
			angle = 90.0f;
			sphereX = G.getScreenSize()[1] / 2.0f;
			sphereY = G.bubbleH - (G.bubbleH1 * 4);
		} else if (MyApplication.getInstance().state == 2) {
			angle = -90.0f;
			sphereX = G.getScreenSize()[1] / 2.0f;
			sphereY = G.bubbleW + (G.bubbleH1 * 4);
		}

		// Pixel coordinates are multiplied by the per-axis factors from G.getSteps() and shifted
		// by -1 into view coordinates; the z scale of 0 flattens the sphere's depth.
		Matrix.translateM(modelviewMatrix, 0, (sphereX * G.getSteps()[0]) - 1,
				(sphereY * G.getSteps()[1]) - 1, 0.0f);
		Matrix.scaleM(modelviewMatrix, 0, scale, scale, 0.0f);

		// Limit the forward/backward tilt of the sphere to +/-40 degrees
		float rotX = sensorX;
		float rotY = sensorY;
		if (sensorY > 40)
			rotY = 40;
		else if (sensorY < -40)
			rotY = -40;

		// Multiplying the Z rotation on the left (Rz * M) turns the already placed sphere about
		// the view axis, so its position swings along with it. multiplyMM is given a clone because
		// its result must not overlap an input.
		float[] _rotation_z_matrix = new float[16];
		Matrix.setIdentityM(_rotation_z_matrix, 0);
		Matrix.setRotateM(_rotation_z_matrix, 0, angle, 0.0f, 0.0f, 1.0f);
		Matrix.multiplyMM(modelviewMatrix, 0, _rotation_z_matrix, 0,
				modelviewMatrix.clone(), 0);

		// These rotations are multiplied on the right, so they spin the sphere about its own
		// centre: rotX about Z, then the clamped rotY about X.
		Matrix.rotateM(modelviewMatrix, 0, rotX, 0.0f, 0.0f, 1.0f);
		Matrix.rotateM(modelviewMatrix, 0, rotY, 1.0f, 0.0f, 0.0f);

		int mmloc = GLES20.glGetUniformLocation(sphereShader.prog_id,
				"ModelViewMatrix");
		GLES20.glUniformMatrix4fv(mmloc, 1, false, modelviewMatrix, 0);

		/*
		 * ProjectionSphere
		 */
		perspectiveMatrix(projectionMatrix, 45.0f, G.getScreenSize()[0]
				/ (float) G.getScreenSize()[1], 0.1f, 100.0f);

		int pmloc = GLES20.glGetUniformLocation(sphereShader.prog_id,
				"ProjectionMatrix");
		GLES20.glUniformMatrix4fv(pmloc, 1, false, projectionMatrix, 0);
		int lploc = GLES20.glGetUniformLocation(sphereShader.prog_id,
				"LightPosition");
		// The light is placed at the origin of the shader's space.
		GLES20.glUniform3f(lploc, 0f, 0f, 0);

		// G.sphereVCount vertices are drawn as independent triangles, three vertices each.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, G.sphereVCount);

		GLES20.glUseProgram(0);

		// END SPHERE DRAW

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Only these four sprites were given the state angle in setSprite; the rest are drawn
		// unrotated.
		pipeSprite.rotate();
		pipeBorderSprite.rotate();
		bubbleSprite.rotate();
		carBgSprite.rotate();

		// Bubble 1/1
		bubbleBgSprite.setPosition(G.bubbleW, (float) G.getScreenSize()[1] / 2);
		bubbleBgSprite.Draw();

		// State 0 lays the pipe out horizontally at bubbleW; state 1 places it at bubbleH and
		// state 2 at bubbleW along the vertical axis, centred horizontally.
		if (MyApplication.getInstance().state == 0) {
			// Pipe
			pipeSprite.setPosition(G.bubbleW,
					(float) G.getScreenSize()[1] / 2);
			// Bubble
			bubbleSprite.setPosition(G.bubbleW + sensorX,
					((float) G.getScreenSize()[1] / 2) + G.pipe.getHeight()
							/ 2.0f - (float) G.bubble.getHeight() / 2);
			// Pipe Border
			pipeBorderSprite.setPosition(G.bubbleW,
					(float) G.getScreenSize()[1] / 2);
			// Car Bg
			carBgSprite.setPosition(G.bubbleW + (4 * G.bubbleW1),
					(float) G.getScreenSize()[1] / 2);
		} else if (MyApplication.getInstance().state == 1) {
			// Pipe
			pipeSprite.setPosition((float) G.getScreenSize()[0] / 2, G.bubbleH);

			// Bubble
			bubbleSprite
					.setPosition(((float) G.getScreenSize()[0]) / 2 + sensorX,
							(G.bubbleH) + (G.pipe.getHeight() / 2.0f)
									- ((float) G.bubble.getHeight() / 2));
			// Pipe Border
			pipeBorderSprite.setPosition((float) G.getScreenSize()[0] / 2,
					G.bubbleH);
			// Car Bg
			carBgSprite.setPosition((float) G.getScreenSize()[1] / 2, G.bubbleH
					- (4 * G.bubbleH1));
		} else if (MyApplication.getInstance().state == 2) {
			// Pipe
			pipeSprite.setPosition((float) G.getScreenSize()[0] / 2, G.bubbleW);

			// Bubble
			bubbleSprite
					.setPosition(((float) G.getScreenSize()[0]) / 2 + sensorX,
							(G.bubbleW) + (G.pipe.getHeight() / 2.0f)
									- ((float) G.bubble.getHeight() / 2));
			// Pipe Border
			pipeBorderSprite.setPosition((float) G.getScreenSize()[0] / 2,
					G.bubbleW);
			// Car Bg
			carBgSprite.setPosition((float) G.getScreenSize()[1] / 2, G.bubbleW
					+ (4 * G.bubbleH1));
		}

		// Draw order matters: the border is drawn after the bubble so it lies over it.
		pipeSprite.Draw();
		bubbleSprite.Draw();
		pipeBorderSprite.Draw();

		// Bubble 2/2
		surfaceBgSprite.setPosition(G.bubbleW + (2 * G.bubbleW1),
				(float) G.getScreenSize()[1] / 2);
		surfaceBgSprite.Draw();
		// Unlike the pipe bubble, this one moves on both axes by sensorX and sensorY.
		surfaceBubbleSprite.setPosition(G.bubbleW + (2 * G.bubbleW1) + sensorX,
				((float) G.getScreenSize()[1] / 2) + sensorY);
		surfaceBubbleSprite.Draw();
		surfaceAmeSprite.setPosition(G.bubbleW + (2 * G.bubbleW1),
				(float) G.getScreenSize()[1] / 2);
		surfaceAmeSprite.Draw();

		// Bubble 3/3

		carBgSprite.Draw();

		linzaSprite.setPosition(G.bubbleW + (4 * G.bubbleW1),
				(float) G.getScreenSize()[1] / 2);
		linzaSprite.Draw();

		GLES20.glDisable(GLES20.GL_BLEND);

	}

	/**
	 * Forwards the flag only to the four sprites set up with a state angle, skipping any not yet
	 * created.
	 */
	public void setRotation(boolean b) {
		if (pipeSprite != null)
			pipeSprite.setRotation(b);

		if (pipeBorderSprite != null)
			pipeBorderSprite.setRotation(b);

		if (bubbleSprite != null)
			bubbleSprite.setRotation(b);

		if (carBgSprite != null)
			carBgSprite.setRotation(b);
	}

	/**
	 * Builds a symmetric frustum from a vertical field of view: ymax = znear * tan(fovy / 2). At
	 * 45 degrees and znear 0.1 this is 0.1 * 0.4142 = 0.0414, and xmax scales that by the aspect
	 * ratio.
	 */
	private void perspectiveMatrix(float[] matrix, float fovyInDegrees,
			float aspectRatio, float znear, float zfar) {
		float ymax, xmax;
		ymax = (float) (znear * Math.tan(fovyInDegrees * Math.PI / 360.0));
		xmax = ymax * aspectRatio;
		Matrix.frustumM(matrix, 0, -xmax, xmax, -ymax, ymax, znear, zfar);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Enabling back-face culling here means the sphere's far side is not drawn.
		GLES20.glViewport(0, 0, width, height);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		scale = 1.3f;
		if (isXTablet())
			scale = 0.86f;

		// Must come before the flip step below, which reads the screen width back from G.
		G.setScreenXY(width, height);

		// Same angle choice as in onDrawFrame; it is given only to the pipe, border and bubble
		// sprites.
		float angle = 0.0f;
		if (MyApplication.getInstance().state == 1) {
			angle = 90.0f;
		} else if (MyApplication.getInstance().state == 2) {
			angle = -90.0f;
		}

		// All nine sprites share one sprite shader and are recreated on each surface change.
		Shader s = ShdLoad.Load("sprite");
		pipeBorderSprite = new Sprite2D(TexLoad.Load("pipe_border", true), s);
		pipeSprite = new Sprite2D(TexLoad.Load("pipe", true), s);
		bubbleBgSprite = new Sprite2D(TexLoad.Load("bubble_bg", true), s);
		bubbleSprite = new Sprite2D(TexLoad.Load("bubble", true), s);
		surfaceBgSprite = new Sprite2D(TexLoad.Load("surface_bg", true), s);
		surfaceAmeSprite = new Sprite2D(TexLoad.Load("surface_ame", true), s);
		surfaceBubbleSprite = new Sprite2D(TexLoad.Load("surface_bubble", true),
				s);
		carBgSprite = new Sprite2D(TexLoad.Load("car_bg", true), s);
		linzaSprite = new Sprite2D(TexLoad.Load("linza", true), s);

		bubbleBgSprite.setSprite(G.bubbleW, (float) height / 2,
				G.bubbleBg.getWidth(), G.bubbleBg.getHeight(), 0);
		pipeSprite.setSprite(G.bubbleW, (float) height / 2, G.pipe.getWidth(),
				G.pipe.getHeight(), angle);
		pipeBorderSprite.setSprite(G.bubbleW, (float) height / 2,
				G.pipeBorder.getWidth(), G.pipeBorder.getHeight(), angle);
		// The starting bubble offset is the same pipe-half minus bubble-half shift that
		// onDrawFrame uses.
		bubbleSprite.setSprite(G.bubbleW, ((float) height / 2)
				+ (G.pipe.getHeight() / 2.0f)
				- ((float) G.bubble.getHeight() / 2), G.bubble.getWidth(),
				G.bubble.getHeight(), angle);
		surfaceBgSprite.setSprite(G.bubbleW + (2 * G.bubbleW1),
				(float) height / 2, G.surfaceBg.getWidth(),
				G.surfaceBg.getHeight(), 0);
		surfaceAmeSprite.setSprite(G.bubbleW + (2 * G.bubbleW1),
				(float) height / 2, G.surfaceAme.getWidth(),
				G.surfaceAme.getHeight(), 0);
		surfaceBubbleSprite.setSprite(G.bubbleW + (2 * G.bubbleW1),
				(float) height / 2, G.surfaceBubble.getWidth(),
				G.surfaceBubble.getHeight(), 0);
		carBgSprite.setSprite(G.bubbleW, (float) height / 2,
				G.carBg.getWidth(), G.carBg.getHeight(), 0);
		linzaSprite.setSprite(G.bubbleW, (float) height / 2, G.linza.getWidth(),
				G.linza.getHeight(), 0);

		// Both axes use the same step, taken from the screen width.
		flipStepY = flipStepX = G.getScreenSize()[0] * 10 / FLIP_DURATION;

		// Load failures are only printed; the sphere buffers may then stay null, and onDrawFrame
		// skips their pointers.
		try {
			initializeSphere();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	public boolean isXTablet() {
		// Masks the size bits of screenLayout and compares them with the extra-large size class.
		return (MyApplication.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		ShdLoad = new ShaderLoader();
		TexLoad = new TextureLoader();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) G.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		// Both fragment dimensions are set to half the display width in pixels.
		G.setFragmentSize(displaymetrics.widthPixels / 2,
				displaymetrics.widthPixels / 2);
	}

	private void vertexAttribute(Resources r) throws IOException,
			InterruptedException {
		// Waits for the background thread that fills G.sphereVertices, so the array is complete
		// before it is copied.
		if (MyApplication.vertexThread.isAlive())
			MyApplication.vertexThread.join();

		int sprogattr = GLES20
				.glGetAttribLocation(sphereShader.prog_id, "VertexPosition");
		Log.d("SphereTag", "VertexAttribute " + sprogattr);
		GLES20.glEnableVertexAttribArray(sprogattr);
		// Each float takes 4 bytes: 3000 floats need 12000 bytes. Native byte order matches what
		// GL reads.
		ByteBuffer vbb = ByteBuffer.allocateDirect(G.sphereVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		svFb = vbb.asFloatBuffer();
		svFb.put(G.sphereVertices);
		// put advances the position, and GL reads from the current position, so it is reset to 0.
		svFb.position(0);
		GLES20.glVertexAttribPointer(sprogattr, 3, GLES20.GL_FLOAT, false, 0,
				svFb);
	}

	private void normalsAttribute(Resources r) throws IOException,
			InterruptedException {
		// Same join pattern as vertexAttribute, for G.sphereNormals.
		if (MyApplication.normalsThread.isAlive())
			MyApplication.normalsThread.join();

		int sprogattr = GLES20
				.glGetAttribLocation(sphereShader.prog_id, "VertexNormal");
		Log.d("SphereTag", "VertexNormal " + sprogattr);
		GLES20.glEnableVertexAttribArray(sprogattr);
		ByteBuffer nbb = ByteBuffer.allocateDirect(G.sphereNormals.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		snFb = nbb.asFloatBuffer();
		snFb.put(G.sphereNormals);
		snFb.position(0);
		GLES20.glVertexAttribPointer(sprogattr, 3, GLES20.GL_FLOAT, false, 0,
				snFb);
	}

	private void textureAttribute(Resources r) throws IOException,
			InterruptedException {
		// Same join pattern, for G.sphereUvs; texture coordinates use 2 components per vertex, not
		// 3.
		if (MyApplication.textureThread.isAlive())
			MyApplication.textureThread.join();

		int sprogattr = GLES20.glGetAttribLocation(sphereShader.prog_id,
				"VertexTexCoord");
		Log.d("SphereTag", "VertexTexCoord " + sprogattr);
		GLES20.glEnableVertexAttribArray(sprogattr);
		ByteBuffer tbb = ByteBuffer.allocateDirect(G.sphereUvs.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		stFb = tbb.asFloatBuffer();
		stFb.put(G.sphereUvs);
		stFb.position(0);
		GLES20.glVertexAttribPointer(sprogattr, 2, GLES20.GL_FLOAT, false, 0,
				stFb);
	}

	private void initializeSphere() throws IOException, InterruptedException {
		// The shader must be loaded first, because the three attribute methods look up locations
		// in its program.
		sphereShader = ShdLoad.Load("sphere_shader");
		sphereTexture = TexLoad.Load("car_uv", false);

		Resources r = G.getContext().getResources();
		vertexAttribute(r);
		normalsAttribute(r);
		textureAttribute(r);

		Log.d("SphereTag", "Data load finished!");
	}

	float i = 0;

	/**
	 * Readings are scaled by 9 into the degree-like values used below. Fragment 0, state 0, valueX
	 * = 5: 45 / 90 = 0.5; with a 300 pixel border and a 60 pixel bubble, 0.5 * (150 - 30) * 0.75 =
	 * 45 pixels.
	 */
	public void sensorChanged(float valueX, float valueY, float valueZ) {
		float valDegrees = valueX * 9.0f;
		float valDegreesY = valueY * 9.0f;

		switch (G.activeFragment) {
		case 0:
			if (MyApplication.getInstance().state == 0) {
				sensorX = (float) ((valDegrees / 90)
						* (G.pipeBorder.getWidth() / 2 - G.bubble
								.getWidth() / 2) * 0.75);
			} else if (MyApplication.getInstance().state == 1) {
				// States 1 and 2 read the Y axis, with opposite signs, to match the pipe's ±90
				// degree rotation.
				sensorX = (float) ((valDegreesY / 90)
						* (G.pipeBorder.getWidth() / 2 - G.bubble
								.getWidth() / 2) * 0.75);
			} else if (MyApplication.getInstance().state == 2) {
				sensorX = -(float) ((valDegreesY / 90)
						* (G.pipeBorder.getWidth() / 2 - G.bubble
								.getWidth() / 2) * 0.75);
			}
			// The pipe bubble moves on one axis only, so its Y offset is cleared.
			sensorY = 0.0f;
			break;

		case 1:
			// On the surface fragment both axes move the bubble, scaled by the room left inside
			// the background.
			sensorX = (float) ((valDegrees / 90)
					* (G.surfaceBg.getWidth() / 2 - G.surfaceBubble
							.getWidth() / 2) * 0.7);
			sensorY = (float) ((valDegreesY / 90)
					* (G.surfaceBg.getHeight() / 2 - G.surfaceBubble
							.getHeight() / 2) * 0.75);
			break;

		case 2:
			if (MyApplication.getInstance().state == 0) {
				// Fragment 2 feeds rounded angles straight to the sphere rotation; sensorY comes
				// from Z and is clamped to ±40 in onDrawFrame.
				sensorX = (float) -MyApplication
						.round((valueX * 9.0f), 1);
				sensorY =  (float) MyApplication
						.round(valueZ * 9.0f, 1);
			} else if (MyApplication.getInstance().state == 1) {
				sensorX = (float) -MyApplication
						.round((valueY * 9.0f), 1);
				sensorY = (float) MyApplication
						.round(valueZ * 9.0f, 1);
			} else if (MyApplication.getInstance().state == 2) {
				sensorX = (float) MyApplication
						.round((valueY * 9.0f), 1);
				sensorY = (float) MyApplication
						.round(valueZ * 9.0f, 1);
			}
			break;

		// Other fragment indices leave the previous sensor values unchanged.
		default:
			break;
		}
	}
}
