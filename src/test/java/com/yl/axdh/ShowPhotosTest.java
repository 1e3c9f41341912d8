/*
 * Robolectric tests drive the shared-photo screens against the test server: signing in, uploading
 * through the app's own multipart tasks, listing, paging, sorting, liking, commenting and
 * deleting. Helpers sign in through the login screen, write JPEGs made in memory, open lists and
 * detail screens and wait for their progress bars to hide. Camera, chooser and crop answers are
 * fed back through shadow activities. The signed-in user sits in the static cache that uploads
 * read, so a second sign-in switches the uploader. Expected id strings assume ids start at 1 in
 * each test and count up per upload.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.MyImageDetailActivity;
import com.yl.axdh.activity.MyShangChuanActivity;
import com.yl.axdh.activity.WangYouImageDetailActivity;
import com.yl.axdh.activity.WangYouShangChuanActivity;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.bean.WyplComments;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.HttpMultipartMorePost;
import com.yl.axdh.utils.HttpMultipartPost;
import com.yl.axdh.utils.img.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

/** show photos (网友秀拍): browse, upload, my photos, a photo's detail */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPhotosTest extends AppTestBase {

	@Before
	public void sdCard() {
		// Reports external storage as mounted before each test, so screens that check it before
		// saving or reading pictures go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** registers a user and logs in through the login screen */
	private UserInfo signIn(String phone) {
		// Every call uses the same password, so only the phone number tells the users apart.
		registerOnServer(phone, "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret123");
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		// Login finishes its activity only after the server answers, so this waits for that rather
		// than for the click.
		waitFor(() -> login.isFinishing());
		// Takes the activity that login started off the queue, so the next call to next() in a
		// test sees the screen the test opened itself.
		nextName();
		// Returns the static cached user that login filled in, not a copy.
		return Constants.CacheConstants.USER;
	}

	private static byte[] jpeg(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid opaque colour gives a JPEG that still decodes to the exact width and height.
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 on a ARGB_8888 bitmap; only the decoded size is checked later, never the
		// bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static File write(Activity a, String name) throws Exception {
		// Written into the activity's files directory, so the path handed to the upload task is
		// readable inside the sandbox.
		File f = new File(a.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(jpeg(400, 640));
		out.close();
		return f;
	}

	/** the signed-in user uploads a photo with the app's own upload task */
	private void upload(String file) throws Exception {
		// A bare activity only supplies a context and files directory; no screen of the app is
		// involved.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File f = write(a, file);
		UserInfo me = Constants.CacheConstants.USER;
		// A one-element array lets the handler, which runs on the main looper, hand its message
		// code to the waiting lambda.
		final int[] what = { 0 };
		new HttpMultipartPost(a, f.getPath(), Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum="
				+ me.getPhoneNumber() + "&userId=" + me.getUserId() + "&type=xiupai", new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						what[0] = msg.what;
					}
				}).execute();
		// Zero means no answer yet, so any code the task sends ends the wait.
		waitFor(() -> what[0] != 0);
		// Code 7 is what every successful upload in these tests reports, as the multi-picture test
		// below also expects.
		assertEquals(7, what[0]);
	}

	/** the photo list as the side menu opens it, once loaded */
	private WangYouShangChuanActivity openList() {
		// Title comes from the name extra, which the first test asserts on the header.
		Intent it = new Intent(app, WangYouShangChuanActivity.class).putExtra("showB", false).putExtra("id", "139")
				.putExtra("name", "网友秀拍");
		WangYouShangChuanActivity list = Robolectric.buildActivity(WangYouShangChuanActivity.class, it).setup().get();
		waitLoaded(list);
		return list;
	}

	private static void waitLoaded(Activity list) {
		// The list counts as loaded once its progress bar is anything but visible, whether gone or
		// invisible.
		waitFor(() -> list.findViewById(R.id.ll_progressBar).getVisibility() != View.VISIBLE);
	}

	/** the ids of the photos the grid shows, in order */
	private static String ids(Activity list) {
		GridView grid = (GridView) list.findViewById(R.id.subjectGrid);
		StringBuilder sb = new StringBuilder();
		// Checks for a null adapter on each pass, so a grid with none yields an empty string.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			sb.append(((SignatureShowBean) grid.getAdapter().getItem(i)).getId()).append(' ');
		}
		// Ids 2 and 1 give "2 1 " in the loop; trim drops the trailing space, giving "2 1", and an
		// empty grid gives "".
		return sb.toString().trim();
	}

	/** taps a photo of the grid and builds the detail screen it opens, once its picture is shown */
	private Activity tap(Activity list, int position) {
		GridView grid = (GridView) list.findViewById(R.id.subjectGrid);
		// Clicks with a null view and uses the position as id, which is enough for the grid's
		// listener to start the detail screen.
		grid.performItemClick(null, position, position);
		Activity detail = next();
		// The detail screen hides this progress bar once its picture is shown.
		waitFor(() -> detail.findViewById(R.id.rl_layout_progressbarb).getVisibility() != View.VISIBLE);
		return detail;
	}

	private static SignatureShowBean photo(Activity list, int position) {
		return (SignatureShowBean) ((GridView) list.findViewById(R.id.subjectGrid)).getAdapter().getItem(position);
	}

	/** the comments a detail screen lists (its list ends with a loading footer) */
	private static int comments(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.wy_pl_listView);
		// With 16 comments and one loading footer the adapter counts 17, so this returns 16.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** takes a photo with the camera and crops it, as the camera and the crop tool answer */
	private void takePhoto(Activity screen) {
		// The help control has to be clicked first to show the camera and gallery choices.
		screen.findViewById(R.id.help_click).performClick();
		screen.findViewById(R.id.paizhao).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data intent, so the app must take the picture from where it
		// asked the camera to write it.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(screen);
	}

	/** picks a 400x640 picture from the gallery through the screen's chooser */
	private void pickFromGallery(Activity screen, String uri) {
		screen.findViewById(R.id.help_click).performClick();
		screen.findViewById(R.id.bendipic).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// Registers the picture under the content uri before the result arrives, so the app can
		// open that uri when it handles it.
		shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(jpeg(400, 640)));
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	/** the crop tool writes a 400x640 picture where the app asked and returns */
	private Intent crop(Activity screen) {
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The output uri comes from the crop request itself, so the test writes exactly where the
		// app will read.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The stream is registered before the result is delivered, since handling the result reads
		// it right away.
		shadowOf(app.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(jpeg(400, 640)));
		// Returns an empty intent because the picture is read from the output uri, not from the
		// result.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return crop.intent;
	}

	private static void clickDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the latest dialog's whole view tree, so the button can sit at any depth.
		Button button = find((ViewGroup) dialog.getWindow().getDecorView(), text);
		button.performClick();
	}

	private static Button find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Compares the full label text; the first match in child order wins.
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			// Descends depth-first into nested groups and returns null when no button in the tree
			// has the label.
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) {
				return find((ViewGroup) v, text);
			}
		}
		return null;
	}

	/** a horizontal swipe over the screen */
	private static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// One down, one move at the midpoint and one up, 10 ms apart, all at height 200; from 300
		// to 20 the move lands at 160.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	// ---- jobs

	@Test
	public void browseEveryonesPhotosAndOpenOne() throws Exception {
		// Two users upload one photo each, so ids 1 and 2 belong to different users.
		signIn("13800000021");
		upload("a.jpg");
		signIn("13800000022");
		upload("b.jpg");
		WangYouShangChuanActivity list = openList();
		assertEquals("网友秀拍", text(list, R.id.hd_common_typename));
		// With no likes the list shows the newest first, so id 2 comes before id 1.
		assertEquals("2 1", ids(list));
		// Position 1 is id 1, the first user's photo, which the intent extra then confirms.
		Activity detail = tap(list, 1);
		assertTrue(detail instanceof WangYouImageDetailActivity);
		assertEquals("1", detail.getIntent().getStringExtra("id"));
		// Nobody has liked it yet, so the like button shows its unliked label.
		assertEquals("赞", text(detail, R.id.dz_btn_content));
	}

	@Test
	public void takeAPhotoCropItAndUploadItThenTheListReloads() throws Exception {
		UserInfo me = signIn("13800000023");
		WangYouShangChuanActivity list = openList();
		// A fresh user in a fresh test starts with an empty grid.
		assertEquals("", ids(list));
		takePhoto(list);
		// The upload-success toast appears before the list reloads, so the test waits for both in
		// turn.
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		waitLoaded(list);
		assertEquals("1", ids(list));
		assertEquals(me.getUserId(), photo(list, 0).getUserId());
		// Reads the stored bytes back through the url the list reports, proving the cropped
		// 400x640 picture reached the server unchanged in size.
		byte[] stored = server.file(photo(list, 0).getUrl());
		Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(400, picture.getWidth());
		assertEquals(640, picture.getHeight());
		// The app also keeps its own copy of the picture in its files directory.
		assertTrue(new File(list.getFilesDir(), "thqm.jpg").length() > 0);
	}

	@Test
	public void pickFromTheGalleryOnMyPhotos() throws Exception {
		signIn("13800000024");
		// Registers one activity that handles the crop action for images, so the app finds a crop
		// tool and addresses it directly.
		ComponentName cropper = new ComponentName("com.android.gallery", "com.android.gallery.CropImage");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
		Intent it = new Intent(app, MyShangChuanActivity.class).putExtra("showB", false).putExtra("name", "我的秀拍");
		MyShangChuanActivity mine = Robolectric.buildActivity(MyShangChuanActivity.class, it).setup().get();
		waitLoaded(mine);
		// This empty-state view shows while the user has no photos, and is asserted hidden again
		// once the upload lands.
		assertTrue(mine.findViewById(R.id.ll_meiyougerenxiupai).isShown());
		pickFromGallery(mine, "content://media/external/images/media/7");
		Intent crop = crop(mine);
		assertEquals(cropper, crop.getComponent());
		// The crop request asks for a 10:16 ratio at 400x640, the same size the crop helper writes
		// back.
		assertEquals(10, crop.getIntExtra("aspectX", 0));
		assertEquals(16, crop.getIntExtra("aspectY", 0));
		assertEquals(400, crop.getIntExtra("outputX", 0));
		assertEquals(640, crop.getIntExtra("outputY", 0));
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		waitLoaded(mine);
		assertEquals("1", ids(mine));
		assertFalse(mine.findViewById(R.id.ll_meiyougerenxiupai).isShown());
	}

	@Test
	public void withNoCropAppAGalleryPhotoIsScaledAndUploadedFromEitherList() throws Exception {
		signIn("13800000027");
		WangYouShangChuanActivity all = openList();
		pickFromGallery(all, "content://media/external/images/media/8");
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		waitLoaded(all);
		assertEquals("1", ids(all));
		byte[] stored = server.file(photo(all, 0).getUrl());
		// The 400-pixel-wide gallery picture arrives on the server 190 pixels wide, so the app
		// scales it itself on this path.
		assertEquals(190, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

		// Clears the earlier success toast, so the next wait only ends on the second upload's
		// toast.
		ShadowToast.reset();
		Intent it = new Intent(app, MyShangChuanActivity.class).putExtra("showB", false).putExtra("name", "我的秀拍");
		MyShangChuanActivity mine = Robolectric.buildActivity(MyShangChuanActivity.class, it).setup().get();
		waitLoaded(mine);
		pickFromGallery(mine, "content://media/external/images/media/9");
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Polls the grid itself, since the reload after the second upload may end after the toast.
		waitFor(() -> "2 1".equals(ids(mine)));
	}

	@Test
	public void myPhotosListOnlyMineAndALongPressDeletesOne() throws Exception {
		// The other user's photo takes id 1, and this user's two uploads take ids 2 and 3.
		signIn("13800000025");
		upload("other.jpg");
		signIn("13800000026");
		upload("mine1.jpg");
		upload("mine2.jpg");
		WangYouShangChuanActivity all = openList();
		all.findViewById(R.id.help_click).performClick();
		all.findViewById(R.id.wysc_activity).performClick();
		// Switching to my photos finishes the everyone list and starts the new screen.
		assertTrue(all.isFinishing());
		Activity mine = next();
		assertTrue(mine instanceof MyShangChuanActivity);
		waitLoaded(mine);
		assertEquals("我的秀拍", text(mine, R.id.hd_common_typename));
		// Only the signed-in user's photos show, newest first, so id 1 is left out.
		assertEquals("3 2", ids(mine));
		GridView grid = (GridView) mine.findViewById(R.id.subjectGrid);
		// Calls the long-click listener directly with position 0, which is photo 3.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		clickDialogButton("确定");
		waitFor(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only photo 2 is left in my list, and the everyone list still shows the other user's
		// photo 1.
		assertEquals("2", ids(mine));
		assertEquals("2 1", ids(openList()));
		// Tapping a photo in my list opens a different detail screen from the everyone list's.
		grid.performItemClick(null, 0, 0);
		assertEquals(MyImageDetailActivity.class.getName(), nextName());
	}

	@Test
	public void detailTakesACommentAndALikeAndSwipesToTheNextPhoto() throws Exception {
		signIn("13800000027");
		upload("a.jpg");
		upload("b.jpg");
		// Position 0 is the newest photo, id 2.
		Activity detail = tap(openList(), 0);
		((EditText) detail.findViewById(R.id.content_edit)).setText("好看");
		detail.findViewById(R.id.submit_txt).performClick();
		// The comment count label updates once the server accepts the comment.
		waitFor(() -> "1条评论".equals(text(detail, R.id.pinlun_txt)));
		assertTrue(ShadowToast.showedToast("评论成功"));
		detail.findViewById(R.id.show_pinlun_linear).performClick();
		waitFor(() -> comments(detail) == 1);
		ListView list = (ListView) detail.findViewById(R.id.wy_pl_listView);
		assertEquals("好看", ((WyplComments) list.getAdapter().getItem(0)).getContent());
		detail.findViewById(R.id.dz_btn_txt).performClick();
		// After a like the button shows its cancel label and the count goes from 0 to 1.
		waitFor(() -> "取消".equals(text(detail, R.id.dz_btn_content)));
		assertEquals("1", text(detail, R.id.dianzai_txt));
		// A right-to-left swipe moves to the other photo, which has no like, and the comment panel
		// opened before is hidden.
		swipe(detail, 300, 20);
		waitFor(() -> "0".equals(text(detail, R.id.dianzai_txt)));
		assertEquals("赞", text(detail, R.id.dz_btn_content));
		assertFalse(detail.findViewById(R.id.wy_pl_linear).isShown());
		// Swiping back returns to the first photo, whose like and comment come back from the
		// server.
		swipe(detail, 20, 300);
		waitFor(() -> "1".equals(text(detail, R.id.dianzai_txt)));
		assertEquals("1条评论", text(detail, R.id.pinlun_txt));
	}

	@Test
	public void myDetailDeletesMyOwnPhotoAndEveryonesDetailOffersNoDelete() throws Exception {
		signIn("13800000028");
		upload("a.jpg");
		upload("b.jpg");
		// On the everyone list's detail screen the delete button is not part of the layout at all.
		assertNull(tap(openList(), 0).findViewById(R.id.iv_del));
		Intent it = new Intent(app, MyShangChuanActivity.class).putExtra("showB", false).putExtra("name", "我的秀拍");
		// Keeps the controller so the list can be paused and resumed later.
		ActivityController<MyShangChuanActivity> controller = Robolectric.buildActivity(MyShangChuanActivity.class, it).setup();
		waitLoaded(controller.get());
		// Position 0 of my list is id 2, the newest.
		Activity detail = tap(controller.get(), 0);
		detail.findViewById(R.id.iv_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> detail.isFinishing());
		assertEquals("图片删除成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list makes it reload, dropping the deleted photo.
		controller.pause().resume();
		assertEquals("1", ids(controller.get()));
		assertEquals("1", ids(openList()));
	}

	// ---- rules

	@Test
	public void theListLoadsTwelveAPageAndTheNextOnScroll() throws Exception {
		signIn("13800000029");
		// Thirteen uploads give ids 1 to 13, one more than a page holds.
		for (int i = 0; i < 13; i++) {
			upload("p" + i + ".jpg");
		}
		WangYouShangChuanActivity list = openList();
		// The first page holds the twelve newest, 13 down to 2.
		assertEquals("13 12 11 10 9 8 7 6 5 4 3 2", ids(list));
		GridView grid = (GridView) list.findViewById(R.id.subjectGrid);
		// Selecting the last item of the first page triggers loading the next page, which brings
		// in id 1.
		grid.setSelection(11);
		waitFor(() -> ids(list).endsWith(" 1"));
		assertEquals(13, grid.getAdapter().getCount());
		grid.setSelection(12);
		// Selecting past the end leaves no page to load, and the footer's first child shows the
		// no-more message.
		waitFor(() -> "没有更多了".contentEquals(((TextView) ((ViewGroup) list.findViewById(R.id.footer)).getChildAt(0)).getText()));
	}

	@Test
	public void hottestFirstByDefaultAndNewestFirstOnTheOtherTab() throws Exception {
		signIn("13800000030");
		upload("old.jpg");
		upload("new.jpg");
		// Position 1 is the older photo, id 1, so the like moves it ahead of the newer one.
		Activity detail = tap(openList(), 1);
		detail.findViewById(R.id.dz_btn_txt).performClick();
		waitFor(() -> "取消".equals(text(detail, R.id.dz_btn_content)));
		WangYouShangChuanActivity list = openList();
		// The default order puts the liked photo first, even though it is older.
		assertEquals("1 2", ids(list));
		list.findViewById(R.id.check_new_frame).performClick();
		waitLoaded(list);
		// The newest-first tab puts id 2 back in front and shows its selected marker.
		assertEquals("2 1", ids(list));
		assertTrue(list.findViewById(R.id.check_new2).isShown());
		// Switching back to the first tab restores the like-based order.
		list.findViewById(R.id.check_time_frame).performClick();
		waitLoaded(list);
		assertEquals("1 2", ids(list));
	}

	@Test
	public void aLikeTogglesAndIsKeptByTheServer() throws Exception {
		signIn("13800000031");
		upload("a.jpg");
		Activity detail = tap(openList(), 0);
		detail.findViewById(R.id.dz_btn_txt).performClick();
		waitFor(() -> "取消".equals(text(detail, R.id.dz_btn_content)));
		// Opening the same photo again shows the like as stored by the server, not by the previous
		// screen.
		Activity again = tap(openList(), 0);
		assertEquals("取消", text(again, R.id.dz_btn_content));
		assertEquals("1", text(again, R.id.dianzai_txt));
		again.findViewById(R.id.dz_btn_txt).performClick();
		waitFor(() -> "赞".equals(text(again, R.id.dz_btn_content)));
		assertEquals("0", text(again, R.id.dianzai_txt));
		// The list reads the like count and liked flag from the server as strings, which go back
		// to "0" and "false" after the unlike.
		assertEquals("0", photo(openList(), 0).getHouseCount());
		assertEquals("false", photo(openList(), 0).getIsLiked());
	}

	@Test
	public void commentsComeFifteenAPage() throws Exception {
		signIn("13800000032");
		upload("a.jpg");
		Activity detail = tap(openList(), 0);
		// Sixteen comments, one more than a page of fifteen.
		for (int i = 1; i <= 16; i++) {
			((EditText) detail.findViewById(R.id.content_edit)).setText("评论" + i);
			detail.findViewById(R.id.submit_txt).performClick();
			String count = i + "条评论";
			// Also waits for the submit button to be enabled again, so the next click is not
			// dropped.
			waitFor(() -> count.equals(text(detail, R.id.pinlun_txt)) && detail.findViewById(R.id.submit_txt).isEnabled());
		}
		// A new detail screen loads the comments from the server.
		Activity other = tap(openList(), 0);
		other.findViewById(R.id.show_pinlun_linear).performClick();
		waitFor(() -> comments(other) == 15);
		ListView list = (ListView) other.findViewById(R.id.wy_pl_listView);
		// Comments come newest first, so the first page holds 16 down to 2.
		assertEquals("评论16", ((WyplComments) list.getAdapter().getItem(0)).getContent());
		list.smoothScrollToPosition(15);
		// Scrolling to position 15 loads the second page, which holds only comment 1.
		waitFor(() -> comments(other) == 16);
		assertEquals("评论1", ((WyplComments) list.getAdapter().getItem(15)).getContent());
		list.smoothScrollToPosition(16);
		// Scrolling past the last comment finds no more pages and shows the no-more-comments
		// toast.
		waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void uploadsAreSignedWithTheUsersKeyAfterLoginAndAfterARestart() throws Exception {
		UserInfo me = signIn("13800000033");
		upload("a.jpg");
		assertSignedBy(me);
		// the app starts anew with the user stored
		Constants.Constant.APP_KEY = Constants.Constant.APP_SECRET = Constants.Constant.APP_USERID = "";
		app.onCreate();
		upload("b.jpg");
		assertSignedBy(me);
	}

	private void assertSignedBy(UserInfo me) throws Exception {
		// The header splits on semicolons into the app key, the signature, the timestamp and the
		// user id, in that order.
		String[] parts = server.lastAuthentication("uploadNoSet").split(";");
		assertEquals("Appkey=" + me.getAppKey(), parts[0]);
		String timestamp = parts[2].substring("timestamp=".length());
		// The timestamp must be exactly 14 characters long.
		assertEquals(14, timestamp.length());
		byte[] sha1 = MessageDigest.getInstance("SHA-1")
				.digest((me.getAppKey() + timestamp + new DesEncrypt().decrypt(me.getAppSecret())).getBytes());
		assertEquals("Sign=" + Base64.getEncoder().encodeToString(sha1), parts[1]);
		assertEquals("userId=" + me.getUserId(), parts[3]);
	}

	@Test
	public void aFailedUploadLeavesTheListAsItWas() {
		signIn("13800000034");
		WangYouShangChuanActivity list = openList();
		// Points later requests at a loopback address the upload fails to reach, as the failure
		// toast it waits for shows.
		Constants.Constant.SERVER_URL = "http://127.0.0.1:1";
		takePhoto(list);
		waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("图片上传成功"));
		// After the failure the progress bar ends invisible and the grid is not reloaded.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_progressBar).getVisibility());
	}

	@Test
	public void severalPicturesUploadTogetherWithSevenOrFailWithEight() throws Exception {
		UserInfo me = signIn("13800000035");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String name : new String[] { "x.jpg", "y.jpg" }) {
			ImageItem item = new ImageItem();
			// Both pictures are written into the same bare activity's files directory.
			item.imagePath = write(a, name).getPath();
			items.add(item);
		}
		final int[] what = { 0 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		String url = "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum=" + me.getPhoneNumber() + "&userId=" + me.getUserId()
				+ "&type=xiupai";
		// Both pictures are sent by one task and arrive as two photos, ids 1 and 2.
		new HttpMultipartMorePost(a, items, Constants.Constant.SERVER_URL + url, handler).execute();
		waitFor(() -> what[0] != 0);
		assertEquals(7, what[0]);
		assertEquals("2 1", ids(openList()));
		// Resets the code so the wait below ends only on the second task's answer.
		what[0] = 0;
		new HttpMultipartMorePost(a, items, "http://127.0.0.1:1" + url, handler).execute();
		waitFor(() -> what[0] != 0);
		// The unreachable address makes the same task report 8 instead of 7.
		assertEquals(8, what[0]);
	}
}
