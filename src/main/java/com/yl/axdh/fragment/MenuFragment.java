/*
 * Drives the side menu. It shows the current user's nickname, phone number, a minutes figure and
 * avatar, lists six fixed entries, and routes clicks to other screens, an avatar-change flow, a
 * version check with in-app download, and logout. The user comes from
 * Constants.CacheConstants.USER, falling back to the database, and is refreshed in onResume, in
 * resetUser and when the order page returns. Avatar changes go through onActivityResult and
 * doCrop2 and share static fields held by FragmentHeadDialog; the picture is saved as a JPEG in
 * app storage and uploaded, and picmHandler then records the returned URL. Network and download
 * results arrive as Handler messages keyed by msg.what.
 */
package com.yl.axdh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.ui.bitmap.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yl.axdh.R;
import com.yl.axdh.activity.CustomWebViewActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.activity.LdxiuSettingActivity;
import com.yl.axdh.activity.ShowActivity;
import com.yl.axdh.activity.WangYouShangChuanActivity;
import com.yl.axdh.activity.YiJianFKActivity;
import com.yl.axdh.adapter.CropOptionAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.CropOption;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.bean.VersionBean;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.CommonEditDialog;
import com.yl.axdh.json.ResolveVersionResult;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.HttpMultipartPost;
import com.yl.axdh.utils.OSUtils;
import com.yl.axdh.view.FragmentHeadDialog;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.OsnListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:侧边栏
 */
