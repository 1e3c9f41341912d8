/*
 * Draws one white ring that grows from the center while it fades. Each onDraw advances the
 * progress and schedules the next frame, so the view animates itself without an outside timer.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开机页的圆圈：一个不断扩散的圆
 */
public class CircleAnimView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress = 0;

	public CircleAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius grows to half the shorter side and alpha falls as progress rises; at progress
		// 0.5 on a 200x300 view the radius is 50 and alpha is 127.
		float max = Math.min(getWidth(), getHeight()) / 2f;
		paint.setAlpha((int) (255 * (1 - progress)));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * progress, paint);
		// Progress rises by 0.02 per frame, about 50 frames, which at the 30 ms delay is roughly
		// 1.5 s per cycle before it resets to 0.
		progress = progress >= 1 ? 0 : progress + 0.02f;
		// Each draw requests the next one, so the loop runs for as long as the view keeps being
		// drawn.
		postInvalidateDelayed(30);
	}
}
