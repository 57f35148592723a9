package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the OpenGL reader: a grid mesh over the page rectangle with the page bitmap as texture.
 * {@link #curl} wraps the part of the page beyond the curl line around a cylinder of the given radius
 * (the rolled-over part shows mirrored and darker, like a page's back); {@link #reset} flattens it again.
 * {@code alphaValue} (0..100) is the page's opacity, {@code gradientFlag} adds the shadow along the fold.
 * The grid has {@code maxCurlSplits} columns and rows.
 */
public class BookPage {

	public int alphaValue = 100;
	public boolean gradientFlag = false;

	private final int splits;
	private final float[] flat;
	private final float[] vertices;
	private final float[] colors;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texBuffer;
	private final FloatBuffer colorBuffer;
	private final ShortBuffer indexBuffer;
	private final int indexCount;
	private final RectF rect = new RectF();
	private final RectF margin = new RectF();
	private int[] textureIds;
	private Bitmap texture;
	private boolean textureChanged;
	private boolean flipTexture;
	private int bgColor = Color.WHITE;

	public BookPage(int maxCurlSplits) {
		splits = Math.max(1, Math.min(maxCurlSplits, 100));
		int n = (splits + 1) * (splits + 1);
		flat = new float[n * 2];
		vertices = new float[n * 3];
		colors = new float[n * 4];
		vertexBuffer = floats(n * 3);
		texBuffer = floats(n * 2);
		colorBuffer = floats(n * 4);
		short[] idx = new short[splits * splits * 6];
		int k = 0;
		for (int r = 0; r < splits; r++) {
			for (int c = 0; c < splits; c++) {
				short a = (short) (r * (splits + 1) + c);
				short b = (short) (a + 1);
				short d = (short) (a + splits + 1);
				short e = (short) (d + 1);
				idx[k++] = a;
				idx[k++] = d;
				idx[k++] = b;
				idx[k++] = b;
				idx[k++] = d;
				idx[k++] = e;
			}
		}
		indexCount = k;
		indexBuffer = ByteBuffer.allocateDirect(idx.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(idx).position(0);
		setTexCoords();
	}

	private static FloatBuffer floats(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private void setTexCoords() {
		texBuffer.position(0);
		for (int r = 0; r <= splits; r++) {
			for (int c = 0; c <= splits; c++) {
				float u = c / (float) splits;
				texBuffer.put(flipTexture ? 1f - u : u);
				texBuffer.put(r / (float) splits);
			}
		}
		texBuffer.position(0);
	}

	/** The page's rectangle in GL coordinates (top > bottom). */
	public void setRect(RectF r) {
		rect.set(r);
		reset();
	}

	/** Space kept free inside the rectangle (fractions of its size); null for none. */
	public void setMargin(RectF m) {
		if (m == null) {
			margin.set(0, 0, 0, 0);
		} else {
			margin.set(m);
		}
		reset();
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setTexture(Bitmap bitmap) {
		texture = bitmap;
		textureChanged = true;
	}

	/** Shows the texture mirrored left-right (the page seen from its back). */
	public void setFlipTexture() {
		flipTexture = true;
		setTexCoords();
	}

	/** Drops the texture; the GL names are deleted by the caller (getTextureIds). */
	public void resetTexture() {
		textureIds = null;
		textureChanged = texture != null;
		flipTexture = false;
		setTexCoords();
	}

	public int[] getTextureIds() {
		return textureIds;
	}

	/** Flattens the page onto its rectangle. */
	public void reset() {
		float w = rect.right - rect.left;
		float h = rect.bottom - rect.top;
		float left = rect.left + margin.left * w;
		float right = rect.right - margin.right * w;
		float top = rect.top + margin.top * h;
		float bottom = rect.bottom - margin.bottom * h;
		int i = 0;
		for (int r = 0; r <= splits; r++) {
			for (int c = 0; c <= splits; c++) {
				flat[i * 2] = left + (right - left) * c / splits;
				flat[i * 2 + 1] = top + (bottom - top) * r / splits;
				vertices[i * 3] = flat[i * 2];
				vertices[i * 3 + 1] = flat[i * 2 + 1];
				vertices[i * 3 + 2] = 0;
				setColor(i, 1f);
				i++;
			}
		}
	}

	private void setColor(int i, float shade) {
		colors[i * 4] = shade;
		colors[i * 4 + 1] = shade;
		colors[i * 4 + 2] = shade;
		colors[i * 4 + 3] = 1f;
	}

	/**
	 * Curls the page: points past the line through {@code curlPos} (normal {@code curlDir}, pointing to the
	 * flat part) roll around a cylinder of {@code radius}; beyond half its circumference they lie flat again
	 * on top, mirrored. {@code dragStart} is where the drag began (kept for the callers' bookkeeping).
	 */
	public void curl(PointF dragStart, PointF curlPos, PointF curlDir, double radius) {
		int n = (splits + 1) * (splits + 1);
		double r = Math.max(radius, 1e-4);
		for (int i = 0; i < n; i++) {
			float x = flat[i * 2];
			float y = flat[i * 2 + 1];
			// distance past the curl line, measured against curlDir
			double d = -((x - curlPos.x) * curlDir.x + (y - curlPos.y) * curlDir.y);
			if (d <= 0) {
				vertices[i * 3] = x;
				vertices[i * 3 + 1] = y;
				vertices[i * 3 + 2] = 0;
				setColor(i, 1f);
				continue;
			}
			double newD;
			double z;
			float shade;
			if (d < Math.PI * r) {
				double a = d / r;
				newD = r * Math.sin(a);
				z = r * (1 - Math.cos(a));
				shade = (float) (a < Math.PI / 2 ? 1.0 - 0.3 * Math.sin(a) : 0.7 + 0.1 * (a - Math.PI / 2));
			} else {
				newD = -(d - Math.PI * r);
				z = 2 * r;
				shade = 0.85f;
			}
			if (!gradientFlag) {
				shade = d < Math.PI * r ? 1f : 0.9f;
			}
			// move the point back along curlDir by (d - newD)
			double shift = d - newD;
			vertices[i * 3] = (float) (x + curlDir.x * shift);
			vertices[i * 3 + 1] = (float) (y + curlDir.y * shift);
			vertices[i * 3 + 2] = (float) z;
			setColor(i, shade);
		}
	}

	public void onDrawFrame(GL10 gl) {
		if (texture != null && !texture.isRecycled() && (textureIds == null || textureChanged)) {
			if (textureIds == null) {
				textureIds = new int[1];
				gl.glGenTextures(1, textureIds, 0);
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
			textureChanged = false;
		}
		float alpha = Math.max(0, Math.min(100, alphaValue)) / 100f;
		int n = (splits + 1) * (splits + 1);
		colorBuffer.position(0);
		for (int i = 0; i < n; i++) {
			colorBuffer.put(colors[i * 4] * alpha);
			colorBuffer.put(colors[i * 4 + 1] * alpha);
			colorBuffer.put(colors[i * 4 + 2] * alpha);
			colorBuffer.put(alpha);
		}
		colorBuffer.position(0);
		vertexBuffer.position(0);
		vertexBuffer.put(vertices).position(0);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		boolean textured = textureIds != null;
		if (textured) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		} else {
			// no page bitmap yet: the page shows in its background colour
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(Color.red(bgColor) / 255f * alpha, Color.green(bgColor) / 255f * alpha,
					Color.blue(bgColor) / 255f * alpha, alpha);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		if (textured) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
