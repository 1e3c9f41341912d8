/*
 * Dialog that plays a recorded voice signature from voiceSignPath and shows a seconds countdown on
 * the play button. It also offers re-recording through VoiceRecordActivity and deletion through
 * NetManager. Play runs StartVoice, which prepares a MediaPlayer synchronously, reads its
 * duration, starts it and posts message 0 to record_playHandler. That handler rounds the duration
 * up to a whole second and starts TimeVoice. Either playback completion or the countdown's end
 * restores the button. mMediaPlayer and time_play are shared by these paths, and onStop cancels
 * the timer and releases the player.
 */
package com.yl.axdh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.VoiceRecordActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import java.io.IOException;

public class VoicePlayDialog extends Dialog {

	/**
	 * Static, so a single progress dialog is shared by every instance; showProgress cancels any
	 * earlier one first.
	 */
	private static Dialog mProgressDialol = null;
	
    private String voiceSignPath = "";
    private String userid = "";
    /**
     * Duration in milliseconds from getDuration, later rounded up to a whole second.
     */
    private int playTime = 0;	// 播放录制时间

    private LinearLayout ll_all;
    private MediaPlayer mMediaPlayer;
    private Button btn_voice_play;
    private ImageView iv_voice_play;
    private Button alert_dialog_delete;
    private TimeVoice time_play;
    /**
     * Set true by the play button before StartVoice, which plays only while it is true.
     */
    private boolean isStartRecord;
    
    private Context context;
	private UserInfo user;
	private DBService dbService;

    private NetManager netManager = null;
    
    public VoicePlayDialog(Context context, String userid, String voiceSignPath, int theme) {
    	super(context,theme);
    	this.context	= context;
    	this.voiceSignPath = voiceSignPath;
        this.userid = userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_voiceplay_dialog);
        // 网络
        netManager	= NetManager.getInstance();
        // 数据库
        dbService	= DBService.getInstance(context);
        // The cached user comes first, with the database as fallback; the delete handler later
        // edits this object.
        user	= Constants.CacheConstants.USER;
        if(user==null){
        	user = dbService.selectUserInfo();
        }
        
        // getAttributes returns WindowManager.LayoutParams, which is why the cast below holds. On
        // a 1080-pixel-wide screen the width becomes 972.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);

