/*
 * Builds an OpenGL ES 2.0 program from two asset files, name.vert and name.frag: each is read
 * whole, compiled, and attached, and the program is then linked. Like every GLES20 call, it needs
 * a current GL context on the calling thread. A missing source file throws, but compile and link
 * errors are only logged, so prog_id is set either way.
 */
package com.brinono.waterlevel.common;

import android.opengl.GLES20;
import android.util.Log;

import com.brinono.waterlevel.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shader.java - Шейдерная программа
 * Компилирует вершинный (assets/имя.vert) и фрагментный (assets/имя.frag) шейдеры и связывает их в prog_id.
 */

public class Shader {
    public int prog_id;

    Shader(String name) {
        prog_id = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog_id, compile(GLES20.GL_VERTEX_SHADER, name + ".vert"));
        GLES20.glAttachShader(prog_id, compile(GLES20.GL_FRAGMENT_SHADER, name + ".frag"));
        GLES20.glLinkProgram(prog_id);

        int[] status = new int[1];
        GLES20.glGetProgramiv(prog_id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) Log.e("OpenGL", name + " link: " + GLES20.glGetProgramInfoLog(prog_id));
    }

    // Компиляция одного шейдера из исходника в assets
    private static int compile(int type, String path) {
        String source;
        try (InputStream in = MyApplication.getInstance().getAssets().open(path)) {
            // The \A delimiter makes the whole stream one token; an empty file has no token, so
            // next() throws NoSuchElementException.
            source = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException("no shader source " + path, e);
        }
        int id = GLES20.glCreateShader(type);
        GLES20.glShaderSource(id, source);
        GLES20.glCompileShader(id);

        int[] status = new int[1];
        GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);
        // The shader id is still returned, so attaching a failed shader leads to the link error
        // logged by the constructor.
        if (status[0] == 0) Log.e("OpenGL", path + " compile: " + GLES20.glGetShaderInfoLog(id));
        return id;
    }
}
