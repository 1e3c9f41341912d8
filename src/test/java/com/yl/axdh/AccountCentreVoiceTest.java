/*
 * Drives the recording screens through Robolectric: a topic reply recorded by holding the record
 * bar on a topic page reached from the voice wall, and a voice signature recorded on its own
 * screen. Setup before each test marks storage as mounted, feeds the shadow microphone a paced
 * reader and gives every played file the same length. Teardown clears the reader. The helpers
 * build a signed-in state and hold the record control for a number of milliseconds of shadow time.
 * The tests then check the toasts, dialogs, server records and local database rows that follow.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.VXiuDetailActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.account.VoiceRecordActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.VoicePlayDialog;
import com.yl.axdh.fragment.VXiuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** the voice wall, replying with a voice, and the voice signature */
public class AccountCentreVoiceTest extends AccountCentreBase {

	@Before
	public void microphoneAndPlayer() {
		// Marks shadow external storage as mounted before any screen in these tests is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the microphone gives silence at about the pace of 8 kHz, every recording plays 3 s
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Each read sleeps 20 ms and reports the whole requested size as read without writing
			// into data, so every read blocks in real time and never reports a short read.
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching the exception cleared; the read
					// still returns size.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		// Every data source reports a 3000 ms duration with no preparation delay, which is why a
		// reply plays as "3" and a 4 s signature later plays as 3''.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void quiet() {
		// Removes the paced microphone reader that the setup installed.
		ShadowAudioRecord.clearSource();
	}

