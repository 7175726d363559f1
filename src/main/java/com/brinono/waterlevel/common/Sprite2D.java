/*
 * Draws one textured quad through a given shader. The constructor copies six interleaved vertices
 * into a direct buffer and looks up the shader's attribute and uniform locations once. setSprite
 * turns a pixel centre, pixel size and angle into the model matrix using G's screen size. It
 * caches those values so setSize, setPosition and rotate can change one of them and keep the
 * others. Draw binds the program, texture unit 0, the attributes and the matrix, then issues the
 * draw call, so a GL context must be current and G.setScreenXY must have run before positioning.
 */
package com.brinono.waterlevel.common;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brinono.waterlevel.MyApplication;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Спрайт2D - Объект позволяет отображать текстуры на экране.
 * Сочетает в себе меш квада и шейдер его обработки.
 */

public class Sprite2D {
    private Texture tex;
    private Shader shad;

    /**
     * Each vertex is four floats, x and y in -1..1 followed by u and v, with v 0 paired with the
     * top edge; the two triangles together cover the full square.
     */
    private float[] quadv = {
            -1.0f,  1.0f, 0.0f, 0.0f, // Top Left
            -1.0f, -1.0f, 0.0f, 1.0f, // Bottom Left
            1.0f,  1.0f, 1.0f, 0.0f,// Top Right

            -1.0f, -1.0f, 0.0f, 1.0f, // Bottom Left
            1.0f, -1.0f, 1.0f, 1.0f, // Bottom Right
            1.0f,  1.0f, 1.0f, 0.0f // Top Right
    };

    private float[] mModelMatrix = new float[16]; // модельная матрица спрайта

    private FloatBuffer mTriangleVertices;
    private float positionX, positionY, sizeX, sizeY;
    private float angleD;

    public Sprite2D(Texture mtex,Shader mshad) {
        tex = mtex;
        shad = mshad;

        // Four bytes per float, and native byte order so GL reads the floats as the device stores
        // them.
        mTriangleVertices = ByteBuffer.allocateDirect(quadv.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mTriangleVertices.put(quadv)).position(0);

        Matrix.setIdentityM(mModelMatrix, 0);

        // Names must match the shader's declarations; a name the program lacks yields -1 and the
        // matching attribute or uniform calls have no effect.
        aPositionHandle = GLES20.glGetAttribLocation(shad.prog_id, "a_vertex");
        aTextureHandle = GLES20.glGetAttribLocation(shad.prog_id, "a_texcoord");
        uVertMtxHandle = GLES20.glGetUniformLocation(shad.prog_id, "u_VertMatrix");

    }
    /**
     * Set by setRotation and cleared by rotate() once the angle reaches the target chosen by the
     * application state.
     */
    private boolean rotate = false;
    private boolean rotateRight;

    private int aPositionHandle;
    private int aTextureHandle;
    private int uVertMtxHandle;
    /**
     * Both attributes read the same buffer with a 16-byte stride; the buffer position is reset to
     * 0 for x,y and moved to float 2 for u,v, because glVertexAttribPointer takes the start from
     * the buffer's current position.
     */
    protected void PreDraw() {


        GLES20.glUseProgram(shad.prog_id);

        tex.Use(0);


        ((Buffer) mTriangleVertices).position(0);
        GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, mTriangleVertices);
        GLES20.glEnableVertexAttribArray(aPositionHandle);

