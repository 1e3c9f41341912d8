/*
 * A VideoView that sets looping on each MediaPlayer, from the looper flag, as soon as the player
 * is prepared.
 */
package com.yl.cr;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放来电秀视频的View（VideoView）。setLooper(true)时循环播放
 */
public class CRVideo extends VideoView {
	private boolean looper = false;

	public CRVideo(Context context) {
		// Delegates so the prepared listener is installed by both constructors.
		this(context, null);
	}

	public CRVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The flag is read at prepare time, so setLooper must be called before the video
				// is prepared to take effect.
				mp.setLooping(looper);
			}
		});
	}

	public void setLooper(boolean looper) {
		this.looper = looper;
	}

	/**
	 * 停止播放并释放播放器
	 * @param cleartargetstate 调用处都传true：不再自动开始
	 */
	public void release(boolean cleartargetstate) {
		// Stops playback through VideoView.
		stopPlayback();
	}
}
