/*
 * Lets the user pick photos from every device album, or take a new one with the camera, into the
 * shared Bimp.tempSelectBitmap selection. The selection is capped by showNum, which is chosen from
 * the "flag" extra. onCreate reads the flag, then init loads the album buckets into dataList
 * behind a camera entry at position 0, and initListener applies the cap on each grid toggle.
 * Confirm opens ShowPhotoActivity for a result; when that screen returns "isClosePage" as "true",
 * this screen finishes too. Backing out removes this screen's album and camera items from the
 * shared selection before finishing.
 */
package com.yl.axdh.activity.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yl.axdh.R;
import com.yl.axdh.adapter.AllPhotoAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.utils.img.AlbumHelper;
import com.yl.axdh.utils.img.Bimp;
import com.yl.axdh.utils.img.ImageBucket;
import com.yl.axdh.utils.img.ImageItem;
import com.yl.axdh.utils.img.PublicWay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择从相册获取照片
 */
public class AllPhotoActivity extends BaseActivity {

    /**
     * Stays 0 when the flag is neither "follow" nor "friendcircle"; then every tap is refused,
     * because the size checks below compare against 0.
     */
    private int showNum = 0;  // 最多可选图片数
    private String flag = ""; // 区别是关注还是朋友圈

	private Context context;
	private AlbumHelper helper;
	/**
	 * Static and shared between instances; init clears and replaces it on every creation.
	 */
	public static List<ImageBucket> contentList;
	private GridView gridView;
	private AllPhotoAdapter gridImageAdapter;
	private TextView tv;
	private ArrayList<ImageItem> dataList;
	/**
	 * Camera shots are kept apart from dataList so that backing out can still drop them from the
	 * shared selection.
	 */
	private ArrayList<ImageItem> dataList_camero; // 记录拍照的图片
	private Button btn_sure;
	private TextView tv_page;


	// 广播，刷新图片列表
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * File handed to the camera in takePhoto and read back in onActivityResult, because the result
	 * intent is not used to locate the image.
	 */
	private String path = "";
	

	public String bass = Environment.getExternalStorageDirectory().getPath();
	public String friend_camero_pic = bass + File.separator + "aixiunumber" + File.separator + "friend";

	public static SimpleDateFormat sdf = null;