	private static void touch(View view, int action) {
		// Builds one event at coordinates 0,0 with down and event times of 0 and dispatches it to
		// the view; the tests send only ACTION_DOWN and ACTION_UP this way.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** a signed-in user whose profile is complete, on a topic's page with its record bar */
	private VXiuDetailActivity topic(String phone, boolean complete) {
		// Signs in with the phone number; when complete is true, the fields set below go onto me
		// and are written into the local row for that user id.
		home(phone, null);
		if (complete) {
			me.setGender("1");
			me.setBirthday("1990-01-01");
			// The head image is a one-byte file put on the server, and only the value it returns
			// is stored.
			me.setHeadImg(server.putFile("h.png", new byte[] { 1 }));
			DBService.getInstance(app).updataUserInfoById(me.getUserId(), me);
		}
		// The wall fragment sits in a bare FragmentActivity; executePendingTransactions applies
		// the commit now, so its web view exists for the URL check.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VXiuFragment wall = new VXiuFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(server.url() + "/client/voiceWall.jsp?userid=" + me.getUserId(), url(host, R.id.vxiu_webview));
		// Opening topic 7 starts the detail screen that next() returns, and its page URL carries
		// both the topic id and the user id.
		wall.goVxiuDetail("7");
		VXiuDetailActivity detail = (VXiuDetailActivity) next();
		assertEquals(server.url() + "/ishowMH/admin/topicManage/topicUserDetail.do?topicId=7&userId=" + me.getUserId(),
				url(detail, R.id.vxiu_ditail_webview));
		// The record bar the tests hold is expected after set_btn_visible("0"); passTime(0)
		// follows with no time advanced.
		detail.set_btn_visible("0");
		passTime(0);
		return detail;
	}

	/** holds the record bar until the count-down runs, for some seconds */
	private static void hold(VXiuDetailActivity detail, long millis) {
		// A long click starts recording, and the count-down text reaching "00:59" marks it as
		// running before millis are advanced, so a millis of 0 leaves it at its first second.
		View bar = detail.findViewById(R.id.ll_press_start_record);
		bar.performLongClick();
		Button time = detail.findViewById(R.id.btn_voicetime);
		waitFor(() -> time.getText().toString().equals("00:59"));
		passTime(millis);
	}

	@Test
	public void voiceReplyIsRecordedPlayedAndPublishedToTheTopic() throws InterruptedException {
		VXiuDetailActivity detail = topic("13800000021", true);
		// Held for 3000 ms, the recording area is shown, and the ACTION_UP below hides it.
		hold(detail, 3000);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_recording_area).getVisibility());
		touch(detail.findViewById(R.id.ll_press_start_record), MotionEvent.ACTION_UP);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_recording_area).getVisibility());
		// a moment later, when the recorder has stopped, the user plays it back
		Thread.sleep(300);
		// The latest dialog holds the play button; with the 3000 ms duration from setup, the
		// playing label reads "3".
		Button play = ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice_play);
		play.performClick();
		Button playing = ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice_play_time);
		assertEquals(View.VISIBLE, playing.getVisibility());
		assertEquals("3", playing.getText().toString());
		// Publishing uploads to topic 7. The server record keeps a voiceLength of "3", and the
		// detail page then receives a javascript: call that adds the voice.
		clickDialog("发布");
		waitFor(() -> server.topicVoices("7").size() == 1);
		waitFor(() -> "录音文件上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", server.topicVoices("7").get(0).get("voiceLength").getAsString());
		assertTrue(url(detail, R.id.vxiu_ditail_webview).startsWith("javascript:addUserVoice("));
	}

	@Test
	public void replyShorterThanTwoSecondsIsRefusedAndOneStopsBy59() {
		VXiuDetailActivity detail = topic("13800000022", true);
		// Releasing after 0 ms is refused with the too-short toast, and nothing is published for
		// it, as the single topic voice counted below shows.
		hold(detail, 0);
		touch(detail.findViewById(R.id.ll_press_start_record), MotionEvent.ACTION_UP);
		assertEquals("录音时长较短，请重新录音", ShadowToast.getTextOfLatestToast());
		// Held 59000 ms past "00:59" with no release, the time reads "01:00" and the publish
		// dialog is already open, so the recording stops on its own at that limit.
		hold(detail, 59000);
		assertEquals("01:00", ((Button) detail.findViewById(R.id.btn_voicetime)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布"));
		waitFor(() -> server.topicVoices("7").size() == 1);
	}

	@Test
	public void incompleteProfileIsAskedToCompleteBeforeRecording() {
		// With complete false, gender, birthday and head image stay unset, so the long click shows
		// the complete-your-profile prompt instead of recording.
		VXiuDetailActivity detail = topic("13800000023", false);
		detail.findViewById(R.id.ll_press_start_record).performLongClick();
		passTime(0);
		assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先完善个人资料，才能查看信息"));
		// The prompt's button opens UserInfoSettingActivity with the current user as the
		// serializable "userinfo" extra, while the recording area stays hidden.
		clickDialog("完善");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent setting = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(me.getUserId(), ((UserInfo) setting.getSerializableExtra("userinfo")).getUserId());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_recording_area).getVisibility());
	}

	/** records a voice signature, holding the button for some seconds */
	private VoiceRecordActivity recordSign(long millis) {
		// Each call builds a fresh screen; press and release are raw touches with millis of shadow
		// time between them.
		VoiceRecordActivity record = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
		View button = record.findViewById(R.id.btn_record);
		touch(button, MotionEvent.ACTION_DOWN);
		passTime(millis);
		touch(button, MotionEvent.ACTION_UP);
		return record;
	}

	@Test
	public void voiceSignatureIsRecordedPlayedReRecordedAndDeleted() {
		HomeFragmentActivity home = home("13800000024", null);
		// Held for 4000 ms, the screen finishes and the stored length is "4". The server, the
		// cached USER and the local database row all hold the same voiceSign.
		VoiceRecordActivity record = recordSign(4000);
		waitFor(record::isFinishing);
		UserInfo user = Constants.CacheConstants.USER;
		assertEquals(server.user("13800000024").get("voiceSign").getAsString(), user.getVoiceSign());
		assertEquals("4", user.getVoiceTime());
		assertEquals(user.getVoiceSign(), DBService.getInstance(app).selectUserInfo().getVoiceSign());
		// Playback shows 3'' from the 3000 ms media duration, not the 4 s recorded, and the label
		// returns to its idle text once 3000 ms pass.
		VoicePlayDialog dialog = new VoicePlayDialog(home, me.getUserId(), user.getVoiceSign(), R.style.CustomProgressDialog);
		dialog.show();
		Button play = dialog.findViewById(R.id.btn_voice_play);
		play.performClick();
		passTime(0);
		assertEquals("3''", play.getText().toString());
		passTime(3000);
		assertEquals("点击试听", play.getText().toString());
		// Deleting empties voiceSign on the server and in the database. A dialog built with an
		// empty signature offers re-recording, which opens VoiceRecordActivity.
		clickDialog("删除");
		waitFor(() -> "删除录音成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", server.user("13800000024").get("voiceSign").getAsString());
		assertEquals("", DBService.getInstance(app).selectUserInfo().getVoiceSign());
		new VoicePlayDialog(home, me.getUserId(), "", R.style.CustomProgressDialog).show();
		clickDialog("重新录制");
		assertEquals(VoiceRecordActivity.class.getName(), nextName());
	}

	@Test
	public void voiceSignatureShorterThanTwoSecondsIsRefusedAndStopsBy59() {
		home("13800000025", null);
		// Holding for 1500 ms is refused with the too-short toast, and that screen stays open.
		VoiceRecordActivity shortOne = recordSign(1500);
		assertEquals("录音时长较短，请重新录音", ShadowToast.getTextOfLatestToast());
		assertTrue(!shortOne.isFinishing());
		// A second screen pressed for 59000 ms and never released finishes by itself and saves a
		// voiceTime of "59".
		VoiceRecordActivity record = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
		touch(record.findViewById(R.id.btn_record), MotionEvent.ACTION_DOWN);
		passTime(59000);
		waitFor(record::isFinishing);
		assertEquals("59", server.user("13800000025").get("voiceTime").getAsString());
	}
}