        ll_all	= (LinearLayout) findViewById(R.id.ll_all);
        // Any touch that reaches ll_all dismisses the dialog. Returning false lets the event
        // continue to other handlers.
        ll_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        iv_voice_play	= (ImageView) findViewById(R.id.iv_voice_play);
        iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
        btn_voice_play = (Button) findViewById(R.id.btn_voice_play);
        btn_voice_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	iv_voice_play.setImageResource(R.drawable.sound_icon_blue);
            	isStartRecord	= true;
            	// Stays unclickable until playback completes, the countdown finishes or playback fails to start.
            	btn_voice_play.setClickable(false);
                StartVoice(voiceSignPath);
            }
        });

        Button btn_ok = (Button) findViewById(R.id.alert_dialog_commit);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Playback is stopped before VoiceRecordActivity opens; context must be an
            	// Activity for the cast below.
            	dismiss();
            	stopPlay();
            	Intent intent	= new Intent(context, VoiceRecordActivity.class);
            	((Activity) context).startActivityForResult(intent, 600);
            }
        });
        
        alert_dialog_delete	= (Button) findViewById(R.id.alert_dialog_delete);
        alert_dialog_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				// Stays disabled until handler_deletevoice re-enables it.
				alert_dialog_delete.setClickable(false);
				showProgress(context, "正在保存...");
		        // 执行删除
		        netManager.doDeleteVoice(userid, voiceSignPath, handler_deletevoice);
				
				// Dismissing right away is fine because the result is handled by
				// handler_deletevoice, which uses the stored context.
				dismiss();
			}
		});
    }
    
    
    /**
     * 删除录音
     */
    public Handler handler_deletevoice = new Handler(){
		public void handleMessage(Message msg) {
			closeProgress();
			alert_dialog_delete.setClickable(true);
			// Only what 0 carries a Result in obj; 1, 2 and 3 just choose a failure message.
			switch (msg.what) {
				case 0:
					Result res = (Result)msg.obj;
					if (res == null) {
						Toast.makeText(context, "删除录音失败，请稍后重试", Toast.LENGTH_SHORT).show();
					} else {
						// On code "200" the voice sign and time are cleared on the user object, in
						// the database and in the global cache, so other screens see the deletion.
						if (res.getCode().equals("200")) {
							Toast.makeText(context, "删除录音成功", Toast.LENGTH_SHORT).show();
							user.setVoiceSign("");
							user.setVoiceTime("");
							dbService.updataVoiceSignById(userid, "", "");
							Constants.CacheConstants.USER	= user;
						} else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "删除录音失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "删除录音失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

    /**
     * 播放录音并开始时间倒计时
     */
    public void StartVoice(String fileName) {
        // Releases any earlier player first, so only one player is live at a time.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        // 通过onCompletion()方法监听播放是否完成
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
            	iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
            	btn_voice_play.setText("点击试听");
            	btn_voice_play.setClickable(true);
            	stopPlayTime();
            }
        });
        if (isStartRecord) {
            try {
                mMediaPlayer.setDataSource(fileName);// 设置数据源
                // prepare is synchronous, so getDuration on the next line has a value. Each catch
                // below restores the gray icon and re-enables the button.
                mMediaPlayer.prepare();// 准备播放
                playTime = mMediaPlayer.getDuration();
                mMediaPlayer.start();
                Message msg = new Message();
                msg.what = 0;
                // The countdown starts through the handler rather than by a direct call.
                record_playHandler.sendMessage(msg);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
                btn_voice_play.setClickable(true);
            } catch (SecurityException e) {
                e.printStackTrace();
                iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
                btn_voice_play.setClickable(true);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
                btn_voice_play.setClickable(true);
            } catch (IOException e) {
                e.printStackTrace();
                iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
                btn_voice_play.setClickable(true);
            }
        } else {
        	// Sets the flag so that the next call plays.
        	isStartRecord	= true;
            mMediaPlayer.stop(); // 停止播放
        }
    }
    
    private Handler record_playHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                	// Rounds up to a whole second, so the first tick shows the full length.
                	// Example: 3200 ms has a remainder of 200, so it becomes 4200 and the first
                	// tick shows 4''; 3000 ms stays as it is.
                	if(playTime%1000 > 0){
                		playTime = playTime + 1000;
                	}
                	startPlayTime(playTime);
                    break;
                case 1:
                	stopPlayTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 播放录制的时间倒计时
     */
    private void startPlayTime(int play) {
        if (time_play != null) {
            time_play = null;
        }
        // Ticks every 1000 ms for the rounded duration.
        time_play = new TimeVoice(play, 1 * 1000);
        time_play.start();
    }
    private void stopPlayTime() {
        if (time_play != null) {
            time_play.cancel();
            time_play = null;
        }
    }

    class TimeVoice extends CountDownTimer {

        public TimeVoice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            iv_voice_play.setImageResource(R.drawable.sound_icon_gray);
        	btn_voice_play.setText("点击试听");
        	btn_voice_play.setClickable(true);
            // Also releases the player, which covers the case where the countdown ends before
            // completion fires.
            stopPlay();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division truncates, so 2999 ms shows as 2''.
        	btn_voice_play.setText(millisUntilFinished / 1000 + "''");
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Setting the field to null lets StartVoice and stopPlay be called again without touching
        // a released player.
        if (mMediaPlayer != null) {
            // The player is stopped and released here.
            mMediaPlayer.reset();// 停止播放
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer here stops later ticks from updating the button after the dialog is
        // gone.
        stopPlayTime();
        stopPlay();
    }
    
    /**
	 * 进度条
	 * @param context	上下文
	 * @param title	提示文本
	 */
	public void showProgress(Context context, String title) {
		// A dialog still on screen is cancelled before being replaced.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, title);
	}
	
	/**
	 * 关闭加载动画
	 */
	public void closeProgress() {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
	}
    
}
