/*
 * Adjusts the ringer and media streams and sets a file as the default ringtone. setMute stores the
 * current ring volume in Constants.Constant.CURRENT_COLUME, mutes the ring stream and then calls
 * setStreamMediaVolume. That method switches to normal mode, unmutes media and sets it to half its
 * maximum. setStartUp unmutes the ring stream, and setMyRingtone registers a file in MediaStore as
 * the ringtone.
 */
package com.yl.axdh.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.yl.axdh.constant.Constants;

import java.io.File;

/**
 * 类描述：音量工具类
 */
public class VolumeUtils {

	/**
	 * 方法描述：设置静音
	 */
	public static void setMute(Context context){
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The volume is read before muting so the value saved is the one in effect beforehand.
		Constants.Constant.CURRENT_COLUME = mAudioManager.getStreamVolume(AudioManager.STREAM_RING); 
		mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
		//铃声静音后，把多媒体音量设为最大音量的一半
		setStreamMediaVolume(context,mAudioManager);
	}
	
	public static void setStartUp(Context context){
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_RING, false);
	}
	
	public static void setStreamVolume(Context context,int outgoingCallVolume,AudioManager mAudioManager){
		// A flags value of 0 changes the ring volume without showing the system volume panel.
		mAudioManager.setStreamVolume(AudioManager.STREAM_RING, outgoingCallVolume, 0);
	}

	/**
	 * 方法描述：设置普通模式,取消多媒体静音并设置为多媒体最大音量的一半
	 */
	public static void setStreamMediaVolume(Context context,AudioManager mAudioManage){
		AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);   
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);

		// The division is done on ints before the float conversion, so a maximum of 15 gives 7.
		float outgoingCallVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2; 
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)outgoingCallVolume, 0);
	}
	
	
	public static boolean setMyRingtone(Context context,String path) {
		boolean flage = true;
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
				.getAbsolutePath());
		if(uri != null){
			// Deleting any existing row with the same path first keeps repeated calls from leaving
			// duplicate MediaStore entries for one file.
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
					new String[]{sdfile.getAbsolutePath()});
			Uri newUri = context.getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE, newUri);
		}else{
			// false is returned only when MediaStore has no content URI for the path; otherwise
			// the result is true.
			flage = false;
		}

		return flage;
	}
	
}
