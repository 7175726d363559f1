/*
 * Checks that TextureLoader and ShaderLoader return the same object for a repeated name and give
 * different names different GL ids.
 */
package com.brinono.waterlevel.common;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

	@Test
	public void eachNameLoadsOnce() {
		TextureLoader textures = new TextureLoader();
		Texture pipe = textures.Load("pipe", true);
		assertSame(pipe, textures.Load("pipe"));
		assertNotEquals(pipe.getTexture_id(), textures.Load("bubble").getTexture_id());

		ShaderLoader shaders = new ShaderLoader();
		Shader sprite = shaders.Load("sprite");
		assertSame(sprite, shaders.Load("sprite"));
		// A different name compiles a separate program from its own asset files.
		assertNotEquals(sprite.prog_id, shaders.Load("sphere_shader").prog_id);
	}
}
