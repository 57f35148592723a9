/*
 * Holds one textured rectangle and draws it through OpenGL ES 1.x as a four-vertex triangle strip.
 * Callers set the bounds and an optional texture rectangle, then call computeVertices and
 * updateBuffers to copy the corners into direct buffers, and call draw on the GL thread. draw
 * uploads the bitmap as a texture only when it changed or the texture was invalidated. With
 * fadeEnabled the quad is scaled by alpha.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page quad of the GL page curl (SimulationFlipPage): its bounds in GL units, the page
 * bitmap as texture, and the vertex/texture buffers drawn with GL10.
 */
public class GLPage {

    /**
     * Opacity in percent (0..100) the quad is drawn with while fadeEnabled.
     */
    public int alpha = 100;
    public boolean fadeEnabled = false;

    private final RectF bounds = new RectF();
    /**
     * Texture coordinates in the 0..1 range; the default covers the whole bitmap.
     */
    private final RectF textureRect = new RectF(0, 0, 1, 1);
    private final float[] vertices = new float[8];
    private final float[] texCoords = new float[8];
    private FloatBuffer vertexBuffer;
    private FloatBuffer texBuffer;
    private Bitmap bitmap;
    private int[] textureId = null;
    /**
     * Set by a new bitmap or by invalidateTexture and cleared after upload, so an unchanged bitmap
     * is uploaded only once.
     */
    private boolean textureDirty = true;

    public void setBounds(RectF rect) {
        if (rect != null) {
            bounds.set(rect);
        }
    }

    /**
     * Returns the live rectangle, so changes to it take effect at the next computeVertices.
     */
    public RectF getBounds() {
        return bounds;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureDirty = true;
    }

    /**
     * null uses the whole bitmap.
     */
    public void setTextureRect(RectF rect) {
        if (rect == null) {
            textureRect.set(0, 0, 1, 1);
        } else {
            textureRect.set(rect);
        }
    }

    /**
     * Corners in strip order: left-top, left-bottom, right-top, right-bottom.
     */
    public void computeVertices() {
        vertices[0] = bounds.left;
        vertices[1] = bounds.top;
        vertices[2] = bounds.left;
        vertices[3] = bounds.bottom;
        vertices[4] = bounds.right;
        vertices[5] = bounds.top;
        vertices[6] = bounds.right;
        vertices[7] = bounds.bottom;
        texCoords[0] = textureRect.left;
        texCoords[1] = textureRect.top;
        texCoords[2] = textureRect.left;
        texCoords[3] = textureRect.bottom;
        texCoords[4] = textureRect.right;
        texCoords[5] = textureRect.top;
        texCoords[6] = textureRect.right;
        texCoords[7] = textureRect.bottom;
    }

    /**
     * Must follow computeVertices; until it has run once, draw returns without drawing.
     */
    public void updateBuffers() {
        vertexBuffer = toBuffer(vertexBuffer, vertices);
        texBuffer = toBuffer(texBuffer, texCoords);
    }

    private static FloatBuffer toBuffer(FloatBuffer buffer, float[] values) {
        if (buffer == null) {
            // Four bytes per float in native order, allocated once and refilled later; eight
            // values take 32 bytes.
            buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buffer.clear();
        buffer.put(values);
        // Rewinds after the put, so GL reads from the first value.
        buffer.position(0);
        return buffer;
    }

    /**
     * The texture is uploaded again on the next draw (after the GL context was recreated or the
     * bitmap changed).
     */
    public void invalidateTexture() {
        textureId = null;
        textureDirty = true;
    }

    public void draw(GL10 gl) {
        if (gl == null || vertexBuffer == null) {
            return;
        }
        if (textureDirty && bitmap != null && !bitmap.isRecycled()) {
            if (textureId == null) {
                // A texture name is generated only when none is held, so a changed bitmap reuses
                // the same name.
                textureId = new int[1];
                gl.glGenTextures(1, textureId, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureDirty = false;
        }
        // Without an uploaded texture the quad is still drawn, in the current color only.
        if (textureId != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        }
        float a = fadeEnabled ? alpha / 100f : 1f;
        // All four channels get the same factor, scaling color and opacity alike; alpha 40 gives
        // 0.4.
        gl.glColor4f(a, a, a, a);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        // The four strip vertices form the two triangles of the rectangle.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        if (textureId != null) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }
}
