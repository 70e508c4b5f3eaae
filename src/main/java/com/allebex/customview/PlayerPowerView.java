/*
 * Draws a hexagonal radar chart of six scores: five nested filled hexagons with axis lines and
 * fixed labels as the background, then a stroked polygon whose vertex distances grow with each
 * score, with each score times ten printed at a small ring. setPower stores the scores, turns each
 * into a radius in r and rPower, and invalidates. onDraw then moves the origin to the chart centre
 * and calls drawLine, drawLine2, drawPower and drawText in that order, so later layers paint over
 * earlier ones. Only the three-argument constructor sizes the chart, reserving room for labels on
 * both sides.
 */
package com.allebex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class PlayerPowerView extends View {

	private Paint mPaint;

	private float mWidth;
	private float mHeight;

	/* 六边形的六个点到中心的长度 */
	private float[] r;

	/* 长度的随机开始值 */
	private float[] rStart;
	/* 长度的现在值 */
	private float[] rNow;
	/* 长度的随机结束值 */
	private float[] rEnd;
	/* 各顶点的能力长度，开始时为-1 */
	private float[] rPower;
	/* 是否已经走到POWER的值了 */
	private boolean[] rReady;

	private int score_F;
	private int score_T;
	private int score_C;
	private int score_D;
	private int score_E;
	private int score_S;

	/**
	 * One score unit is mWidth/20, so a score of 10 reaches mWidth/2, the outermost background
	 * radius.
	 */
	private float powerWidth;

	private Canvas mCanvas;

	/**
	 * One fill per background hexagon, outermost first; both gradient ends use the same colour, so
	 * each ring is a flat fill.
	 */
	private static final int[] POWER_BG_COLOR_START = { Color.rgb(247, 247, 247), Color.rgb(231, 231, 231), Color.rgb(247, 247, 247), Color.rgb(231, 231, 231),
		Color.rgb(247, 247, 247) };

	private static final int POWER_COLOR = Color.RED;

	private int mTextWidth;
	private int mTextHeight;

	public PlayerPowerView(Context context, int dialogWidth, int height) {
		super(context);
		mPaint = null;

		/* 微调整视图大小 */
		Paint ms = new Paint();
		ms.setTextSize(20);
		int textWidth = (int) ms.measureText("JavaScript");

		// Removes the width of "JavaScript" at size 20 from each side for labels; onDraw adds that
		// width back when centring.
		mWidth = dialogWidth - textWidth * 2;
		mHeight = height;

		r = new float[6];

		powerWidth = mWidth / 20f;

		rStart = new float[6];
		rNow = new float[6];
		rEnd = new float[6];
		rPower = new float[6];
		rReady = new boolean[6];

		for (int i = 0; i < 6; i++) {
			/* 开始时，六个点到中心的距离之设置为-1 */
			rPower[i] = -1;
			rReady[i] = false;
			// Both bounds are themselves random: with mWidth 400, rStart falls in 0..98 and rEnd
			// in 100..198.
			rStart[i] = getRandom(0, getRandom(0, mWidth / 4f));
			rNow[i] = rStart[i];
			rEnd[i] = getRandom(mWidth / 4f, getRandom(mWidth / 4f, mWidth / 2f));
		}

	}

	/**
	 * mWidth stays 0 here, so the chart collapses to its centre point; only the three-argument
	 * constructor gives it a size.
	 */
	public PlayerPowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		r = new float[6];
		rPower = new float[6];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mCanvas = canvas;

		mPaint = new Paint();
		mPaint.setTextSize(20);
		mTextWidth = (int) mPaint.measureText("JavaScript");
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Line height from font metrics, less 2, used to push labels below a vertex.
		mTextHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;

		mPaint.setAntiAlias(true);

		// Origin moves to the chart centre: half the chart width plus the left label margin
		// across, half the height down; every later path uses centre-relative coordinates.
		canvas.translate(mWidth / 2 + mTextWidth, mHeight / 2);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(POWER_COLOR);

		// Radii step in by two score units, i.e. hexagons for 10, 8, 6, 4 and 2 points; with
		// mWidth 400 they are 200, 160, 120, 80 and 40.
		float[] bgR = { mWidth / 2, mWidth / 2 - powerWidth * 2, mWidth / 2 - powerWidth * 4, mWidth / 2 - powerWidth * 6, mWidth / 2 - powerWidth * 8 };

		// √3/3 is tan 30°, the slope from the centre to the four side vertices.
		drawLine((float) (Math.sqrt(3) / 3), bgR, canvas);

		drawLine2((float) (Math.sqrt(3) / 3), bgR, canvas);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff68a5ad);
		// Until setPower runs, every entry in r is 0, so the polygon collapses to the centre.
		mCanvas.drawPath(drawPower((float) (Math.sqrt(3) / 3), r), mPaint);

		drawText((float) (Math.sqrt(3) / 3), r, mCanvas);

	}

	public void setPower(int score_F, int score_T, int score_C, int score_D,
			int score_E, int score_S) {
		this.score_F = score_F;
		this.score_T = score_T;
		this.score_C = score_C;
		this.score_D = score_D;
		this.score_E = score_E;
		this.score_S = score_S;

		powerWidth = mWidth / 20f;

		r[0] = powerWidth * score_F;
		r[1] = powerWidth * score_T;
		r[2] = powerWidth * score_C;
		r[3] = powerWidth * score_D;
		r[4] = powerWidth * score_E;
		r[5] = powerWidth * score_S;

		rPower[0] = powerWidth * score_F;
		rPower[1] = powerWidth * score_T;
		rPower[2] = powerWidth * score_C;
		rPower[3] = powerWidth * score_D;
		rPower[4] = powerWidth * score_E;
		rPower[5] = powerWidth * score_S;

		invalidate();
	}

	private Path drawPower(float k, float[] r) {
		/*
		 * k 为正六边形的对角线斜率 r 为正六边形6个顶点距离中心点的距离
		 */

		double[] x = new double[6];
		double[] y = new double[6];

		for (int i = 0; i < 6; i++) {
			// Side vertices sit 30° off the x-axis at (r·√3/2, r/2). With y growing downwards,
			// index 0 is bottom, 1 lower right, 2 upper right, 3 top, 4 upper left and 5 lower
			// left; r[1] = 100 gives (86.6, 50).
			x[i] = (float) (r[i] * Math.sqrt(3) / 2);
			y[i] = r[i] / 2f;
		}

		Path path1 = new Path();

		path1.moveTo(0, r[0]);
		path1.lineTo((float) x[1], (float) y[1]);
		path1.lineTo((float) x[2], -(float) y[2]);
		path1.lineTo(0, -r[3]);
		path1.lineTo(-(float) x[4], -(float) y[4]);
		path1.lineTo(-(float) x[5], (float) y[5]);
		path1.close();

		return path1;
	}

	private void drawText(float k, float[] r, Canvas canvas) {
		/*
		 * k 为正六边形的对角线斜率 r 为正六边形6个顶点距离中心点的距离
		 */

		double[] x = new double[6];
		double[] y = new double[6];

		for (int i = 0; i < 6; i++) {
			x[i] = (float) (r[i] * Math.sqrt(3) / 2);
			y[i] = r[i] / 2f;
		}

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16);
		textPaint.setColor(0xff68a5ad);

		// Each score times ten is printed 5px above its vertex; a score of 7 shows "70".
		canvas.drawText(score_F * 10 + "", 0, r[0] - 5, textPaint);
		canvas.drawText(score_T * 10 + "", (float) x[1], (float) y[1] - 5,
				textPaint);
		canvas.drawText(score_C * 10 + "", (float) x[2], -(float) y[2] - 5,
				textPaint);
		canvas.drawText(score_D * 10 + "", 0, -r[3] - 5, textPaint);
		canvas.drawText(score_E * 10 + "", -(float) x[4], -(float) y[4] - 5,
				textPaint);
		canvas.drawText(score_S * 10 + "", -(float) x[5], (float) y[5] - 5,
				textPaint);

		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// A radius-3 dot in the stroke colour, then a radius-2 dot in a light fill, leave a ring
		// around each vertex.
		canvas.drawCircle(0, r[0], 3f, textPaint);
		canvas.drawCircle((float) x[1], (float) y[1], 3f, textPaint);
		canvas.drawCircle((float) x[2], -(float) y[2], 3f, textPaint);
		canvas.drawCircle(0, -r[3], 3f, textPaint);
		canvas.drawCircle(-(float) x[4], -(float) y[4], 3f, textPaint);
		canvas.drawCircle(-(float) x[5], (float) y[5], 3f, textPaint);

		textPaint.setColor(0xfff3f3f3);
		canvas.drawCircle(0, r[0], 2f, textPaint);
		canvas.drawCircle((float) x[1], (float) y[1], 2f, textPaint);
		canvas.drawCircle((float) x[2], -(float) y[2], 2f, textPaint);
		canvas.drawCircle(0, -r[3], 2f, textPaint);
		canvas.drawCircle(-(float) x[4], -(float) y[4], 2f, textPaint);
		canvas.drawCircle(-(float) x[5], (float) y[5], 2f, textPaint);

	}

	private void drawLine2(float k, float[] r, Canvas canvas) {

		Paint mPaint = new Paint();
		mPaint.setColor(0xffd7d8d9);
		mPaint.setStyle(Paint.Style.STROKE);

		double[] x = new double[6];
		double[] y = new double[6];

		for (int i = 0; i < 5; i++) {
			// x = r/√(k²+1) = r·√3/2 and y = k·x = r/2, the same points drawPower uses; r = 200
			// gives (173.2, 100).
			x[i] = Math.sqrt(r[i] * r[i] / (k * k + 1));
			y[i] = k * Math.sqrt(r[i] * r[i] / (k * k + 1));
		}

		Path[] path = new Path[5];
		for (int i = 0; i < 5; i++) {
			path[i] = new Path();
			path[i].moveTo(0, r[i]);
			path[i].lineTo((float) x[i], (float) y[i]);
			path[i].lineTo((float) x[i], -(float) y[i]);
			path[i].lineTo(0, -r[i]);
			path[i].lineTo(-(float) x[i], -(float) y[i]);
			path[i].lineTo(-(float) x[i], (float) y[i]);
			path[i].close();
			canvas.drawPath(path[i], mPaint);
		}

		// Three lines through the centre join opposite vertices of the outer hexagon, giving the
		// six axes.
		Path path1 = new Path();
		path1.moveTo(-(float) x[0], (float) y[0]);
		path1.lineTo((float) x[0], -(float) y[0]);
		canvas.drawPath(path1, mPaint);

		Path path2 = new Path();
		path2.moveTo(0, r[0]);
		path2.lineTo(0, -r[0]);
		canvas.drawPath(path2, mPaint);

		Path path3 = new Path();
		path3.moveTo((float) x[0], (float) y[0]);
		path3.lineTo(-(float) x[0], -(float) y[0]);
		canvas.drawPath(path3, mPaint);

	}

	private void drawLine(float k, float[] r, Canvas canvas) {
		/*
		 * k 为正六边形的对角线斜率 r 为各层背景六边形顶点距离中心点的距离
		 */

		double[] x = new double[6];
		double[] y = new double[6];

		for (int i = 0; i < 5; i++) {
			x[i] = Math.sqrt(r[i] * r[i] / (k * k + 1));
			y[i] = k * Math.sqrt(r[i] * r[i] / (k * k + 1));
		}

		Path[] path = new Path[5];
		for (int i = 0; i < 5; i++) {

			Shader mShader = new LinearGradient(0, -r[i], 0, r[i],
					POWER_BG_COLOR_START[i], POWER_BG_COLOR_START[i], Shader.TileMode.MIRROR);

			// The shader overrides the paint colour for these fills; it is cleared before the
			// labels so that setColor takes effect.
			mPaint.setShader(mShader);
			path[i] = new Path();
			path[i].moveTo(0, r[i]);
			path[i].lineTo((float) x[i], (float) y[i]);
			path[i].lineTo((float) x[i], -(float) y[i]);
			path[i].lineTo(0, -r[i]);
			path[i].lineTo(-(float) x[i], -(float) y[i]);
			path[i].lineTo(-(float) x[i], (float) y[i]);
			path[i].close();
			canvas.drawPath(path[i], mPaint);
		}

		mPaint.setShader(null);

		mPaint.setColor(0xffc8c9c9);
		// Labels sit outside the outer hexagon: centred under the bottom vertex, above the top,
		// and offset by measured widths beside the side vertices.
		canvas.drawText("MySQL", (0 - (int) mPaint.measureText("MySQL") / 2),
				r[0] + mTextHeight + 5, mPaint);

		canvas.drawText("ios", (float) x[0] + 5, (float) y[0] + mTextHeight,
				mPaint);

		canvas.drawText("Android", (float) x[0] + 5, -(float) y[0], mPaint);

		canvas.drawText("HTML", (0 - (int) mPaint.measureText("HTML") / 2),
				-r[0] - 5, mPaint);

		canvas.drawText("JavaScript", -(float) x[0] - mTextWidth - 5,
				-(float) y[0], mPaint);

		int php_width = (int) mPaint.measureText("PHP");
		canvas.drawText("PHP", -(float) x[0] - php_width - 5, (float) y[0]
				+ mTextHeight, mPaint);

		mPaint.setColor(0xffa3a3a3);

		// The size change stays on mPaint only until the next frame, because onDraw builds a new
		// Paint each time.
		mPaint.setTextSize(22);
		php_width = (int) mPaint.measureText("PHP");
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int text_h = (int) Math.ceil(fm.descent - fm.ascent) - 2;

		// These two labels sit text_h below the horizontal centre line.
		canvas.drawText("PHP", -(float) x[0] - php_width - 5, text_h + 0, mPaint);

		canvas.drawText("前端", (float) x[0] + 5, text_h + 0, mPaint);

	}

	/**
	 * For m of at least 1, returns a whole number from 0 to (int)m - 1 (m = 99.7 gives 0..98); for
	 * m of 0 or less, returns 0.
	 */
	public float getRandom(float m) {
		if (m > 0) {
			return new Random().nextInt((int) m);
		}
		return 0;
	}

	/**
	 * Shifts getRandom(l - h) by h, giving a value from h up to below l.
	 */
	public float getRandom(float h, float l) {
		float f = getRandom(l - h);
		return h + f;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clears the size and arrays when detached; setPower and onDraw both read r, so the view
		// needs its constructor state again before reuse.
		mWidth = 0;
		mHeight = 0;

		r = null;

		rStart = null;
		rNow = null;
		rEnd = null;
		rPower = null;

		rReady = null;
	}

}
