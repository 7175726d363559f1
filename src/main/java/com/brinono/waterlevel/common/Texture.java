/*
 * Wraps one GL texture name. Each constructor obtains a bitmap, either passed in or decoded from a
 * fixed set of resource names, and hands it to initTexture. initTexture creates the name, uploads
 * and recycles the bitmap, records its size, and sets filter, wrap and optional mipmap state. Use
 * binds the texture to a unit and Delete frees the name. All of these calls need the GL context
 * current on the calling thread.
 */
package com.brinono.waterlevel.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.brinono.waterlevel.MyApplication;
import com.brinono.waterlevel.R;

/**
 * Texture.java - Текстуры
 * Класс хранения текстур OpenGL с настройкой фильтрации, повторения и мипмапов.
 */

public class Texture {
    /**
     * Only the name-based constructor sets this; textures built from a Bitmap always skip mipmaps.
     */
    private boolean mipmaps = false;

    private int[] texture_id;
    public int sizeY = 0;
    public int sizeX;

    // Конструктор подготовки текстуры из Bitmap
    Texture(Bitmap bm, Boolean dupli, Boolean filter) {
        initTexture(bm, dupli, filter);
    }

    // Конструктор подготовки текстуры из ресурсов по имени
    Texture(String path, Boolean filter, Boolean dupli, Boolean mipmaps) {
        this.mipmaps = mipmaps;
        Bitmap bm = null;
        if(path.equals("pipe_border")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.pipe_border);
        else if(path.equals("bubble")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.bubble);

        else if(path.equals("surface_bg")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_bg);
        else if(path.equals("surface_ame")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_ame);
        else if(path.equals("surface_bubble")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.surface_bubble);
        else if(path.equals("pipe")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.pipe);
        else if(path.equals("bubble_bg")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.bubble_bg);
        else if(path.equals("car_bg")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.car_bg);
        else if(path.equals("linza")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.linza);
        else if(path.equals("car_uv")) bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.car_uv);
        initTexture(bm, dupli, filter);
    }

    // Непосредственно подготовка текструры
    private void initTexture(Bitmap bm, Boolean dupli, Boolean filter) {
        texture_id = new int[1];

        // Alignment 1 lets rows of any byte width upload without padding assumptions.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glGenTextures(1, texture_id, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id[0]);

        if (bm != null) {

            // The format and type follow the bitmap's config; if GLUtils cannot map the type, the
            // upload falls back to unsigned bytes.
            int format = GLUtils.getInternalFormat(bm);
            Log.e("OpenGL", "InternalFormat =" + format);
            int type;
            try {
                type = GLUtils.getType(bm);
            } catch (IllegalArgumentException e) {
                Log.e("OpenGL", "bitmap illegal type");
                type = GLES20.GL_UNSIGNED_BYTE;
            }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, format, bm, type, 0);
            sizeX = bm.getWidth();
            sizeY = bm.getHeight();
            // The bitmap is recycled after upload, so a Bitmap passed to the first constructor,
            // such as one of G's shared fields, can no longer be drawn or uploaded again.
            bm.recycle();
            System.gc();
        }

        // The mipmap setting overrides the filter flag, and its minifying filter samples levels
        // that exist only after glGenerateMipmap runs below.
        if (!mipmaps) {
            if (filter) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            } else {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            }
        } else {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }

        // dupli selects tiling with REPEAT; otherwise coordinates outside 0..1 take the edge
        // texel.
        if (!dupli) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        }

        if (mipmaps) GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    public int getTexture_id() {
        return texture_id[0];
    }

    // применить активную текструру
    public void Use(int TexID) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TexID);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id[0]);
    }

    // Текструры удаляются вручную
    public void Delete() {
        GLES20.glDeleteTextures(1, texture_id, 0);
    }

}
