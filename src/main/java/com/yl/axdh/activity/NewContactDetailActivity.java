/*
 * Shows one contact's detail screen: a header with name, company, job, photo and a colour band,
 * plus a fragment area that switches between the contact's numbers and its call logs. The contact
 * and its list position arrive in the launching intent. onCreate wires the views and starts a
 * call-log query, and onResume redraws the header from ContactExpandCache and resets to the
 * numbers tab. Edit, blacklist and delete actions come from a bottom popup, and deletes run
 * through ContactsAsyncHandler and report back to deleteHandler. A new head photo returns through
 * onActivityResult, where the picked picture is cropped, stored as the contact id's .jpg and
 * recorded in the database and cache.
 */
package com.yl.axdh.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.ui.bitmap.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.adapter.CropOptionAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.async.CallLogAsyncHandlerTest;
import com.yl.axdh.async.ContactsAsyncHandler;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.CropOption;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.fragment.ContactCallLogsFragment;
import com.yl.axdh.fragment.ContactPhonesFragment;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.OsnHeadDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles the header, tab, panel and title views
 * registered in initView.
 */
public class NewContactDetailActivity extends FragmentActivity implements OnClickListener {
	private Context context;
	private Contacts contact;
	private ImageView mIvHead;
	private Button btnDianHua, btnJiLu;
	private LinearLayout ll_contact_bianji;
	private LinearLayout ll_contact_shanchu;
	private FrameLayout fl_contact;
	private Animation douwAnima;
	private Animation upAnima;
	private LinearLayout mBack;
	private TextView mFenGe1;
	private TextView mFenGe2;
	private UserInfo userInfo;
	private DBService dbService;
	private RelativeLayout mRlModifyContact;
	/**
	 * Index of this contact in ContactCache, read from the intent, or -1 when it is absent. It is
	 * passed to the edit screen and to the delete call, and deleteHandler removes that index from
	 * the cache.
	 */
	private int position = -1;
	/**
	 * Created in onCreate and asked once for the call log of the contact's phone number.
	 */
	CallLogAsyncHandlerTest callLogNew = null;

	/** 当前联系人主板颜色 */
	private RelativeLayout mRlTop;
	private LinearLayout mLlCenter;

	private TextView mTvName;
	private TextView mTvCompany;
	private TextView mTvJob;

