/*
 * Holds process-wide static state for the renderer: screen size with its per-pixel step across the
 * -1..1 clip range, frame timing, a stored Context, bubble sizes adjusted by activeFragment, and
 * bitmaps decoded when the class is first loaded. setScreenXY must run before getSteps or any
 * pixel-to-clip conversion, because both steps stay 0 until then. Each TimeUpdate call samples
 * uptime, and deltaTime returns the gap in milliseconds between the last two samples, or 0 before
 * the second one.
 */
package com.brinono.waterlevel.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.brinono.waterlevel.MyApplication;
import com.brinono.waterlevel.R;

/**
 * G.java - Объект хранения глобальных переменных
 */

public class G {

    // Высота и Ширина экрана
    private static int swidth;
    private static int sheight;
    public static int sphereVCount = 11760;
    public static float[] sphereVertices;
    public static float[] sphereNormals;
    public static float[] sphereUvs;


    // Шаг x, y
    private static float xstep;
    private static float ystep;

    // Время
    private static int dTime = 0;
    /**
     * 0 means no sample has been taken yet, so TimeUpdate skips computing a delta on its first
     * call.
     */
    private static long pTime = 0;

    private static Context cnx;
    public static float bubbleW1 , bubbleH1;
    public static float bubbleW;
    public static float bubbleH;


    public static int activeFragment = 0;

    // Текстуры
    public static Bitmap surfaceBg = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_bg);
    public static Bitmap surfaceAme = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_ame);
    public static Bitmap surfaceBubble = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_bubble);
    public static Bitmap pipeBorder = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.pipe_border);
    public static Bitmap bubble = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.bubble);
    public static Bitmap bubbleBg = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.bubble_bg);
    public static Bitmap pipe = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.pipe);
    public static Bitmap carBg = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.car_bg);
    public static Bitmap linza = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.linza);


    public static void setContext(Context cnt) {
        cnx = cnt;
    }
    /**
     * Reads activeFragment at call time, so it must be set first; at 0 both sizes are unchanged,
     * and at 1 with width 100 and height 50 this gives bubbleW = 100 - 200 = -100 and bubbleH = 50
     * + 100 = 150.
     */
    public static void setFragmentSize(float width, float height) {

        bubbleW1 = width;
        bubbleW = bubbleW1 - (bubbleW1*2)*activeFragment;
        bubbleH1 = height;
        bubbleH = bubbleH1 + (bubbleH1*2)*activeFragment;

    }
    public G()
    {
    }

    public static Context getContext() {
        return cnx;
    }

    // Хранение размеров экрана
    public static void setScreenXY(int w, int h) {
        swidth = w;
        sheight = h;
        // Clip space spans 2 units per axis, so the step is the clip distance of one pixel; for a
        // width of 1080 the step is about 0.00185, and pixel 540 times that minus 1 lands on 0; a
        // zero size makes the float division yield infinity.
        xstep = 2.0f / swidth;
        ystep = 2.0f / sheight;
    }

    public static int[] getScreenSize() {
        // A new array is built on every call, so callers can keep or modify it without touching
        // the stored size.
        return new int[]{swidth, sheight};
    }

    public static float[] getSteps() {
        return new float[]{xstep, ystep};
    }

    public static void TimeUpdate() {
        long tnow = SystemClock.uptimeMillis();
        // на первом вызове предыдущего времени ещё нет
        if (pTime != 0) dTime = (int) (tnow - pTime);
        pTime = tnow;
    }

    public static int deltaTime() {
        return dTime;
    }

}
