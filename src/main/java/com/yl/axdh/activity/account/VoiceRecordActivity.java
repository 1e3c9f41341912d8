/*
 * Records a voice signature while the button is held. Touch down starts a background thread that
 * reads mono 16-bit microphone audio at 8000 Hz, AAC-encodes each buffer and writes it to a new
 * file. Release, cancel or a 59-second timer stops it. Recordings under 2 seconds are not
 * uploaded; longer ones are uploaded with their length. When the upload handler gets what 7, the
 * returned value is saved as the user's voice signature in the database and cache, and the screen
 * finishes with RESULT_OK.
 */
package com.yl.axdh.activity.account;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sinaapp.bashell.VoAACEncoder;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.HttpMultipartPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制声音签名：按住录音，松开后2到59秒的录音上传为声音签名，存到数据库和缓存后返回
 */
public class VoiceRecordActivity extends BaseActivity implements View.OnTouchListener {
	private static final int SAMPLERATE = 8000;
	private UserInfo user;
	private TextView tv_record_tip;
	/**
	 * The field is volatile because the UI thread clears it while the record thread polls it in
	 * its read loop.
	 */
	private volatile boolean recording;
	private long startTime;
	private String fileName;
	private String voiceTime;
	private Thread recordThread;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_record);
		APP.getInstance().addActivity(this);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(this).selectUserInfo();
		}
		initTitle("声音签名");
		initAll();
	}

	@Override
	public void initView() {
		tv_record_tip = (TextView) findViewById(R.id.tv_record_tip);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_record).setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startRecord();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopRecord();
		}
		// Returning true consumes the down event, so the view keeps receiving the up or cancel
		// event that stops recording.
		return true;
	}

	private void startRecord() {
		new File(Constants.FolderConstants.VOICE_PATH).mkdirs();
		// The timestamp in the name gives each attempt its own file.
		fileName = Constants.FolderConstants.VOICE_PATH + "/sign" + System.currentTimeMillis() + ".aac";
		recording = true;
		// Elapsed time is measured with uptimeMillis, which is not affected by wall-clock changes.
		startTime = SystemClock.uptimeMillis();
		tv_record_tip.setText("录音中...");
		recordThread = new Thread() {
			public void run() {
				record(fileName);
			}
		};
		recordThread.start();
		// 最长59秒
		handler.postDelayed(stopAtMost, 59000);
	}

	/**
	 * This runnable is posted 59 seconds after start. stopRecord removes it, so it only ends
	 * recordings that are still running when the time is up.
	 */
	private Runnable stopAtMost = new Runnable() {
		public void run() {
			stopRecord();
		}
	};

	private void record(String path) {
		VoAACEncoder vo = new VoAACEncoder();
		vo.Init(SAMPLERATE, 16000, (short) 1, (short) 1);
		// The buffer is at least 2048 bytes, so the recorder can hold a full 2048-byte read chunk
		// even when the platform minimum is smaller.
		int bufferSize = Math.max(2048, AudioRecord.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT));
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		byte[] buffer = new byte[2048];
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			audioRecord.startRecording();
			while (recording) {
				// Only positive reads are encoded; zero or an error code skips the chunk. The loop
				// ends once recording is cleared.
				if (audioRecord.read(buffer, 0, buffer.length) > 0) {
					fos.write(vo.Enc(buffer));
				}
			}
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed again in finally to cover the path where an IOException skips
			// the close inside the try.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The recorder and encoder are released on every exit, so the microphone is free for
			// the next attempt.
			audioRecord.stop();
			audioRecord.release();
			vo.Uninit();
		}
	}

	private void stopRecord() {
		// The timer can stop recording while the finger is still down; the later up event then
		// returns here without doing anything.
		if (!recording) {
			return;
		}
		recording = false;
		handler.removeCallbacks(stopAtMost);
		try {
			// This waits for the record thread to finish writing and close the file before the
			// file is uploaded.
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Seconds are truncated: a 1.9 s hold gives 1 and is rejected, and a stop by the timer
		// gives 59.
		long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
		if (seconds < 2) {
			tv_record_tip.setText("录音时长2到59秒");
			Toast.makeText(this, "录音时长较短，请重新录音", Toast.LENGTH_SHORT).show();
			return;
		}
		voiceTime = String.valueOf(seconds);
		tv_record_tip.setText("录音" + voiceTime + "秒");
		String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/personalCenter/uploadVoiceSign.do?userId="
				+ user.getUserId() + "&voiceTime=" + voiceTime;
		// The upload runs asynchronously, and its result arrives on uploadHandler.
		new HttpMultipartPost(this, fileName, url, uploadHandler).execute();
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 7 is handled, with msg.obj taken as the signature string. Any other
			// message is ignored and the screen stays open.
			if (msg.what == 7) {
				user.setVoiceSign((String) msg.obj);
				user.setVoiceTime(voiceTime);
				DBService.getInstance(VoiceRecordActivity.this).updataVoiceSignById(user.getUserId(), user.getVoiceSign(), voiceTime);
				Constants.CacheConstants.USER = user;
				Toast.makeText(VoiceRecordActivity.this, "声音签名已保存", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing the flag lets a running record thread leave its loop and release the
		// microphone.
		recording = false;
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
