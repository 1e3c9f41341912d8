/*
 * Plays an animation decoded into an android.graphics.Movie, repainted by a main-thread Handler
 * every 30 ms. Playback time is uptime since movieStart, with paused spans removed by moving
 * movieStart forward on resume. In loop mode the frame wraps by the movie's duration; with
 * setOnce(true) it holds the last frame, the tick chain stops and the MovingListener gets
 * status(false). Loading a movie always restarts it from the beginning.
 */
package com.yl.cr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF动画的View（android.graphics.Movie）。setOnce(true)时只播一遍，播完通知MovingListener
 */
public class CRMyGifView extends View {

	public interface MovingListener {
		/**
		 * @param s true 播放中，false 播放结束
		 */
		void status(boolean s);
	}

	private static final int FRAME_DELAY = 30;
	private Movie movie;
	private long movieStart;
	private long pausedAt;
	private boolean once = false;
	private boolean paused = false;
	private MovingListener movingListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One tick repaints, then either ends once-mode playback or queues the next tick, so in loop
	 * mode ticking goes on until pause or detach.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// Ending needs once set and the time past the duration; with no movie or a zero
			// duration, once mode ends at the first tick.
			if (once && elapsed() >= duration()) {
				if (movingListener != null) {
					movingListener.status(false);
				}
			} else {
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public CRMyGifView(Context context) {
		super(context);
	}

	public CRMyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			// Movie.decodeStream returns null on unreadable data, and onDraw then draws nothing.
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		start();
	}

	/**
	 * 播放本地GIF文件，读不出时返回null
	 */
	public Movie setMoiveFile(String path) {
		movie = Movie.decodeFile(path);
		if (movie != null) {
			start();
		}
		return movie;
	}

	private void start() {
		paused = false;
		movieStart = SystemClock.uptimeMillis();
		// Removing first keeps a single tick chain when a movie is loaded while another plays.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, FRAME_DELAY);
		requestLayout();
	}

	public boolean isPaused() {
		return paused;
	}

	/** 暂停后停在当前帧，setMovieResource或setMoiveFile重新开始 */
	public void setPaused(boolean paused) {
		if (paused && !this.paused) {
			pausedAt = SystemClock.uptimeMillis();
		} else if (!paused && this.paused) {
			// Shifts the start by the paused span: started at 0, paused at 1000, resumed at 1500,
			// movieStart becomes 500 and elapsed picks up at 1000 ms instead of 1500.
			movieStart += SystemClock.uptimeMillis() - pausedAt;
		}
		this.paused = paused;
		handler.removeCallbacks(tick);
		if (!paused) {
			handler.postDelayed(tick, FRAME_DELAY);
		}
	}

	public void setOnce(boolean once) {
		this.once = once;
	}

	public void setMovingListener(MovingListener listener) {
		this.movingListener = listener;
	}

	private long elapsed() {
		// While paused the clock stops at pausedAt, so the drawn frame holds.
		return (paused ? pausedAt : SystemClock.uptimeMillis()) - movieStart;
	}

	private int duration() {
		return movie == null ? 0 : movie.duration();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the tick chain so the handler no longer posts repaints for a detached view.
		handler.removeCallbacks(tick);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		int dur = duration();
		// Once mode caps time at dur - 1 ms so the last frame stays; loop mode wraps, so 2500 ms
		// into a 1000 ms movie shows time 500; a zero duration always draws time 0.
		movie.setTime(dur <= 0 ? 0 : (int) (once ? Math.min(elapsed(), dur - 1) : elapsed() % dur));
		// The larger ratio makes the movie fill both sides and overflow the other: a 100 by 50
		// movie in a 200 by 200 view is scaled by 4.
		float scale = Math.max((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}
}