	/**
	 * Request code 0 for the camera, kept distinct from 0x2711, which is used for the preview
	 * screen.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	public static Bitmap bitmap;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_allphoto);
		PublicWay.activityList.add(this);
		context = this;
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.photo_list_moren_icon);

		flag = getIntent().getStringExtra("flag");
		if(flag.equals("follow")){
			showNum = PublicWay.num_1;
		}else if(flag.equals("friendcircle")){
			showNum = PublicWay.num_4;
		}

		initTitle("所有图片");
		init();
		initListener();
		// Syncs the counter and confirm button with whatever the shared selection already holds
		// from earlier screens.
		isShowOkBt();
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// The old static list's contents are cleared before it is replaced by a fresh bucket list
		// from AlbumHelper.
		if(contentList != null && contentList.size() > 0){
			contentList.clear();
		}
		contentList = helper.getImagesBucketList(false);

		dataList = new ArrayList<ImageItem>();
		dataList_camero = new ArrayList<ImageItem>();
		// Position 0 holds a placeholder item rather than an image; the item listener treats
		// position 0 as the camera button.
		ImageItem imageItem = new ImageItem();
		imageItem.imagePath = "相册";
		dataList.add(imageItem);
		// Flattens every bucket into one list; for example, buckets of 3 and 5 images give a
		// dataList of 9 items, counting the placeholder.
		for (int i = 0; i < contentList.size(); i++) {
			// 加载图片列表
			dataList.addAll( contentList.get(i).imageList );
		}
		btn_sure = (Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter gets the shared selection so it can mark the items that are already chosen.
		gridImageAdapter = new AllPhotoAdapter (AllPhotoActivity.this, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		tv_page = (TextView)findViewById(R.id.tv_page);
		// Counter in "selected/limit" form, for example "2/9".
		tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
	}
	
	/**
	 * 监听GridView的Item的点击事件
	 */
	private void initListener() {

		gridImageAdapter.setOnItemClickListener(new AllPhotoAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final ToggleButton toggleButton,
									int position, boolean isChecked,
									ImageView chooseBt) {

				// The camera opens only while there is room left under the cap.
				if (position == 0) {
					if(Bimp.tempSelectBitmap.size() < showNum){
						takePhoto(); // 拍照获取图片
					}else{
						Toast.makeText(context, "最多选择" + showNum + "张图片", Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// At the cap the toggle is reverted. If the tapped item was already selected, it
				// is removed instead, so deselecting still works. Only a new pick gets the limit
				// toast. Example: limit 1 with one item chosen; tapping that item gives 0/1, while
				// tapping another shows the toast.
				if(Bimp.tempSelectBitmap.size() >= showNum){
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);

					if(!removeOneData(dataList.get(position))){
						Toast.makeText(context, "最多选择" + showNum + "张图片", Toast.LENGTH_SHORT).show();
					}
					return;
				}

			    // Below the cap, the selection follows the toggle state and the counter is
			    // refreshed.
			    if (isChecked) {
			    	chooseBt.setVisibility(View.VISIBLE);
					Bimp.tempSelectBitmap.add(dataList.get(position));
					tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
				}else {
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
					tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
			     }
				    	
				isShowOkBt();
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only items listed by this screen are removed, so selections made on other screens stay
		// in the shared list.
		case R.id.ll_app_back: // 返回
			if(dataList.size() > 0){
				Bimp.tempSelectBitmap.removeAll(dataList);
			}
			if(dataList_camero.size() > 0){
				Bimp.tempSelectBitmap.removeAll(dataList_camero);
			}
			finish();
			break;

		case R.id.btn_sure:   // 确定
			// Confirm does nothing while the selection is empty.
			if(Bimp.tempSelectBitmap.size() > 0){
				Intent intent = new Intent(AllPhotoActivity.this, ShowPhotoActivity.class);
				intent.putExtra("flag", flag);
				startActivityForResult(intent,0x2711);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {

		// The file name carries a timestamp to the second. An existing file with that name is
		// deleted; otherwise its parent directories are created.
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(friend_camero_pic + "/" + "friend" + sdf.format(new Date()) + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE: // 拍照后
			// Adds a shot only while fewer than four items are selected and the camera returned
			// RESULT_OK. The full image is decoded from the saved file. If the file cannot be
			// opened, the bitmap stays null but the item is still added.
			if (Bimp.tempSelectBitmap.size() < 4 && resultCode == RESULT_OK) {
				Uri imageUri = Uri.fromFile(new File(path));
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					in = context.getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				ImageItem takePhoto = new ImageItem();
				takePhoto.imagePath = path;
				takePhoto.setBitmap(bitmap);
				dataList_camero.add(takePhoto);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;

		case 0x2711: // 预览页返回结果
			// Only the exact value "true" closes this screen. With the "follow" flag, result code
			// 0x2712 is set first.
			if(data != null && data.getStringExtra("isClosePage") != null){
				String isClosePage = data.getStringExtra("isClosePage");
				if(!isClosePage.equals("false")){
					if(isClosePage.equals("true")){
						if(flag.equals("follow")){
					    	Intent intent = new Intent();
				       	    setResult(0x2712, intent);
						}
						finish();

					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 移除一张图片
	 * @param imageItem
	 */
	private boolean removeOneData(ImageItem imageItem) {
		// Returns whether the item was selected, and refreshes the counter only when it removed
		// one.
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
			return true;
		}
		return false;
	}
	
	/**
	 * Confirm is enabled only for a non-empty selection; the counter is refreshed in both
	 * branches.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
			btn_sure.setPressed(true);
			btn_sure.setClickable(true);
			btn_sure.setTextColor(getResources().getColor(R.color.app_blue));
		} else {
			tv_page.setText(Bimp.tempSelectBitmap.size() + "/" + showNum);
			btn_sure.setPressed(false);
			btn_sure.setClickable(false);
			btn_sure.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dataList.size() > 0){
				Bimp.tempSelectBitmap.removeAll(dataList);
			}
			if(dataList_camero.size() > 0){
				Bimp.tempSelectBitmap.removeAll(dataList_camero);
			}
			finish();
			// The selection is rolled back the same way as with the title-bar back button.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onRestart() {
		// Refreshes the counter and button when this screen comes back into view, since the
		// preview screen may have changed the shared selection.
		isShowOkBt();
		super.onRestart();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		if(broadcastReceiver != null){
			this.unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The BaseActivity hooks are left empty; setup runs through init and initListener, which are
	 * called from onCreate.
	 */
	@Override
	public void initView() {
		
	}
	
	@Override
	public void initEvent() {
		
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initViewData() {
		
		
	}
	
}
