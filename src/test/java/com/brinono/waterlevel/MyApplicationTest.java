/*
 * Checks the sphere arrays made by the three threads that MyApplication.onCreate starts: their
 * lengths, normals that are the vertices of radius 0.5 scaled to unit length, texture coordinates
 * within 0 to 1, and triangles that face outward. It also checks that round breaks ties away from
 * zero.
 */
package com.brinono.waterlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.waterlevel.common.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void threadsMakeTheSphereThatGLRenderDraws() throws InterruptedException {
		// Join before reading: the threads write G's arrays, and join also makes those writes
		// visible to this thread.
		MyApplication.vertexThread.join();
		MyApplication.normalsThread.join();
		MyApplication.textureThread.join();
		float[] v = G.sphereVertices, n = G.sphereNormals, uv = G.sphereUvs;
		assertEquals(G.sphereVCount * 3, v.length);
		assertEquals(G.sphereVCount * 3, n.length);
		assertEquals(G.sphereVCount * 2, uv.length);

		for (int i = 0; i < G.sphereVCount; i++) {
			for (int k = 0; k < 3; k++) // unit normals, pointing out of a sphere of radius 0.5
				assertEquals(v[3 * i + k] * 2, n[3 * i + k], 1e-5);
			assertEquals(1, Math.sqrt(n[3 * i] * n[3 * i] + n[3 * i + 1] * n[3 * i + 1]
					+ n[3 * i + 2] * n[3 * i + 2]), 1e-5);
			assertTrue(uv[2 * i] >= 0 && uv[2 * i] <= 1 && uv[2 * i + 1] >= 0 && uv[2 * i + 1] <= 1);
		}

		// Counter-clockwise seen from outside: the triangle's normal points away from the centre.
		int degenerate = 0;
		// Nine floats per triangle: three vertices of three coordinates.
		for (int t = 0; t < v.length; t += 9) {
			float ax = v[t + 3] - v[t], ay = v[t + 4] - v[t + 1], az = v[t + 5] - v[t + 2];
			float bx = v[t + 6] - v[t], by = v[t + 7] - v[t + 1], bz = v[t + 8] - v[t + 2];
			// The two edges' cross product, dotted with the first vertex, is positive when the
			// face points away from the centre.
			double outward = (ay * bz - az * by) * v[t] + (az * bx - ax * bz) * v[t + 1]
					+ (ax * by - ay * bx) * v[t + 2];
			assertTrue(outward > -1e-9);
			if (outward < 1e-9)
				degenerate++;
		}
		// In the top row, one triangle of each cell has two corners on the pole, and in the bottom
		// row one has two corners on the other pole: 2 * 56 triangles with zero area.
		assertEquals(2 * 56, degenerate); // the grid's cells at the poles
	}

	@Test
	public void roundGoesHalfUp() {
		assertEquals(2.3, MyApplication.round(2.25, 1), 0);
		// HALF_UP rounds a tie away from zero, also for negative values.
		assertEquals(-2.3, MyApplication.round(-2.25, 1), 0);
		// BigDecimal.valueOf uses the double's decimal text, so 18.449 looks only at the 4 and
		// stays 18.4.
		assertEquals(18.4, MyApplication.round(18.449, 1), 0);
		assertEquals(3, MyApplication.round(2.5, 0), 0);
	}
}