        ((Buffer) mTriangleVertices).position(2);
        GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, mTriangleVertices);
        GLES20.glEnableVertexAttribArray(aTextureHandle);

        GLES20.glUniformMatrix4fv(uVertMtxHandle, 1, false, mModelMatrix, 0);
    }

    /**
     * Six vertices form two triangles; the program, texture and attribute state must already be
     * set up by PreDraw.
     */
    protected void DrawSprite() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    public void Draw() {
        PreDraw();
        DrawSprite();
    }

    /**
     * Converts corner pixels to a centre and size, resetting the angle; for example
     * (100,200)-(300,400) gives centre (200,300) and size 200x200.
     */
    public void SetRectPosition(float x1, float y1, float x2, float y2) {
        float Width = x2 - x1;
        float Height = y2 - y1;
        float posX = (x1 + x2) / 2;
        float posY = (y1 + y2) / 2;
        setSprite(posX, posY, Width, Height, 0);
        sizeX = Width;
        sizeY = Height;
        positionX = posX;
        positionY = posY;
        angleD = 0;
    }

    public void setSize(float mx, float my) {
        setSprite(positionX, positionY, mx, my, angleD);
        sizeX = mx;
        sizeY = my;
    }

    public void setPosition(float x, float y) {
        setSprite(x, y, sizeX, sizeY, angleD);
        positionX = x;
        positionY = y;
    }

    /**
     * Only arms the animation; the angle actually changes in rotate().
     */
    public void setRotation(boolean right) {
        rotate = true;
        rotateRight = right;
    }

    /**
     * With activeFragment 0 or 2 the angle moves 10 degrees per call and clamps at 90 for state 1,
     * 0 for state 0 or -90 for state 2, so from 0 turning right with state 1 the ninth call stops
     * at 90; with other fragments it snaps to the target at once. The flag clears only when the
     * state matches a target checked for that direction.
     */
    public void rotate() {
        if (rotate) {
            if (rotateRight) {
                if (G.activeFragment == 0 || G.activeFragment == 2) {

                    angleD += 10f;
                    if (angleD >= 90 && MyApplication.getInstance().state == 1) {
                        rotate = false;
                        angleD = 90;

                    }
                    if (angleD >= 0 && MyApplication.getInstance().state == 0) {
                        rotate = false;
                        angleD = 0;

                    }
                } else {

                    if(MyApplication.getInstance().state == 1)  {
                        rotate = false;
                        angleD = 90;

                    }
                    if(MyApplication.getInstance().state == 0)  {
                        rotate = false;
                        angleD = 0;

                    }

                }
            } else {
                if (G.activeFragment == 0 || G.activeFragment == 2) {
                    angleD -= 10f;
                    if (angleD <= 0  && MyApplication.getInstance().state == 0) {
                        rotate = false;
                        angleD = 0;

                    }
                    if(angleD <= -90 && MyApplication.getInstance().state == 2) {
                        rotate = false;
                        angleD = -90;

                    }
                } else {

                    if(MyApplication.getInstance().state == 0)  {
                        rotate = false;
                        angleD = 0;

                    }
                    if(MyApplication.getInstance().state == 2)  {
                        rotate = false;
                        angleD = -90;

                    }

                }
            }
        }
        // The matrix is rebuilt on every call, whether or not the flag is set, so it always
        // reflects the cached position, size and angle.
        setSprite(positionX, positionY, sizeX, sizeY, angleD);
    }

    public void rotate(float angle) {
        angleD = angle;
        setSprite(positionX, positionY, sizeX, sizeY, angleD);
    }

    /**
     * With a screen 1000 pixels wide, x = 250 gives 250 * 0.002 - 1 = -0.5, and mx = 200 gives a
     * scale of 0.2. The quad is 2 units wide, so that scale yields 0.4 clip units, which is 200
     * pixels.
     */
    public void setSprite(float x, float y, float mx, float my, float angle) {
        float px = G.getSteps()[0] * x - 1; // мировые координаты в точку
        float py = G.getSteps()[1] * y - 1;
        float sx = mx / G.getScreenSize()[0]; // Ширина пикселей экрана коэф 0..2
        float sy = my / G.getScreenSize()[1]; // Высота пикселей экрана коэф 0..2
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, px, py, 0);
        Matrix.scaleM(mModelMatrix, 0,sx, sy, 1.0f);

        // The final matrix is R*T*S, so the vertex is scaled, then moved, then rotated about the
        // clip-space origin, which is the screen centre, not about the sprite's own centre.
        float[] _rotation_z_matrix = new float[16];
        Matrix.setIdentityM(_rotation_z_matrix, 0);
        Matrix.setRotateM(_rotation_z_matrix, 0, angle, 0, 0, 1);
        // Android's Matrix.multiplyMM gives undefined results when the output overlaps an input,
        // hence the clone of the right-hand operand.
        Matrix.multiplyMM(mModelMatrix, 0, _rotation_z_matrix, 0, mModelMatrix.clone(), 0); // поворот

        sizeX = mx;
        sizeY = my;
        positionX = x;
        positionY = y;
        angleD = angle;
    }

}