	/**
	 * Receives the delete result from cah.delete. Only what == 2 is handled. An arg1 above zero is
	 * taken as success, so the cached entry at position is dropped and the screen closes. Zero or
	 * less shows a retry toast and keeps the screen open.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (msg.arg1 > 0) {
					ContactCache.getInstance().remove(position);
					finish();
				} else {
					Toast.makeText(context, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Holds the delete confirmation dialog so that its own button can dismiss it. It is set back
	 * to null once the delete has been started.
	 */
	private Dialog shanchuDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_detail_layout_new);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		userInfo = dbService.selectUserInfo();
		callLogNew = new CallLogAsyncHandlerTest(getContentResolver(), context, null);
		Intent intent = this.getIntent();
		// The contact is read once here and kept for the life of the screen. onResume and every
		// action work on this same object, not on a reloaded copy.
		contact = (Contacts) intent.getExtras().get("contact_diel");
		position = intent.getIntExtra("position", -1);
		initView();
		// cah must exist before any delete confirmation can run. Its constructor takes
		// contactsHandler, while each delete call passes deleteHandler for its result.
		cah = new ContactsAsyncHandler(context.getContentResolver(), context, contactsHandler);
		// The call-log query starts only on creation, not on each resume.
		callLogNew.startQueryCallLog(contact.getPhoneNumber());
	}

	/**
	 * Runs initData on every return to the front, so changes to the cached expand info made
	 * elsewhere, such as by ContactModifyActivity, show up here. Each resume also switches back to
	 * the numbers tab and sets the ad flag to false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		Constants.Constant.NEED_LOAD_AD = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

	public void initView() {
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mIvHead.setOnClickListener(this);
		btnDianHua = (Button) findViewById(R.id.btn_dianhua);
		btnJiLu = (Button) findViewById(R.id.btn_jilu);
		btnDianHua.setOnClickListener(this);
		btnJiLu.setOnClickListener(this);
		fl_contact = (FrameLayout) findViewById(R.id.fl_contact);
		ll_contact_bianji = (LinearLayout) findViewById(R.id.ll_contact_bianji);
		ll_contact_shanchu = (LinearLayout) findViewById(R.id.ll_contact_shanchu);
		ll_contact_bianji.setOnClickListener(this);
		ll_contact_shanchu.setOnClickListener(this);
		// showContactsAnimation plays douwAnima when it hides fl_contact and upAnima when it shows
		// it.
		douwAnima = AnimationUtils.loadAnimation(context, R.anim.out_translate_top_home);
		upAnima = AnimationUtils.loadAnimation(context, R.anim.in_translate_top_home);
		mBack = (LinearLayout) findViewById(R.id.ll_title_back);
		mBack.setOnClickListener(this);
		mFenGe1 = (TextView) findViewById(R.id.fen_ge1);
		mFenGe2 = (TextView) findViewById(R.id.fen_ge2);
		mRlModifyContact = (RelativeLayout) findViewById(R.id.rl_ax_title_bar_right_relativelayout);
		mRlModifyContact.setOnClickListener(this);

		mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
		mLlCenter = (LinearLayout) findViewById(R.id.ll_center);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvJob = (TextView) findViewById(R.id.tv_job);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改按钮
		case R.id.rl_ax_title_bar_right_relativelayout:
			showBianJiPop();
			break;
		// 后退键
		case R.id.ll_title_back:
			onBackPressed();
			break;
		// 电话按钮
		case R.id.btn_dianhua:
			// 切换到联系人详情界面
			if (contact != null) {
				// Each tap builds a new fragment and replaces the current one, then changeStatus
				// marks the matching tab.
				changeFragment(new ContactPhonesFragment(contact));
				changeStatus(0);
			}
			break;
		// 记录按钮
		case R.id.btn_jilu:
			// 切换到记录界面
			if (contact != null) {
				changeFragment(new ContactCallLogsFragment(contact));
				changeStatus(1);
			}
			break;
		// 修改通讯录
		case R.id.ll_contact_bianji:
			// Only toggles the in-page action panel; the actual editing starts from the popup's
			// edit button.
			showContactsAnimation();

			break;
		// 删除联系人
		case R.id.ll_contact_shanchu:
			// Toggles the panel and then asks for confirmation. The delete runs only from the
			// listener passed here, and its result arrives in deleteHandler.
			showContactsAnimation();
			shanchuDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "确定要删除联系人吗？",
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The id is passed as a string, and position lets the result handler
							// drop the right cache entry.
							cah.delete(String.valueOf(contact.getId()), position, deleteHandler);
							if (shanchuDialog != null) {
								if (shanchuDialog.isShowing()) {
									shanchuDialog.dismiss();
								}
								shanchuDialog.dismiss();
								shanchuDialog = null;
							}
						}
					}, "取消", "确定");
			break;

		default:
			break;
		}
	}

	/**
	 * Selects the numbers tab, then fills the header from the ContactsExpandInfo cached under the
	 * contact id. With no cached entry it falls back to the default head icon, empty company and
	 * job text, and colour 0. When the id is empty, the photo, texts and colours are left as they
	 * are and only the name is set.
	 */
	public void initData() {
		if (contact != null) {
			changeFragment(new ContactPhonesFragment(contact));
			changeStatus(0);
		}

		if (contact != null) {
			if (!TextUtils.isEmpty(contact.getId())) {

				ContactsExpandInfo contactsExpandInfo = (ContactsExpandInfo) ContactExpandCache.getInstance().getMapCache()
						.get((contact.getId()));
				if (contactsExpandInfo != null) {
					// 联系人头像
					if (!TextUtils.isEmpty(contactsExpandInfo.getPhotoPath())) {
						ImageLoader.getInstance().displayImage("file:///" + contactsExpandInfo.getPhotoPath(), mIvHead,
								Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
					} else {
						mIvHead.setImageResource(R.drawable.icon_profile);
					}
					// 联系人公司
					if (!TextUtils.isEmpty(contactsExpandInfo.getCompany())) {
						mTvCompany.setText(contactsExpandInfo.getCompany().toString());
					} else {
						mTvCompany.setText("");
					}
					// 联系人职位
					if (!TextUtils.isEmpty(contactsExpandInfo.getJob())) {
						mTvJob.setText(contactsExpandInfo.getJob().toString());
					} else {
						mTvJob.setText("");
					}
					// 联系人颜色
					if (!TextUtils.isEmpty(contactsExpandInfo.getColorIndex())) {
						// The colour index is stored as a string and parsed to pick from
						// TITILE_ICONS_COLORS. For example, "3" gives element 3 for both the top
						// band and the centre block, while an empty index uses element 0.
						mRlTop.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[Integer
								.parseInt(contactsExpandInfo.getColorIndex())]));
						mLlCenter.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[Integer
								.parseInt(contactsExpandInfo.getColorIndex())]));
					} else {
						mRlTop.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
						mLlCenter.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
					}
				} else {
					mIvHead.setImageResource(R.drawable.icon_profile);
					mTvCompany.setText("");
					mTvJob.setText("");
					mRlTop.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
					mLlCenter.setBackgroundColor(Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
				}
			}
			// 联系人名称
			if (!TextUtils.isEmpty(contact.getName())) {
				mTvName.setText(contact.getName().toString());
			} else {
				// An empty name shows 未知, as does a null contact below.
				mTvName.setText("未知");
			}
		} else {
			mTvName.setText("未知");
		}
	}

	// 通讯录动画
	public void showContactsAnimation() {
		// Visibility is switched before the animation starts, so the panel already has its final
		// state while the animation plays.
		if (fl_contact.getVisibility() == View.VISIBLE) {
			fl_contact.setVisibility(View.GONE);
			fl_contact.startAnimation(douwAnima);
		} else {
			fl_contact.setVisibility(View.VISIBLE);
			fl_contact.startAnimation(upAnima);
		}
	}

	/**
	 * Results are first offered to the Umeng SSO handler registered for this request code, then go
	 * through the photo cases below.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(arg0);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(arg0, arg1, arg2);
		}
		switch (arg0) {
		// For 111, -1 equals RESULT_OK. In that case the picture at OsnHeadDialog.imageUri is
		// cropped in place to 400 by 400, and the crop returns with request code 2. Any other
		// result deletes picCamero.
		case 111:
			try {
				if (-1 == arg1) {
					cropImageUri(OsnHeadDialog.imageUri, 400, 400, 2);
				} else {
					if (OsnHeadDialog.picCamero.exists()) {
						OsnHeadDialog.picCamero.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// For 222, the result data carries an image URI. It is stored in
		// OsnHeadDialog.mImageCaptureUri, which doCrop2 reads; a null result does nothing.
		case 222:
			try {
				if (null != arg2) {
					OsnHeadDialog.mImageCaptureUri = arg2.getData();
					doCrop2(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Request code 2 is the crop result, either from a crop activity or from doCrop2's direct
		// call with an empty Intent. A null Intent counts as cancelled: the temp file is deleted
		// and the whole method returns.
		case 2:
			try {
				if (arg2 == null) {
					if (OsnHeadDialog.picCamero != null && OsnHeadDialog.picCamero.exists()) {
						OsnHeadDialog.picCamero.delete();
					}
					return;
				}
				if (OsnHeadDialog.imageUri != null) {
					// The cropped picture is read back from imageUri because the crop was asked to
					// write there rather than return its data.
					OsnHeadDialog.showBitmap = decodeUriAsBitmap(OsnHeadDialog.imageUri);
					if (OsnHeadDialog.picCamero != null && OsnHeadDialog.picCamero.exists()) {
						OsnHeadDialog.picCamero.delete();
					}
					try {
						// The bitmap is first saved at JPEG quality 100 under a time-stamped name
						// in the temp folder, then moved to its permanent name below.
						File picture = new File(Constants.FolderConstants.CONTACT_PHOTO_FOLDER_TEMP + "/"
								+ System.currentTimeMillis() + ".jpg");
						BufferedOutputStream bufferos = new BufferedOutputStream(new FileOutputStream(picture));
						try {
							OsnHeadDialog.showBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferos);
							bufferos.flush();
						} finally {
							bufferos.close();
						}
						String mCurrentContactPhotoPath = picture.getPath();
						picture.exists();
						// 判断当前头像文件是否存在
					if (!TextUtils.isEmpty(mCurrentContactPhotoPath)) {
						//将temp图片放置到正常的联系人头像文件路径下
						if (!TextUtils.isEmpty(contact.getId())) {
							File photo_path = new File(mCurrentContactPhotoPath);
							// The permanent file name is the contact id, so a new photo takes the
							// old file's place. Any existing file is deleted first so that
							// renameTo can use the name.
							File to = new File(Constants.FolderConstants.CONTACT_PHOTO_FOLDER + "/" + contact.getId()
									+ ".jpg");
							if(to.exists()) { 
								to.delete(); 
								} 
							// If renameTo fails, or the database update below fails, a toast tells
							// the user and the screen closes.
							boolean b = photo_path.renameTo(to);
							if (b) {
								//移动成功，将最新的地址保存到数据库
								ImageLoader.getInstance().displayImage("file:///" + to.getPath(),
										mIvHead, Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
								// The photo path is stored per user id and contact id. On success
								// the cached entry keeps its other fields and takes the new photo
								// path.
								boolean f = dbService.updataContactsExpandPhotoPathById(userInfo.getUserId() + "",
											contact.getId(), to.getPath());
								if(f){
									ContactsExpandInfo contactsExpandInfo = (ContactsExpandInfo) ContactExpandCache.getInstance()
											.getMapCache().get(contact.getId());
									// A contact with no cached entry gets a new one holding only
									// its id and photo path.
									if (contactsExpandInfo == null) {
										contactsExpandInfo = new ContactsExpandInfo();
									}
									contactsExpandInfo.setContactId(contact.getId());
									contactsExpandInfo.setPhotoPath(to.getPath());
									ContactExpandCache.getInstance().addContactCache(
											contact.getId(),
											contactsExpandInfo);
								}else{
									Toast.makeText(context, "修改失败,请返回重试!", Toast.LENGTH_SHORT).show();
									finish();
								}
							} else {
								Toast.makeText(context, "修改失败,请返回重试!", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}
						// The external-storage temp.jpg is removed after the save whether or not
						// the move succeeded, unless an exception was thrown earlier in this
						// block.
						File picCamero = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
						if (picCamero.exists()) {
							picCamero.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Asks a crop activity for a square 16:16 crop scaled to outputX by outputY. The output is
	 * written back to the same uri, and with return-data false the result has to be read from that
	 * file, which case 2 of onActivityResult does.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 16);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 将uri转化为bitmap
	 * 
	 * @param uri
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the uri cannot be opened. The stream is closed in every case.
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 裁剪bitmap图
	 * 
	 * @param bitPic
	 */
	private void doCrop2(Bitmap bitPic) {
		// Crops OsnHeadDialog.mImageCaptureUri. With a null argument the probe intent has no
		// extras, so bitmap stays null and only the image type is set. The intent is then used to
		// ask which activities can handle a crop.
		if (null != bitPic) {
			Log.e("xmf", "  null != bitPic ");
		}
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");

		Bitmap bitmap = null;
		if (null != bitPic) {
			bitmap = bitPic;
		} else {
			bitmap = intent.getParcelableExtra("data");
		}

		// 设置数据:设置图片
		if (bitmap != null) {
			intent.setType("image/*");
			intent.putExtra("data", bitmap);
		} else {
			// 若没有新设置的图片,获取原来的数据
			intent.setDataAndType(intent.getData(), "image/*");
		}

		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 65536);

		int size = list.size();
		// No activity answered the probe, so the picture is scaled here instead. RGB_565 and
		// inSampleSize 3 cut the memory of the decoded picture before ImageUtils.resizeImage
		// brings it to 400 by 400.
		if (size == 0) {
			ContentResolver cr = context.getContentResolver();
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inSampleSize = 3;
				InputStream is;
				is = cr.openInputStream(OsnHeadDialog.mImageCaptureUri);

				Bitmap photo = BitmapFactory.decodeStream(is, null, opt);
				is.close();

				// Stands in for a crop app: the scaled picture goes where the crop would write it
				// and is then taken as the crop's result.
				FileOutputStream out = new FileOutputStream(OsnHeadDialog.picCamero);
				ImageUtils.resizeImage(photo, 400, 400).compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// The Intent passed is non-null so that case 2 does not treat it as a cancel. Case
				// 2 then reads OsnHeadDialog.imageUri.
				onActivityResult(2, RESULT_OK, new Intent());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With at least one crop activity, the real request is built on the same intent: the
			// picked URI goes in, and OsnHeadDialog.imageUri is the output, which matches what
			// case 2 reads back.
			intent.setDataAndType(OsnHeadDialog.mImageCaptureUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 16);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, OsnHeadDialog.imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);

			// A single crop activity is started directly. With several, a chooser lists them, and
			// the chosen one is started with the same request code 2.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

				startActivityForResult(i, 2);
			} else {
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();
					// Each option carries its own copy of the request bound to one activity, so a
					// tap in the chooser needs no further lookup.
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
					@Override
					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(cropOptions.get(item).appIntent, 2);
					}
				});

				// Cancelling the chooser clears the picked URI.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (OsnHeadDialog.mImageCaptureUri != null) {
							OsnHeadDialog.mImageCaptureUri = null;
						}
					}
				});

				AlertDialog alert = builder.create();

				alert.show();
			}
		}

	}

	/**
	 * Assigned in onCreate; both delete paths use it.
	 */
	ContactsAsyncHandler cah = null;
	/**
	 * Given to ContactsAsyncHandler at construction. It takes no action for any message, including
	 * what 2.
	 */
	public Handler contactsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Rebuilt by each showBianJiPop call and cleared by closeBianjiPop.
	 */
	private View bianJiView = null;
	private PopupWindow bianjiPop = null;

	/**
	 * Back only finishes this activity, both for the system key and for the title back button.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Replaces whatever is in main_fragment, under the tag fragment. commitAllowingStateLoss lets
	 * the change go through even after the state has been saved, at the cost that it may be lost
	 * if the activity is recreated.
	 */
	private void changeFragment(Fragment targetFragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment, targetFragment, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
	}

	/**
	 * 0 highlights the numbers tab and 1 the call-log tab, by showing that tab's divider and
	 * making its text white. Other values change nothing.
	 */
	private void changeStatus(int index) {
		switch (index) {
		case 0:
			mFenGe1.setVisibility(View.VISIBLE);
			mFenGe2.setVisibility(View.INVISIBLE);
			btnDianHua.setTextColor(context.getResources().getColor(R.color.white));
			btnJiLu.setTextColor(context.getResources().getColor(R.color.text_color_1));
			break;
		case 1:
			mFenGe1.setVisibility(View.INVISIBLE);
			mFenGe2.setVisibility(View.VISIBLE);
			btnDianHua.setTextColor(context.getResources().getColor(R.color.text_color_1));
			btnJiLu.setTextColor(context.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new bottom popup on each call. It is focusable and touchable outside, and it gets a
	 * background drawable, which older platform versions need before an outside touch can dismiss
	 * it.
	 */
	private void showBianJiPop() {
		bianJiView = LayoutInflater.from(context).inflate(R.layout.contact_bianji_pop_view, null);
		bianjiPop = new PopupWindow(bianJiView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bianjiPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_gray_bg));
		bianjiPop.setOutsideTouchable(true);

		Button btnbainji = (Button) bianJiView.findViewById(R.id.btn_bianji);
		Button btnheimingdan = (Button) bianJiView.findViewById(R.id.btn_add_heimingdan);
		Button btnshanchu = (Button) bianJiView.findViewById(R.id.btn_shanchu);
		Button btnquxiao = (Button) bianJiView.findViewById(R.id.btn_quexiao);

		btnbainji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeBianjiPop();
				// The edit screen gets flag 1, the contact and its position. When it closes,
				// onResume redraws this screen.
				Intent i = new Intent(context, ContactModifyActivity.class);
				i.putExtra("contact_modify_flag", 1);
				i.putExtra("contact", contact);
				i.putExtra("position", position);
				startActivity(i);
			}
		});

		btnheimingdan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeBianjiPop();
				// Only the name and number go into the blacklist record, and the result of
				// insertBlackList picks the toast.
				BlackListBean b = new BlackListBean();
				b.setName(contact.getName());
				b.setPhoneNumner(contact.getPhoneNumber());
				boolean bflag = dbService.insertBlackList(b);
				if (bflag) {
					Toast.makeText(context, "添加黑名单成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "添加失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnshanchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the panel path, the popup stays open behind the dialog and closes only
				// when the delete is confirmed.
				shanchuDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "确定要删除该联系人么", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						closeBianjiPop();
						cah.delete(String.valueOf(contact.getId()), position, deleteHandler);
						if (shanchuDialog != null) {
							if (shanchuDialog.isShowing()) {
								shanchuDialog.dismiss();
							}
							shanchuDialog.dismiss();
							shanchuDialog = null;
						}
					}
				}, "取消", "确定");

			}
		});

		btnquxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeBianjiPop();
			}
		});

		// Anchored to main_ll at the bottom centre with no offset.
		bianjiPop.showAtLocation((View) findViewById(R.id.main_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Both references are cleared whether or not the popup was showing, so no stale popup or view
	 * is kept between calls.
	 */
	private void closeBianjiPop() {
		if (bianjiPop != null && bianjiPop.isShowing()) {
			bianjiPop.dismiss();
			bianjiPop = null;
			bianJiView = null;
		}else{
			bianjiPop = null;
			bianJiView = null;
		}
	}
}