public class MenuFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	public static final String CallTime = "com.yl.axdh.calltime";
	/**
	 * Menu labels, paired by index with icon_meu; both arrays hold six entries, and onItemClick
	 * relies on this exact order when it maps a click position to an action.
	 */
	private static String[] name_menu = new String[] { "我的主题", "网友秀拍", "来电秀设置", "意见反馈", "版本更新", "关于我们" };
	/**
	 * Icon resources in the same order as name_menu; the loop in onActivityCreated reads both
	 * arrays with one index, so they must stay the same length.
	 */
	private static int[] icon_meu = new int[] { R.drawable.menu_theme, R.drawable.menu_xiupai, R.drawable.menu_setting, R.drawable.menu_feedback,
			R.drawable.menu_versionupdate, R.drawable.menu_about };
	private Context context;

	private ImageView iv_head;
	private LinearLayout ll_nickname;
	private TextView tv_nickname, tv_phone, tv_timelong, tv_pay;
	private List<MenuItem> list_menu;
	private OsnListView listview_menu;
	private MenuAdapter adapter;
	//关闭应用按钮
	private Button btn_menu_exit;
	/**
	 * Hosting activity obtained through a static accessor; onItemClick uses it to switch
	 * fragments, toggle the sliding menu and hide the dial pad.
	 */
	private HomeFragmentActivity homeActivity;
	private ImageLoader imageloader;
	/**
	 * Shared display options for every avatar load: the placeholder shows while loading, on
	 * failure and for an empty URI, images are cached in memory only, and they are drawn rounded.
	 */
	private DisplayImageOptions options;

	private DBService dbService;
	
	/**
	 * Holds the logout confirmation dialog so mOnDialogClickListener can dismiss it before it logs
	 * out.
	 */
	private Dialog mDialog;
	
	/**
	 * At most one progress dialog at a time; showProgress replaces it and closeProgress clears it,
	 * so the field is null whenever nothing is showing.
	 */
	private Dialog mProgressDialol = null;
	
	private NetManager nm = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("menu", "MenuFragment  ========   onCreate()");
		context = getActivity();
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		homeActivity = HomeFragmentActivity.getInstance();

		imageloader = ImageLoader.getInstance();
		// ImageLoader is a singleton, so this configures the shared instance with default settings
		// each time the fragment is created.
		imageloader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.menu_touxiang)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.menu_touxiang)//设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.menu_touxiang)//设置图片在加载中显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)//设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(100))//设置成圆角图片
				.build();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CallTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every widget lookup below assumes R.layout.list holds these ids; a missing id leaves its
		// field null and the setOnClickListener call after it throws.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);

		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_timelong = (TextView) view.findViewById(R.id.tv_timelong);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);

		listview_menu = (OsnListView) view.findViewById(R.id.listview_menu);
		listview_menu.setOnItemClickListener(this);

		btn_menu_exit = (Button) view.findViewById(R.id.btn_menu_exit);
		btn_menu_exit.setOnClickListener(this);

		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		ll_nickname = (LinearLayout) view.findViewById(R.id.ll_nickname);
		ll_nickname.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//读取手机中的用户信息
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		if (user != null) {
			tv_nickname.setText(user.getNickName());
			tv_phone.setText(user.getPhoneNumber());
			// displayImage draws the rounded avatar into iv_head, and the separate loadImage call
			// below fetches the same URL again only so the bitmap can be written to disk.
			imageloader.displayImage(user.getHeadImg(), iv_head, options);
			imageloader.loadImage(user.getHeadImg(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
					// The avatar is kept as TITLE_FOLDER/title.png; an existing copy is deleted
					// and recreated so the PNG written next replaces it instead of appending to
					// stale data.
					File f = new File(Constants.FolderConstants.TITLE_FOLDER + File.separator + "title.png");
					if (f.exists()) {
						f.delete();
						try {
							f.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileOutputStream fOut = null;
					if (f != null) {
						try {
							fOut = new FileOutputStream(f);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					// A null bitmap or a stream that failed to open skips the write, and flush and
					// close each run on their own so a failure in one still lets the other run.
					if (fOut != null && loadedImage != null) {
						loadedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					}
					if (fOut != null) {
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		}

		// Builds one MenuItem per label; for example index 4 pairs the version-update label with
		// R.drawable.menu_versionupdate, which is why onItemClick position 4 starts the version
		// check.
		list_menu = new ArrayList<MenuItem>();
		for (int i = 0; i < name_menu.length; i++) {
			MenuItem mineItem = new MenuItem();
			mineItem.title = name_menu[i];
			mineItem.icon = icon_meu[i];
			list_menu.add(mineItem);
		}
		adapter = new MenuAdapter(context, list_menu);
		listview_menu.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A user cached after this fragment was created replaces the field, so minutes bought or
		// used elsewhere show up when the menu is resumed.
		if (Constants.CacheConstants.USER != null) {
			user = Constants.CacheConstants.USER;
		}
		if (user == null) {
			return;
		}
		//时间计算,来电秀
		int yushu = Integer.valueOf(user.getLongtime()) % 60;// 余数
		int calltime = Integer.valueOf(user.getLongtime()) / 60;
		if (yushu >= 30) {
			calltime = calltime + 1;
		}
		// 20 minutes or fewer use the first colour and anything above uses the second; the text
		// itself is the same in both branches.
		if (calltime <= 20) {
			tv_timelong.setTextColor(Color.parseColor("#c30100"));
			tv_timelong.setText(calltime + "分钟");
		} else {
			tv_timelong.setTextColor(Color.parseColor("#33cb5c"));
			tv_timelong.setText(calltime + "分钟");
		}
	}

	/**
	 * Current user shown by the menu, shared by the click handlers, the avatar upload URL,
	 * picmHandler and logout; it may stay null if neither the cache nor the database has one.
	 */
	private UserInfo user;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left_menu_my_account:
			Intent it = new Intent(context, ShowActivity.class);
			it.putExtra("isshow", "1");
			startActivity(it);
			break;
		case R.id.iv_head:
			// Opens the avatar source dialog; its camera and gallery results come back through
			// onActivityResult with codes 111 and 222.
			FragmentHeadDialog dialog = new FragmentHeadDialog(MenuFragment.this, R.style.CustomProgressDialog, context);
			dialog.show();
			break;
		case R.id.tv_pay:
			Intent intent = new Intent(context, OrderPageActivity.class);
			// Request code 10001 makes onActivityResult reread the cached user and redraw the
			// minutes once the order page closes.
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_nickname:
			// The edit dialog receives handler_close so it can report the changed user back as a
			// what == 1 message.
			CommonEditDialog set_dialog = new CommonEditDialog(context, user, handler_close, R.style.CustomProgressDialog);
			set_dialog.show();
			break;
		case R.id.btn_menu_exit:
			mDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, 
					"提示", "确定退出爱秀电话吗？", mOnDialogClickListener, "取消", 
					"确定");
			break;
		}
	}
	

	/**
	 * Receives the nickname-edit result: msg.what 1 carries a UserInfo in msg.obj, and only its
	 * nickname is written back to the header; the user field is left unchanged.
	 */
	public Handler handler_close = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("menu", "MenuFragment  ========   handler_close()");
			switch (msg.what) {
				case 1:
					UserInfo userInfo = (UserInfo) msg.obj;
					if (userInfo != null){
	                	tv_nickname.setText(userInfo.getNickName());
	    				}					
					break;
				default:
					break;
			}
		}

	};
	
	//更新用户信息
	public void resetUser(UserInfo userInfo) {
		user = userInfo;
		int yushu = Integer.valueOf(user.getLongtime()) % 60;// 余数
		int calltime = Integer.valueOf(user.getLongtime()) / 60;
		if (yushu >= 30) {
			calltime = calltime + 1;
		}

		if (calltime <= 20) {
			tv_timelong.setTextColor(Color.parseColor("#c30100"));
			tv_timelong.setText(calltime + "分钟");
		} else {
			tv_timelong.setTextColor(Color.parseColor("#33cb5c"));
			tv_timelong.setText(calltime + "分钟");
		}
	}

	//获取Activity返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The whole switch sits inside one try, so any exception during cropping, decoding, saving
		// or uploading is only logged and the result is dropped.
		try {
			switch (requestCode) {
			case 111://启动系统相机获取图片资源  从相机获取
				Log.e("xmf", "requestCode:" + requestCode + ";resultCode:" + resultCode);
				if (Activity.RESULT_OK == resultCode) {
					// Sends the camera picture to the system cropper, writing the 300 by 300
					// result back to the same URI; the crop result returns under code 2.
					cropImageUri(FragmentHeadDialog.imageUri, 300, 300, 2);
				} else {
					//删除Folder下页面放入裁剪图片的文件
					if (FragmentHeadDialog.picCamero.exists()) {
						FragmentHeadDialog.picCamero.delete();
					}
				}
				break;
			case 222://启动系统裁剪从相册获取
				if (data != null) {
					// The picked image's URI is stored in the shared static field because doCrop2
					// and its cropper intents read it from there.
					FragmentHeadDialog.mImageCaptureUri = data.getData();
					doCrop2(null);
				}
				break;
			case 2:
				// A null result here means the crop was abandoned, so the camera file is deleted
				// and nothing is uploaded.
				if (data == null) {
					if (null != FragmentHeadDialog.picCamero && FragmentHeadDialog.picCamero.exists()) {
						FragmentHeadDialog.picCamero.delete();
					}
					return;
				}
				if (FragmentHeadDialog.imageUri != null) {
					// The cropper wrote its output to imageUri, because "output" was set and
					// "return-data" was false, so the picture is read back from that URI rather
					// than from the result intent.
					FragmentHeadDialog.showBitmap = decodeUriAsBitmap(FragmentHeadDialog.imageUri);
					if (null != FragmentHeadDialog.picCamero && FragmentHeadDialog.picCamero.exists()) {
						FragmentHeadDialog.picCamero.delete();
					}
					 try { 
				        	//保存成文件
				        	File picture = new File(getActivity().getFilesDir().getPath(), "/thqm.jpg");
				        	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture)); 
					        try {
					        FragmentHeadDialog.showBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
					       
					        bos.flush(); 
					        } finally {
					        bos.close(); 
					        }
				        	File filePic = new File(getActivity().getFilesDir()+"/thqm.jpg");
							if(filePic.exists()){
								Log.e("xmf", "上传所有人的图片");
								//执行 上传附件的方法 
								String urlQM = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum="+user.getPhoneNumber()+"&userId="+user.getUserId()+"&type=user";
								Log.e("xmf", "图片签名URL："+urlQM);
								// HttpMultipartPost runs the upload with execute and reports back
								// through picmHandler, whose case 7 stores the new avatar URL.
								HttpMultipartPost post = new HttpMultipartPost(getActivity(), getActivity().getFilesDir() +"/thqm.jpg",
										urlQM, picmHandler);
								post.execute();
							}else{
								Toast.makeText(context, "文件不存在" , Toast.LENGTH_LONG).show();
							}
				        } 
				        catch (Exception e) { 
				        	e.printStackTrace();
				        	Toast.makeText(context, "头像上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				        } 
					//删除图片
					File temp_file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
					if (temp_file.exists()) {
						temp_file.delete();
					}
				}
				break;
			case 10001://从订单页返回
				// Rereads the cached user after the order page, then repeats the minute rounding;
				// if the cache is null the call below throws and the outer catch swallows it.
				user = Constants.CacheConstants.USER;
				//时间计算
				int yushu = Integer.valueOf(user.getLongtime()) % 60;// 余数
				int calltime = Integer.valueOf(user.getLongtime()) / 60;
				if (yushu >= 30) {
					calltime = calltime + 1;
				}

				if (calltime <= 20) {
					tv_timelong.setTextColor(Color.parseColor("#c30100"));
					tv_timelong.setText(calltime + "分钟");
				} else {
					tv_timelong.setTextColor(Color.parseColor("#33cb5c"));
					tv_timelong.setText(calltime + "分钟");
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Description:裁剪图片
	 * @param uri       源及目标
	 * @param outputX   宽
	 * @param outputY   高  
	 * @param requestCode  请求码  
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Builds a square crop request: aspect 10 by 10, scaled to outputX by outputY, JPEG output
		// written to uri, and no bitmap returned in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 10);//裁剪框比例
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", outputX);//输出图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// requestCode decides which branch of onActivityResult handles the crop; 2 leads to the
		// decode-and-upload path.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Description:获取Bitmap
	 * @param uri
	 * @return  
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private void doCrop2(Bitmap bitPic) {
		if (null != bitPic) {
			Log.e("xmf", "  null != bitPic ");
		} 
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		 Intent intent = new Intent("com.android.camera.action.CROP");  
	        if(null == bitPic){
	            bitPic = (Bitmap) intent.getParcelableExtra("data");  
	        }  
	        if(null != bitPic){  
	            intent.setType("image/*");  
	            intent.putExtra("data", bitPic);  
	        }else{  
	            intent.setDataAndType(intent.getData(), "image/*");  
	        }  
		// 0x00010000 is the MATCH_DEFAULT_ONLY flag; the number of matching crop activities
		// decides between cropping locally, launching one cropper directly, or offering a chooser.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0x00010000);
		int size = list.size();
		if (size == 0) {
			ContentResolver cr = context.getContentResolver();
			try {
				// With no cropper, the picked image is decoded as RGB_565 at a sample size of 3,
				// so a 3000 by 3000 source decodes to about 1000 by 1000, using half the bytes per
				// pixel of ARGB_8888.
				BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        opt.inInputShareable = true;
		        opt.inSampleSize=3;
	            //源文件
					InputStream is = cr.openInputStream(FragmentHeadDialog.mImageCaptureUri);
					Bitmap photo;
					try {
						photo = BitmapFactory.decodeStream(is,null,opt);
					} finally {
						if (is != null) {
							is.close();
						}
					}
					// The decoded photo is resized and uploaded directly, skipping the square crop
					// that the other branches apply.
					photo = ImageUtils.resizeImage(photo, 190, 304);
					if (null != photo) {
						try { 
				        	//保存成文件
				        	File picture = new File(context.getFilesDir().getPath(), "/thqm.jpg");
				        	// This path writes the same thqm.jpg file and upload URL as case 2 of
				        	// onActivityResult, so picmHandler handles both paths alike.
				        	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture)); 
					        photo.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
					       
					        bos.flush(); 
					        bos.close();
					        //与裁剪后一样上传
					        String urlQM = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum="+user.getPhoneNumber()+"&userId="+user.getUserId()+"&type=user";
					        new HttpMultipartPost(getActivity(), picture.getPath(), urlQM, picmHandler).execute();
						} catch (Exception e) { 
							e.printStackTrace();
						} 
						//删除图片
						File temp_file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
						if (temp_file.exists()) {
							temp_file.delete();
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		 else {
			// Crop requests read from the picked image but write to FragmentHeadDialog.imageUri,
			// which is where case 2 of onActivityResult decodes the result.
			intent.setDataAndType(FragmentHeadDialog.mImageCaptureUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 10);
			intent.putExtra("aspectY", 10);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("output", FragmentHeadDialog.imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			if (size == 1) {
				// With exactly one cropper, its component is set on a copy of the intent and it is
				// started at once, with no chooser.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, 2);
			} else {
				// Each cropper gets its own copy of the intent pinned to its component, so the
				// chooser's item index maps straight to the activity that is started.
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();
					co.title = context.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = context.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);
					co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(co);
				}
				CropOptionAdapter adapter = new CropOptionAdapter(context.getApplicationContext(), cropOptions);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择裁剪工具");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(cropOptions.get(item).appIntent, 2);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						// Cancelling the chooser clears the shared picked-image URI so a later
						// flow does not reuse it.
						if (FragmentHeadDialog.mImageCaptureUri != null) {
							FragmentHeadDialog.mImageCaptureUri = null;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
    @SuppressLint("HandlerLeak")
	//标题图片更换成功后返回
    private Handler picmHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
               
                    case 7:
                        // Skips the update once the hosting activity is finishing, since its views
                        // and dialogs are going away.
                        if (null != this && !((Activity) context).isFinishing()) {
                        	 iv_head.setDrawingCacheEnabled(true);
                        	 
                        	 String url = (String) msg.obj;
                        	 user.setHeadImg(url);
                        	 dbService.updataUserInfoById(user.getUserId(), user);
                        	 Constants.CacheConstants.USER = user;
                             imageloader.displayImage(user.getHeadImg(), iv_head, options);
                             imageloader.loadImage(user.getHeadImg(), new ImageLoadingListener() {
                            	 @Override
                            	 public void onLoadingStarted(String arg0, View arg1) {

                            	 }
                            	 @Override
                            	 public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            	 }
                            	 @Override
                            	 public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                            		 //保存到文件
                            		 File f = new File(Constants.FolderConstants.TITLE_FOLDER + File.separator + "title.png");
                            		 if (f.exists()) {
                            			 f.delete();
                            			 try {
                            				 f.createNewFile();
                            			 } catch (IOException e) {
                            				 e.printStackTrace();
                            			 }
                            		 }
                            		 FileOutputStream fOut = null;
                            		 try {
                            			 fOut = new FileOutputStream(f);
                            		 } catch (FileNotFoundException e) {
                            			 e.printStackTrace();
                            		 }
                            		 if (fOut != null) {
                            			 // Unlike the copy in onActivityCreated, this write does
                            			 // not check loadedImage for null; compress on a null
                            			 // bitmap throws here, because the outer try only wraps
                            			 // the handler's own code.
                            			 loadedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            			 try {
                            				 fOut.flush();
                            			 } catch (IOException e) {
                            				 e.printStackTrace();
                            			 }
                            			 try {
                            				 fOut.close();
                            			 } catch (IOException e) {
                            				 e.printStackTrace();
                            			 }
                            		 }
                            	 }
                            	 @Override
                            	 public void onLoadingCancelled(String arg0, View arg1) {

                            	 }
                             });
                        	
                        }
                        break;
             
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * Confirms logout: it marks the user's login-out status as "1" in the database (from the
	 * field, else the cache), calls APP.exit1, finishes the activity and opens the login screen.
	 */
	private View.OnClickListener mOnDialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// 离线
			if (user != null) {
				dbService.updataUserLoginOutStatusById(user.getUserId(), "1");
			} else if (Constants.CacheConstants.USER != null) {
				dbService.updataUserLoginOutStatusById(Constants.CacheConstants.USER.getUserId(), "1");
			}
			APP.getInstance().exit1();
			((Activity) context).finish();

			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * One menu row: a label and the drawable id shown as its icon.
	 */
	class MenuItem {
		public String title;
		public int icon;
	}

	/**
	 * Adapter for the fixed menu; item ids are simply row positions.
	 */
	public class MenuAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<MenuItem> list_menu;
		private Context context;

		public MenuAdapter(Context context, List<MenuItem> list_menu) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.list_menu = list_menu;
		}

		@Override
		public int getCount() {
			return list_menu.size();
		}

		@Override
		public Object getItem(int position) {
			return list_menu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			MenuItem item = list_menu.get(position);
			if (convertView == null) {
				// New rows are inflated from R.layout.row and their child views kept in a
				// ViewHolder tag, so recycled rows skip findViewById.
				convertView = inflater.inflate(R.layout.row, null);
				holder = new ViewHolder();
				holder.txt_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.view_line = (View) convertView.findViewById(R.id.view_line);
				holder.view_black = (View) convertView.findViewById(R.id.view_black);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows 0 and 3 show the view_black separator in place of the line, so reordering
			// name_menu moves these separators onto other entries.
			if (position == 0 || position == 3) {
				holder.view_black.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.GONE);
			} else {
				holder.view_black.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
			}
			holder.txt_title.setText(item.title);
			holder.iv_icon.setBackgroundResource(item.icon);
			return convertView;
		}

		class ViewHolder {
			TextView txt_title;
			View view_line, view_black;
			ImageView iv_icon;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of name_menu: 0 my themes, 1 user photos, 2 incoming-call
		// settings, 3 feedback, 4 version update, 5 about us.
		switch (position) {
		case 0:
			//我的主题设为默认显示
			homeActivity.changeToMyFragment();
			homeActivity.getSlidingMenu().toggle();
			//隐藏拨号盘
			homeActivity.setBohaoParentVisibility(View.GONE);
			break;
		case 1://网友秀拍
			Intent it_xiupai=new Intent(context, WangYouShangChuanActivity.class);
			it_xiupai.putExtra("showB", false);
			// The user-photo screen is opened with a fixed category id and title and with showB
			// set to false.
			it_xiupai.putExtra("id", "139");
			it_xiupai.putExtra("name", "网友秀拍");
			startActivity(it_xiupai);
			break;
		case 2:
			startActivity(new Intent(context, LdxiuSettingActivity.class));
			break;
		case 3:
			startActivity(new Intent(context, YiJianFKActivity.class));
			break;
		case 4:
			//获取版本
			showProgress("请稍后...");
			int v = OSUtils.getVersionCode(context);
			// The installed version code is sent as a string; the reply comes back on
			// checkVersionHandler.
			nm.doCheckVersion(String.valueOf(v), checkVersionHandler);
			break;
		case 5:
			Intent i = new Intent(context,CustomWebViewActivity.class);
			i.putExtra("url_flag", 3);
			startActivity(i);
			break;
		}
	}
	
	/**
	 * 关闭等待效果
	 */
	public void closeProgress() {
		if (mProgressDialol != null) {
			// Cancels only a dialog that is showing, but clears the field either way so the next
			// showProgress starts fresh.
			if (mProgressDialol.isShowing())
				mProgressDialol.cancel();
			;
			mProgressDialol = null;
		}
	}

	/**
	 * 展示等待效果
	 */
	public void showProgress(String title) {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing())
				mProgressDialol.cancel();

			mProgressDialol = null;
		}
		// An empty or null title falls back to the default loading text.
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, TextUtils.isEmpty(title) ? "正在加载，请稍后" : title);

	}
	
	//当前用户更新版本
	private Dialog checkVersionDialog = null,updateDialog = null;
	/**
	 * Version-check reply: msg.what 0 carries a Result, where code "401" shows the server message,
	 * code "200" offers an update and any other code shows failure; what 1 and 3 are failures and
	 * what 2 is a timeout.
	 */
	private Handler checkVersionHandler = new Handler() {
		public void handleMessage(Message msg) {
			//发送后收到响应
			Log.i("ken5","查询版本返回码-----:" + msg.what);
			closeProgress();
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				String code = res.getCode();
				if (TextUtils.isEmpty(code)){
					Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("ken5","修改密码返回数据状态码-----:" + code);
				if (code.equals("401")) {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					if(checkVersionDialog != null)checkVersionDialog.dismiss();
					checkVersionDialog = GeneralDialogView.showOneBtnAlertDialog(context, "提示", res.getMessage(), "确定");
				}else if(code.equals("200")){//成功
					String data = res.getData();
					// The "200" data is parsed into a VersionBean whose file URL and name drive
					// the download below.
					final VersionBean bean = ResolveVersionResult.resolveLoginResult(data);
					if(checkVersionDialog != null)checkVersionDialog.dismiss();
					checkVersionDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前不是最新版本，是否更新？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							checkVersionDialog.dismiss();
							//直接更新
							if(updateDialog != null)updateDialog.dismiss();
							// The progress dialog must be built before the download thread starts,
							// because downHandler writes to mPbUpdate and mTvUpdateProgress, which
							// only this call assigns.
							updateDialog = showUpdateAlertDialog();
							final DownFile1 downFile = new DownFile1(downHandler);
							// The download runs on a background thread and reports through
							// downHandler messages on the main thread.
							final Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										downFile.doStartDown(bean.getFileURL(),bean.getFileName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						}
					},"暂不更新","立即更新");
				}else {
					Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "查询版本超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private ProgressBar mPbUpdate;
	private TextView mTvUpdateProgress;
	//下载处理
	private Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The total is kept in fileSize because later progress messages divide by it; it
				// is cast to int for ProgressBar.setMax.
				fileSize = Long.valueOf(String.valueOf(msg.obj));
				mPbUpdate.setMax((int) fileSize);
				break;
			case 1:
				long current_size = Long.valueOf(String.valueOf(msg.obj));
				mPbUpdate.setProgress((int) current_size);
				// The percentage is truncated: 2,500,000 of 10,000,000 bytes gives 25, and
				// 2,599,999 of 10,000,000 still gives 25.
				long x = ((100 * current_size) / fileSize);
				mTvUpdateProgress.setText(x + "%");
				break;
			case 2:
				Toast.makeText(context, "下载完成", 2000).show();
				if(updateDialog != null)updateDialog.dismiss();
				String fileName = (String)(msg.obj);
				// The finished package sits at DOWNLOAD_FOLDER/fileName and is handed to the
				// system installer through ACTION_VIEW with the APK MIME type.
				String filePaht = Constants.FolderConstants.DOWNLOAD_FOLDER + File.separator + fileName;
				File f = new File(filePaht);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 3:
				Toast.makeText(context, "下载出错", 2000).show();
				if(updateDialog != null)updateDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};
	//展示更新的进度
	public Dialog showUpdateAlertDialog(){
		// Builds a non-cancelable progress dialog and stores its progress bar and label in fields
		// for downHandler to update.
		View view = View.inflate(context, R.layout.layout_alert_update_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.my_dialog);
		mPbUpdate = (ProgressBar) view.findViewById(R.id.pb_ax_update_progressbar);
		mTvUpdateProgress = (TextView) view.findViewById(R.id.tv_ax_update_progress);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// The dialog is 90 percent of the screen width; a 1080-pixel-wide display gives 972
		// pixels.
		lp.width = (int) (d.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		dialog.show();
		return dialog;
	}
	/**
	 * Total download size from the last what == 0 message; it stays 0 until that message arrives.
	 */
	private long fileSize = 0;

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("menu", "MenuFragment  ========   onDetach()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("menu", "MenuFragment  ========   onHiddenChanged()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("menu", "MenuFragment  ========   onPause()");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("menu", "MenuFragment  ========   onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("menu", "MenuFragment  ========   onStop()");
	}
	
}
