package com.brinono.waterlevel;

import android.app.Application;
import android.os.Handler;

import com.brinono.waterlevel.common.G;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyApplication extends Application {

	private static MyApplication instance;

	// Gets the index of the active level when a flip ends (GLRender).
	public Handler mHandler;
	// True while a flip moves.
	public static boolean inMove = false;
	// 0 upright, 1 with the layout turned to +90 degrees, 2 to -90 degrees.
	public int state = 0;

	// Each fills one array of the sphere that GLRender draws; GLRender joins it before reading.
	public static Thread vertexThread, normalsThread, textureThread;

	// A latitude-longitude grid, two triangles a cell: ROWS * COLUMNS * 6 == G.sphereVCount.
	private static final int ROWS = 35, COLUMNS = 56;
	private static final float RADIUS = 0.5f;
	// Row and column offsets of the cell's corners, counter-clockwise seen from outside.
	private static final int[][] CORNERS = { { 0, 0 }, { 1, 0 }, { 1, 1 },
			{ 0, 0 }, { 1, 1 }, { 0, 1 } };

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		vertexThread = new Thread(() -> G.sphereVertices = sphere(3,
				(row, column, data, i) -> point(row, column, RADIUS, data, i)));
		normalsThread = new Thread(() -> G.sphereNormals = sphere(3,
				(row, column, data, i) -> point(row, column, 1, data, i)));
		textureThread = new Thread(() -> G.sphereUvs = sphere(2,
				(row, column, data, i) -> {
					data[i] = (float) column / COLUMNS;
					data[i + 1] = (float) row / ROWS;
				}));
		vertexThread.start();
		normalsThread.start();
		textureThread.start();
	}

	private interface Attribute {
		void put(int row, int column, float[] data, int i);
	}

	// One attribute of the sphere's triangles, floats floats a vertex, in the order GLRender draws.
	private static float[] sphere(int floats, Attribute attribute) {
		float[] data = new float[G.sphereVCount * floats];
		int vertex = 0;
		for (int row = 0; row < ROWS; row++)
			for (int column = 0; column < COLUMNS; column++)
				for (int[] corner : CORNERS)
					attribute.put(row + corner[0], column + corner[1], data,
							floats * vertex++);
		return data;
	}

	// The grid point at distance r from the centre: row 0 is the top pole, column 0 faces +z.
	private static void point(int row, int column, float r, float[] data, int i) {
		double polar = Math.PI * row / ROWS;
		double azimuth = 2 * Math.PI * column / COLUMNS;
		data[i] = (float) (r * Math.sin(polar) * Math.sin(azimuth));
		data[i + 1] = (float) (r * Math.cos(polar));
		data[i + 2] = (float) (r * Math.sin(polar) * Math.cos(azimuth));
	}

	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP)
				.doubleValue();
	}
}
