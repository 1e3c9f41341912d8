/*
 * Creates a new contact or edits an existing one, chosen by the "contact_modify_flag" intent
 * extra: 0 creates, 1 edits. initView finds the views, initData loads the contact, its expand info
 * and the user from the intent, DBService and ContactExpandCache, and initViewData fills the form
 * from both. Phones, mails, times and notes are rows inside four LinearLayouts; each row gets a
 * Handler that appends a blank row or removes itself. Saving rewrites the detail rows and expand
 * info (photo, company, job, color, group), writes name and phones through ContactsAsyncHandler,
 * puts a fresh entry into ContactCache and opens NewContactDetailActivity. Picking a head photo
 * passes through OsnHeadDialog's static fields and onActivityResult codes 222, 111 and 2.
 */
package com.yl.axdh.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.ui.bitmap.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellenor.util.PinyinUtil;
import com.yl.axdh.R;
import com.yl.axdh.adapter.CropOptionAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.async.ContactsAsyncHandler;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.ContactDetailInfo;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.CropOption;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.ViewUtil;
import com.yl.axdh.view.ContactMailModifyView;
import com.yl.axdh.view.ContactMarkModifyView;
import com.yl.axdh.view.ContactPhonesModifyView;
import com.yl.axdh.view.ContactTimeModifyView;
import com.yl.axdh.view.OsnHeadDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles the head image, the back arrow and the OK button.
 */
public class ContactModifyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The activity itself, kept for toasts, content resolvers, row views and dialogs.
	 */
	private Context context;
	private DBService dbService;
	private EditText mEtName, mEtCompany, mEtJob;
	private TextView mTvName, mTvCompany, mTvJob;
	private RelativeLayout mModifyOK;
	private ImageView iv_head;
	private LinearLayout mBack;
	// flag=0新建，flag=1编辑
	private int mModifyFlag = -1;
	private TextView mTvBackText;
	// 需要用到,可以在缓存中删除,在添加
	private int position = -1;
	/**
	 * Number handed in when creating; a non-empty value becomes the first phone row.
	 */
	private String add_mobile = "";
	/**
	 * Built in initData for both modes; the modifyPhones methods build it again if it is null.
	 */
	ContactsAsyncHandler cah = null;
	ContactCache cacheContact = null;
	// 联系人图片地址
	private String mCurrentContactPhotoPath = "";
	/**
	 * Path actually stored in the expand info; set to empty when renaming the cropped file fails.
	 */
	private String mToPhotoPath = "";
	/**
	 * Holds the loaded detail rows in edit mode; the save clears it and reuses it for the rows it
	 * writes.
	 */
	private List<ContactDetailInfo> listAll = null;
	private List<String> listPhones = null;
	/**
	 * Wrap-content size with a 5dp top margin, shared by every row inserted by code.
	 */
	LinearLayout.LayoutParams pLayoutParams = null;
	// 颜色索引
	private String colorIndex = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_modify_layout);
		context = this;
		dbService = DBService.getInstance(context);
		cacheContact = ContactCache.getInstance();
		listAll = new ArrayList<ContactDetailInfo>();
		listAll.clear();
		listPhones = new ArrayList<String>();
		listPhones.clear();
		pLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pLayoutParams.topMargin = ViewUtil.dip2px(context, 5.0F);
		// The dbService, cache, lists and pLayoutParams used by the activity's init methods are
		// all set up before this call.
		initAll();
	}

	private RelativeLayout rlTop;
	private LinearLayout llMain;
	@Override
	public void initView() {
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		llMain = (LinearLayout) findViewById(R.id.ll_apply_secret_number);
		mEtName = (EditText) findViewById(R.id.et_contact_name);
		mEtCompany = (EditText) findViewById(R.id.et_contact_company);
		mEtJob = (EditText) findViewById(R.id.et_contact_job);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvJob = (TextView) findViewById(R.id.tv_job);
		mTvBackText = (TextView) findViewById(R.id.tv_back_text);
		mModifyOK = (RelativeLayout) findViewById(R.id.rl_ax_modify_contact_ok);
		mModifyOK.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		mBack = (LinearLayout) findViewById(R.id.ll_title_back);
		mBack.setOnClickListener(this);
		mLlPhonesModifyArea = (LinearLayout) findViewById(R.id.ll_contact_phones_modify_area);
		mLlMailModifyArea = (LinearLayout) findViewById(R.id.ll_contact_mail_modify_area);
		mLlTimeModifyArea = (LinearLayout) findViewById(R.id.ll_contact_time_modify_area);
		mLlMarkModifyArea = (LinearLayout) findViewById(R.id.ll_contact_mark_modify_area);
	}

	private LinearLayout mLlPhonesModifyArea, mLlMailModifyArea,
			mLlTimeModifyArea, mLlMarkModifyArea;

	private Contacts contact;
	private ContactsExpandInfo contactsExpandInfo;
	private UserInfo user;

	@Override
	public void initData() {
		Intent intent = getIntent();
		mModifyFlag = intent.getIntExtra("contact_modify_flag", -1);
		user = dbService.selectUserInfo();
		if (mModifyFlag == 1) {
			contact = (Contacts) intent.getSerializableExtra("contact");
			position = intent.getIntExtra("position", -1);
			if (contact != null) {

				// Expand info is looked up in the cache by contact id; when nothing is there, the
				// photo, job and company keep their layout defaults.
				contactsExpandInfo = (ContactsExpandInfo) ContactExpandCache.getInstance()
						.getMapCache().get(contact.getId());
				if (contactsExpandInfo != null) {
					if (!TextUtils.isEmpty(contactsExpandInfo.getPhotoPath())) {
						mCurrentContactPhotoPath = contactsExpandInfo
								.getPhotoPath();
						// The stored absolute path is turned into a file URI for ImageLoader.
						ImageLoader.getInstance().displayImage(
								"file:///" + contactsExpandInfo.getPhotoPath(),
								iv_head,
								Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
					}
					if (!TextUtils.isEmpty(contactsExpandInfo.getJob())) {
						mEtJob.setText(contactsExpandInfo.getJob());
						mTvJob.setText(contactsExpandInfo.getJob());
					}
					if (!TextUtils.isEmpty(contactsExpandInfo.getCompany())) {
						mEtCompany.setText(contactsExpandInfo.getCompany());
						mTvCompany.setText(contactsExpandInfo.getCompany());
					}
				}
			}

		} else if (mModifyFlag == 0) {
			add_mobile = intent.getStringExtra("add_mobile");
		}
		cah = new ContactsAsyncHandler(context.getContentResolver(), context,
				null);

	}

	@Override
	public void initViewData() {
		if (mModifyFlag == 1) {
			mTvBackText.setText("编辑联系人");
			if (contact != null) {
				mEtName.setText(contact.getName());
				// Puts the cursor after the existing name so typing continues it.
				mEtName.setSelection(contact.getName().length());
				mTvName.setText(contact.getName());
			}
			initAllData(1);
			initColorIndex(mModifyFlag);
		} else {
			mTvBackText.setText("添加联系人");
			if (add_mobile.equals("")) {
			} else {
				mEtName.setSelection(0);
			}
			initAllData(0);
			initColorIndex(mModifyFlag);
		}
	}

	/**
	 * Paints the top bar and main area with one color and records its index. Only edit mode with a
	 * stored index uses that index, e.g. "3" picks TITILE_ICONS_COLORS[3]; new contacts, missing
	 * expand info and an empty index all fall back to index 0 and store "0".
	 */
	private void initColorIndex(int flag) {
		if(flag==1){
			if (contactsExpandInfo != null) {
				if (!TextUtils.isEmpty(contactsExpandInfo.getColorIndex())) {
					colorIndex = contactsExpandInfo.getColorIndex();
					rlTop.setBackgroundColor(
							Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[Integer
							                          							.parseInt(contactsExpandInfo.getColorIndex())]));
					llMain.setBackgroundColor(
							Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[Integer
							                          							.parseInt(contactsExpandInfo.getColorIndex())]));
				}else{
					colorIndex = "0";
					rlTop.setBackgroundColor(
							Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
					llMain.setBackgroundColor(
							Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
				}
			}else{
				colorIndex = "0";
				rlTop.setBackgroundColor(
						Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
				llMain.setBackgroundColor(
						Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
			}
		}else{
			colorIndex = "0";
			rlTop.setBackgroundColor(
					Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
			llMain.setBackgroundColor(
					Color.parseColor(Constants.ImageConstants.TITILE_ICONS_COLORS[0]));
		}
	}

	/**
	 * Numbers of the contact being edited as Contacts entries, from
	 * Contacts.getMultipleNumbersContacts; each one becomes a phone row.
	 */
	private List<Contacts> beforModifyMultipleNumbers = null;

	/**
	 * Every area first gets one row built with -1, which stays last. Loaded rows are inserted at
	 * getChildCount() - 1, just before it: with one child the first mail goes to index 0, the next
	 * to index 1, and the -1 row moves to 2.
	 */
	public void initAllData(int flag) {
		if (contact != null) {
			listAll = dbService.selectAllContactDetailInfoByContactId(contact
					.getId());
			beforModifyMultipleNumbers = Contacts
					.getMultipleNumbersContacts(contact);
		}
		mLlPhonesModifyArea.addView(new ContactPhonesModifyView(context,
				phonesHandler, -1));
		mLlMailModifyArea.addView(new ContactMailModifyView(context,
				mailHandler, -1));
		mLlTimeModifyArea.addView(new ContactTimeModifyView(context,
				timeHandler, -1));
		mLlMarkModifyArea.addView(new ContactMarkModifyView(context,
				markHandler, -1));
		// Detail types map to areas: "1" mail (content only), "2" time (content plus mark), "3"
		// note (content plus mark); rows of any other type are not shown.
		if (flag == 1) {
			if (listAll != null && listAll.size() >= 0) {
				for (int i = 0; i < listAll.size(); i++) {
					String type = listAll.get(i).getType();
					String content = listAll.get(i).getContent();
					String mark = listAll.get(i).getMark();
					if (!TextUtils.isEmpty(type) && type.equals("1")) {
						// 初始化邮箱
						ContactMailModifyView mailView = new ContactMailModifyView(
								context, mailHandler, 0);
						mailView.getEditText().setText(content);
						mLlMailModifyArea.addView(mailView,
								mLlMailModifyArea.getChildCount() - 1,
								pLayoutParams);
					}
					if (!TextUtils.isEmpty(type) && type.equals("2")) {
						// 初始化时间
						ContactTimeModifyView timeView = new ContactTimeModifyView(
								context, timeHandler, 0);
						timeView.setTimeContent(content);
						timeView.setMarkContent(mark);
						mLlTimeModifyArea.addView(timeView,
								mLlTimeModifyArea.getChildCount() - 1,
								pLayoutParams);
					}
					if (!TextUtils.isEmpty(type) && type.equals("3")) {
						// 初始化纪事
						ContactMarkModifyView markView = new ContactMarkModifyView(
								context, markHandler, 0);
						markView.setMarkContent(content);
						markView.setMarkMarkContent(mark);
						mLlMarkModifyArea.addView(markView,
								mLlMarkModifyArea.getChildCount() - 1,
								pLayoutParams);
					}
				}
			}
			// 初始化号码
			if (beforModifyMultipleNumbers != null
					&& beforModifyMultipleNumbers.size() > 0) {
				for (int i = 0; i < beforModifyMultipleNumbers.size(); i++) {
					ContactPhonesModifyView phonesView = new ContactPhonesModifyView(
							context, phonesHandler, 0);
					phonesView.getEditText().setText(
							beforModifyMultipleNumbers.get(i).getPhoneNumber());
					mLlPhonesModifyArea.addView(phonesView,
							mLlPhonesModifyArea.getChildCount() - 1,
							pLayoutParams);
				}
			}
		} else {
			// A new contact gets a prefilled phone row only when add_mobile has text.
			if (add_mobile.equals("") || TextUtils.isEmpty(add_mobile)) {
			} else {
				// 初始化号码
				ContactPhonesModifyView phonesView = new ContactPhonesModifyView(
						context, phonesHandler, 0);
				phonesView.getEditText().setText(add_mobile + "");
				mLlPhonesModifyArea.addView(phonesView,
						mLlPhonesModifyArea.getChildCount() - 1, pLayoutParams);
			}
		}
	}

	/**
	 * 电话号码
	 */
	private Handler phonesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each phone row is built with this handler. what 0 appends a new -1 row at the end of
			// the area; what 1 removes the row passed in msg.obj. Other values change nothing.
			switch (msg.what) {
			case 0:
				mLlPhonesModifyArea.addView(new ContactPhonesModifyView(
						context, phonesHandler, -1), mLlPhonesModifyArea
						.getChildCount(), pLayoutParams);
				break;
			case 1:
				ContactPhonesModifyView phonesView = (ContactPhonesModifyView) msg.obj;
				mLlPhonesModifyArea.removeView(phonesView);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 邮箱
	 */
	private Handler mailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same add and remove protocol as the phone handler, applied to the mail area.
			switch (msg.what) {
			case 0:

				mLlMailModifyArea.addView(new ContactMailModifyView(context,
						mailHandler, -1), mLlMailModifyArea.getChildCount(),
						pLayoutParams);

				break;
			case 1:
				ContactMailModifyView phoneView = (ContactMailModifyView) msg.obj;

				mLlMailModifyArea.removeView(phoneView);

				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 时间
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same add and remove protocol, applied to the time area.
			switch (msg.what) {
			case 0:
				mLlTimeModifyArea.addView(new ContactTimeModifyView(context,
						timeHandler, -1), mLlTimeModifyArea.getChildCount(),
						pLayoutParams);
				break;
			case 1:
				ContactTimeModifyView timeView = (ContactTimeModifyView) msg.obj;
				mLlTimeModifyArea.removeView(timeView);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 纪事
	 */
	private Handler markHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same add and remove protocol, applied to the note area.
			switch (msg.what) {
			case 0:
				mLlMarkModifyArea.addView(new ContactMarkModifyView(context,
						markHandler, -1), mLlMarkModifyArea.getChildCount(),
						pLayoutParams);
				break;
			case 1:
				ContactMarkModifyView timeView = (ContactMarkModifyView) msg.obj;
				mLlMarkModifyArea.removeView(timeView);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Draws a rounded rectangle of radius pixels into a transparent ARGB_8888 bitmap of the same
	 * size, then draws the source with SRC_IN, so only pixels inside the shape remain. A 100x100
	 * source with 10 gets corners of radius 10. A null bitmap returns null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = null;
		Paint p = null;
		float roundPx = 0;
		if (null != bitmap) {
			p = new Paint();
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			roundPx = pixels;
			p.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);
			// Only the mask's opacity matters: SRC_IN keeps the source colors wherever the rounded
			// shape is opaque.
			p.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, p);
		}
		return output;
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_head:
			OsnHeadDialog dialog = new OsnHeadDialog(context, null, "2", null,
					null, R.style.CustomProgressDialog);
			dialog.show();
			break;
		case R.id.ll_title_back:
			onBackPressed();
			break;
		case R.id.rl_ax_modify_contact_ok:
			// The name is trimmed; an empty or all-space name stops the save with a toast.
			String name = mEtName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both lists are emptied first, so rows loaded in initAllData are not saved twice next
			// to the ones read from the form.
			if (listAll == null) {
				listAll = new ArrayList<ContactDetailInfo>();
			} else {
				listAll.clear();
			}
			if (listPhones == null) {
				listPhones = new ArrayList<String>();
			} else {
				listPhones.clear();
			}
			// Every child of the phone area is cast to ContactPhonesModifyView, so that area must
			// only hold such rows. Blank numbers are dropped, and at least one number is needed to
			// save.
			for (int j = 0; j < mLlPhonesModifyArea.getChildCount(); j++) {
				Editable phone = ((ContactPhonesModifyView) mLlPhonesModifyArea
						.getChildAt(j)).getEditText().getText();
				if (!TextUtils.isEmpty(phone)) {
					listPhones.add(phone.toString());
				}
			}
			if (listPhones != null && listPhones.size() > 0) {
				// 修改保存
				if (mModifyFlag == 1) {
					// The button stays disabled during the save. The failure paths enable it
					// again, and success leaves the screen.
					mModifyOK.setEnabled(false);
					// Each non-empty mail row becomes a type "1" detail with a fixed mark, each
					// time row a type "2" detail with its mark, and each note row a type "3"
					// detail with its mark. Rows with empty content are skipped.
					for (int i = 0; i < mLlMailModifyArea.getChildCount(); i++) {
						Editable mail = ((ContactMailModifyView) mLlMailModifyArea
								.getChildAt(i)).getEditText().getText();
						if (!TextUtils.isEmpty(mail) && contact != null) {
							ContactDetailInfo cdi = new ContactDetailInfo();
							cdi.setContactId(contact.getId());
							cdi.setContent(mail.toString());
							cdi.setMark("邮箱");
							cdi.setType("1");
							listAll.add(cdi);
						}
					}
					for (int i = 0; i < mLlTimeModifyArea.getChildCount(); i++) {
						String time = ((ContactTimeModifyView) mLlTimeModifyArea
								.getChildAt(i)).getTimeContent();
						String mmm = ((ContactTimeModifyView) mLlTimeModifyArea
								.getChildAt(i)).getMarkContent();
						if (!TextUtils.isEmpty(time) && contact != null) {
							ContactDetailInfo cdi = new ContactDetailInfo();
							cdi.setContactId(contact.getId());
							cdi.setContent(time);
							cdi.setMark(mmm);
							cdi.setType("2");
							listAll.add(cdi);
						}
					}
					for (int i = 0; i < mLlMarkModifyArea.getChildCount(); i++) {
						String mark = ((ContactMarkModifyView) mLlMarkModifyArea
								.getChildAt(i)).getMarkContent();
						String markmark = ((ContactMarkModifyView) mLlMarkModifyArea
								.getChildAt(i)).getMarkMarkContent();
						if (!TextUtils.isEmpty(mark) && contact != null) {
							ContactDetailInfo cdi = new ContactDetailInfo();
							cdi.setContactId(contact.getId());
							cdi.setContent(mark);
							cdi.setMark(markmark);
							cdi.setType("3");
							listAll.add(cdi);
						}
					}
					// Details are replaced as a whole: every stored row for the contact is deleted
					// and the collected rows are inserted again. When all detail rows are empty,
					// the stored details are still deleted.
					dbService.deleteContactDetailInfo(contact.getId());
					if (listAll.size() > 0) {
						int size = listAll.size();
						for (int i = 0; i < size; i++) {
							ContactDetailInfo cdi = listAll.get(i);
							if (cdi != null) {
								dbService.insertContactDetailInfo(cdi);
							}
						}
					}
					// With the name unchanged, only expand info, details and phones are written. A
					// changed name is also written through update_name, and the phones are saved
					// only after that succeeds.
					if (contact.getName().equals(name)) { // 表示姓名没有改变
						// A fresh crop lives at the temp path named contact_img_name.jpg and is
						// moved to CONTACT_PHOTO_FOLDER/<id>.jpg, e.g. id 57 gives .../57.jpg. A
						// failed rename stores an empty path. Any other path is an already stored
						// photo and is kept as it is.
						if (!TextUtils.isEmpty(mCurrentContactPhotoPath)) {
							File photo_path = new File(
									mCurrentContactPhotoPath);
							if (photo_path.getName().equals(
									"contact_img_name.jpg")) {
								if (!TextUtils.isEmpty(contact.getId())) {
									File to = new File(
											Constants.FolderConstants.CONTACT_PHOTO_FOLDER
													+ "/" + contact.getId()
													+ ".jpg");
									if (photo_path.renameTo(to)) {
										mToPhotoPath = to.getPath();
									} else {
										mToPhotoPath = "";
									}
								}
							} else {
								mToPhotoPath = mCurrentContactPhotoPath;
							}
						}
						// The stored record is read only to carry its group id over; the expand
						// info itself is built anew from the form, and a contact without a stored
						// record gets group "-1".
						ContactsExpandInfo contactsExpandInfo_temp = dbService
								.selectContactsExpandInfoById(user.getUserId(),
										contact.getId());
						ContactsExpandInfo contactsExpandInfo = new ContactsExpandInfo();
						contactsExpandInfo.setContactId(contact.getId());
						contactsExpandInfo.setPhotoPath(mToPhotoPath);
						Editable c = mEtCompany.getText();
						if (TextUtils.isEmpty(c)) {
							contactsExpandInfo.setCompany("");
						} else {
							contactsExpandInfo.setCompany(c.toString());
						}
						Editable j = mEtJob.getText();
						if (TextUtils.isEmpty(j)) {
							contactsExpandInfo.setJob("");
						} else {
							contactsExpandInfo.setJob(j.toString());
						}
						contactsExpandInfo.setColorIndex(colorIndex);
						if (contactsExpandInfo_temp != null) {
							contactsExpandInfo
									.setGroupId(contactsExpandInfo_temp.getGroupId()
											+ "");
						} else {
							contactsExpandInfo.setGroupId("-1");
						}
						// The DB and ContactExpandCache get the same object, so later screens
						// reading either one see the same values.
						dbService.updataContactsExpandColorIndexById(
								user.getUserId(), contact.getId(),
								contactsExpandInfo);
						ContactExpandCache.getInstance().addContactCache(
								contact.getId(), contactsExpandInfo);
						// 在修改电话号码在缓存中
						if (listPhones == null) {
							listPhones = new ArrayList<String>();
						} else {
							listPhones.clear();
						}
						for (int i = 0; i < mLlPhonesModifyArea
								.getChildCount(); i++) {
							Editable phone = ((ContactPhonesModifyView) mLlPhonesModifyArea
									.getChildAt(i)).getEditText().getText();
							if (!TextUtils.isEmpty(phone)) {
								listPhones.add(phone.toString());
							}
						}
						modifyPhones(name, listPhones);

					} else if (!contact.getName().equals(name)) {
						// Same photo and expand info steps as the unchanged-name branch, keyed by
						// the same contact id.
						if (!TextUtils.isEmpty(mCurrentContactPhotoPath)) {
							File photo_path = new File(
									mCurrentContactPhotoPath);
							if (photo_path.getName().equals(
									"contact_img_name.jpg")) {
								if (!TextUtils.isEmpty(contact.getId())) {
									File to = new File(
											Constants.FolderConstants.CONTACT_PHOTO_FOLDER
													+ "/" + contact.getId()
													+ ".jpg");
									if (photo_path.renameTo(to)) {
										mToPhotoPath = to.getPath();
									} else {
										mToPhotoPath = "";
									}
								}
							} else {
								mToPhotoPath = mCurrentContactPhotoPath;
							}
						}
						ContactsExpandInfo contactsExpandInfo_temp = dbService
								.selectContactsExpandInfoById(user.getUserId(),
										contact.getId());
						ContactsExpandInfo contactsExpandInfo = new ContactsExpandInfo();
						contactsExpandInfo.setContactId(contact.getId());
						contactsExpandInfo.setPhotoPath(mToPhotoPath);
						Editable c = mEtCompany.getText();
						if (TextUtils.isEmpty(c)) {
							contactsExpandInfo.setCompany("");
						} else {
							contactsExpandInfo.setCompany(c.toString());
						}
						Editable j = mEtJob.getText();
						if (TextUtils.isEmpty(j)) {
							contactsExpandInfo.setJob("");
						} else {
							contactsExpandInfo.setJob(j.toString());
						}
						contactsExpandInfo.setColorIndex(colorIndex);
						if (contactsExpandInfo_temp != null) {
							contactsExpandInfo
									.setGroupId(contactsExpandInfo_temp.getGroupId()
											+ "");
						} else {
							contactsExpandInfo.setGroupId("-1");
						}
						dbService.updataContactsExpandColorIndexById(
								user.getUserId(), contact.getId(),
								contactsExpandInfo);
						ContactExpandCache.getInstance().addContactCache(
								contact.getId(), contactsExpandInfo);
						// A positive result from update_name counts as success and moves on to the
						// phones; otherwise the user gets a toast and the button is enabled again.
						if (cah
								.update_name(contact.getId() + "", position,
										name) > 0) {
							modifyPhones(name, listPhones);
						} else {
							Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT)
									.show();
							mModifyOK.setEnabled(true);
						}
					}
				}
				// 创建保存
				else if (mModifyFlag == 0) {
					// The new contact's id comes from cah.add; -1 counts as failure. The photo,
					// expand info, details and phones below are all keyed by that id.
					mModifyOK.setEnabled(false);
					long contactid = -1;
					try {
						contactid = cah.add(name);
						if (contactid != -1) {
							// 联系人添加成功
							if (!TextUtils.isEmpty(mCurrentContactPhotoPath)) {
								File photo_path = new File(
										mCurrentContactPhotoPath);
								if (photo_path.getName().equals(
										"contact_img_name.jpg")
										&& !TextUtils.isEmpty(contactid + "")) {
									File to = new File(
											Constants.FolderConstants.CONTACT_PHOTO_FOLDER
													+ "/" + contactid
													+ ".jpg");
									if (photo_path.renameTo(to)) {
										mToPhotoPath = to.getPath();
									} else {
										mToPhotoPath = "";
									}
								}
							} else {
								mToPhotoPath = mCurrentContactPhotoPath;
							}
							ContactsExpandInfo contactsExpandInfo = new ContactsExpandInfo();
							// Only the create path sets the user id on the bean; both paths still
							// pass it to the DB call.
							contactsExpandInfo.setUserId(user.getUserId()
									+ "");
							contactsExpandInfo.setContactId(contactid + "");
							contactsExpandInfo.setPhotoPath(mToPhotoPath);
							Editable caa = mEtCompany.getText();
							if (TextUtils.isEmpty(caa)) {
								contactsExpandInfo.setCompany("");
							} else {
								contactsExpandInfo.setCompany(caa.toString());
							}
							Editable j = mEtJob.getText();
							if (TextUtils.isEmpty(j)) {
								contactsExpandInfo.setJob("");
							} else {
								contactsExpandInfo.setJob(j.toString());
							}
							contactsExpandInfo.setColorIndex(colorIndex);
							// New contacts always start in group "-1".
							contactsExpandInfo.setGroupId("-1");
							dbService.updataContactsExpandColorIndexById(
									user.getUserId(), contactid + "",
									contactsExpandInfo);
							ContactExpandCache.getInstance().addContactCache(
									contactid + "", contactsExpandInfo);

							for (int i = 0; i < mLlMailModifyArea
									.getChildCount(); i++) {
								Editable mail = ((ContactMailModifyView) mLlMailModifyArea
										.getChildAt(i)).getEditText().getText();
								if (!TextUtils.isEmpty(mail)) {
									ContactDetailInfo cdi = new ContactDetailInfo();
									cdi.setContactId(contactid + "");
									cdi.setContent(mail.toString());
									cdi.setMark("邮箱");
									cdi.setType("1");
									listAll.add(cdi);
								}
							}
							for (int i = 0; i < mLlTimeModifyArea
									.getChildCount(); i++) {
								String time = ((ContactTimeModifyView) mLlTimeModifyArea
										.getChildAt(i)).getTimeContent();
								String mmm = ((ContactTimeModifyView) mLlTimeModifyArea
										.getChildAt(i)).getMarkContent();
								if (!TextUtils.isEmpty(time)) {
									ContactDetailInfo cdi = new ContactDetailInfo();
									cdi.setContactId(contactid + "");
									cdi.setContent(time);
									cdi.setMark(mmm);
									cdi.setType("2");
									listAll.add(cdi);
								}
							}
							for (int i = 0; i < mLlMarkModifyArea
									.getChildCount(); i++) {
								String mark = ((ContactMarkModifyView) mLlMarkModifyArea
										.getChildAt(i)).getMarkContent();
								String markmark = ((ContactMarkModifyView) mLlMarkModifyArea
										.getChildAt(i)).getMarkMarkContent();
								if (!TextUtils.isEmpty(mark)) {
									ContactDetailInfo cdi = new ContactDetailInfo();
									cdi.setContactId(contactid + "");
									cdi.setContent(mark);
									cdi.setMark(markmark);
									cdi.setType("3");
									listAll.add(cdi);
								}
							}
							// Old rows for the new id are deleted and the collected ones inserted
							// only when at least one detail was filled in.
							if (listAll.size() > 0) {
								int size = listAll.size();
								dbService
										.deleteContactDetailInfo(contactid + "");
								for (int i = 0; i < size; i++) {
									ContactDetailInfo cdi = listAll.get(i);
									if (cdi != null) {
										dbService.insertContactDetailInfo(cdi);
									}
								}
							}
							if (listPhones == null) {
								listPhones = new ArrayList<String>();
							} else {
								listPhones.clear();
							}
							for (int i = 0; i < mLlPhonesModifyArea
									.getChildCount(); i++) {
								Editable phone = ((ContactPhonesModifyView) mLlPhonesModifyArea
										.getChildAt(i)).getEditText().getText();
								if (!TextUtils.isEmpty(phone)) {
									listPhones.add(phone.toString());
								}
							}
							// The three-argument overload appends the new contact to the cache
							// instead of replacing an entry.
							modifyPhones(contactid, name, listPhones);
						} else {
							mModifyOK.setEnabled(true);
							Toast.makeText(context, "添加联系人失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

						// Any exception while adding ends in the failure toast and enables the
						// button again; the contact may already exist by then.
						Toast.makeText(context, "添加联系人失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						mModifyOK.setEnabled(true);
						e.printStackTrace();

					} finally {
						// The camera temp file on external storage is removed whether adding
						// succeeded or failed.
						File picCamero = new File(
								Environment.getExternalStorageDirectory()
										+ "/temp.jpg");
						if (picCamero.exists()) {
							picCamero.delete();
						}
					}
				}
				// Also runs after the edit path, so no save leaves temp.jpg behind.
				File picCamero = new File(
						Environment.getExternalStorageDirectory() + "/temp.jpg");
				if (picCamero.exists()) {
					picCamero.delete();
				}
			} else {
				Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the cache entry at position with a fresh Contacts carrying the name, one number and
	 * empty match state, then reopens the detail screen for it.
	 */
	public void showresult(String name, String number) {
		mModifyOK.setEnabled(true);
		if (cacheContact != null) {
			cacheContact.remove(position);
			Contacts c = new Contacts();
			c.setId(contact.getId());
			c.setName(name);
			c.setPhoneNumber(number);
			// 名字片段集合
			c.setNamePinyinUnits(new ArrayList<>());
			// 匹配的关键字位置索引列表
			c.setMatchKeywords(new StringBuffer());
			c.getMatchKeywords()
					.delete(0, c.getMatchKeywords().length());
			// 匹配的起始索引
			c.setMatchStartIndex(-1);
			// 匹配的长度
			c.setMatchLength(0);
			PinyinUtil.chineseStringToPinyinUnit(c.getName(),
					c.getNamePinyinUnits());
			String sortsecondkey = PinyinUtil.getSortKey(c.getNamePinyinUnits())
					.toUpperCase();
			cacheContact.add(position, c);
			Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			// The open detail screen is closed before a new one is started with the rebuilt
			// contact.
			APP.getInstance().closeOneActivity("NewContactDetailActivity");
			Intent intent = new Intent(context, NewContactDetailActivity.class);
			intent.putExtra("contact_diel", c);
			intent.putExtra("position", position);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Saves the phones of an existing contact: all its stored numbers are deleted, then each
	 * non-empty entry is added. With an empty list, no cache or no contact it returns without
	 * saving phones or leaving the screen.
	 */
	public void modifyPhones(String name, List<String> phonesList) {
		if (phonesList != null && phonesList.size() > 0) {
			if (cacheContact != null) {
				if (cah == null) {
					cah = new ContactsAsyncHandler(
							context.getContentResolver(), context, null);
				}
				if (contact != null) {
					cah.deleteAllPhones(contact.getId());
					if (phonesList.size() > 0 && contact != null) {
						for (int i = 0; i < phonesList.size(); i++) {
							if (!TextUtils.isEmpty(phonesList.get(i))) {
								cah.addContactPhones(contact.getId(),
										phonesList.get(i));
							}
						}
					}
					// The cache entry is rebuilt, not edited: the old one at position is removed
					// and a new one added at the same index.
					cacheContact.remove(position);
					Contacts c = new Contacts();
					c.setId(contact.getId());
					c.setName(name);
					// The first number becomes the main one; the rest are attached with
					// addMultipleContact. For ["111", "222", "333"] the main number is "111" and
					// "222" and "333" are added.
					if (phonesList.size() > 0) {
						c.setPhoneNumber(phonesList.get(0));
					}
					// 名字片段集合
					c.setNamePinyinUnits(new ArrayList<>());
					// 匹配的关键字位置索引列表
					c.setMatchKeywords(new StringBuffer());
					c.getMatchKeywords().delete(0, c.getMatchKeywords().length());
					// 匹配的起始索引
					c.setMatchStartIndex(-1);
					// 匹配的长度
					c.setMatchLength(0);
					// Name pinyin units are filled first, since the sort key is derived from them,
					// upper-cased and passed through praseSortKey.
					PinyinUtil.chineseStringToPinyinUnit(c.getName(),
							c.getNamePinyinUnits());
					String sortsecondkey = PinyinUtil.getSortKey(
							c.getNamePinyinUnits()).toUpperCase();
					c.setSortKey(ContactsHelper.praseSortKey(sortsecondkey));
					// 添加多个号码到联系人中
					if (phonesList.size() > 1) {
						for (int i = 1; i < phonesList.size(); i++) {
							if (!TextUtils.isEmpty(phonesList.get(i))) {
								Contacts.addMultipleContact(c,
										phonesList.get(i));
							}
						}
					}
					cacheContact.add(position, c);
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					// The previous detail screen is closed so the new one, opened with the rebuilt
					// contact and same position, replaces it.
					APP.getInstance().closeOneActivity(
							"NewContactDetailActivity");
					Intent intent = new Intent(context,
							NewContactDetailActivity.class);
					intent.putExtra("contact_diel", c);
					intent.putExtra("position", position);
					startActivity(intent);
					finish();
				}
			}
		}

	}

	/**
	 * Variant for a newly created contact: there are no old numbers to delete, and the rebuilt
	 * entry is appended to the cache.
	 */
	public void modifyPhones(long contactId, String name,
			List<String> phonesList) {
		if (phonesList != null && phonesList.size() > 0) {
			if (cacheContact != null) {
				if (cah == null) {
					cah = new ContactsAsyncHandler(
							context.getContentResolver(), context, null);
				}
				if (contactId != -1) {
					if (phonesList.size() > 0) {
						for (int i = 0; i < phonesList.size(); i++) {
							if (!TextUtils.isEmpty(phonesList.get(i))) {
								cah.addContactPhones(contactId + "",
										phonesList.get(i));
							}
						}
					}
					Contacts c = new Contacts();
					c.setId(String.valueOf(contactId));
					c.setName(name);
					if (phonesList.size() > 0) {
						c.setPhoneNumber(phonesList.get(0));
					}
					// 名字片段集合
					c.setNamePinyinUnits(new ArrayList<>());
					// 匹配的关键字位置索引列表
					c.setMatchKeywords(new StringBuffer());
					c.getMatchKeywords()
							.delete(0, c.getMatchKeywords().length());
					// 匹配的起始索引
					c.setMatchStartIndex(-1);
					// 匹配的长度
					c.setMatchLength(0);
					PinyinUtil.chineseStringToPinyinUnit(c.getName(),
							c.getNamePinyinUnits());
					String sortsecondkey = PinyinUtil.getSortKey(
							c.getNamePinyinUnits()).toUpperCase();
					c.setSortKey(ContactsHelper.praseSortKey(sortsecondkey));
					// 添加多个号码到联系人中
					if (phonesList.size() > 1) {
						for (int i = 1; i < phonesList.size(); i++) {
							if (!TextUtils.isEmpty(phonesList.get(i))) {
								Contacts.addMultipleContact(c,
										phonesList.get(i));
							}
						}
					}
					// cacheContact.add returns the index where the contact landed, which the
					// detail screen receives as its position.
					int position_add = cacheContact.add(c);
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							NewContactDetailActivity.class);
					intent.putExtra("contact_diel", c);
					intent.putExtra("position", position_add);
					startActivity(intent);
					finish();
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片
		switch (requestCode) {
		case 222:
			try {
				if (data != null) {
					// The picked URI is stored in OsnHeadDialog's static field, where doCrop2
					// reads it.
					OsnHeadDialog.mImageCaptureUri = data.getData();
					doCrop2(null);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		// 截图结果
		case 2:
			try {
				// A null intent counts as no crop result: the camera file is deleted and the photo
				// stays as it was.
				if (data == null) {
					if (OsnHeadDialog.picCamero != null
							&& OsnHeadDialog.picCamero.exists()) {
						OsnHeadDialog.picCamero.delete();
					}
					return;
				}
				if( OsnHeadDialog.imageUri!=null){
					// The crop is read back from OsnHeadDialog.imageUri, where the crop intents
					// write their output, not from the returned intent.
					OsnHeadDialog.showBitmap= decodeUriAsBitmap( OsnHeadDialog.imageUri);
				
					if (OsnHeadDialog.picCamero != null
							&& OsnHeadDialog.picCamero.exists()) {
						OsnHeadDialog.picCamero.delete();
					}
					BufferedOutputStream bos = null;
					try {
						// 用于保存的文件
						File picture = new File(
								Constants.FolderConstants.CONTACT_PHOTO_FOLDER_TEMP
										+ "/" + "contact_img_name" + ".jpg");
						if (!picture.exists()) {

						}
						bos = new BufferedOutputStream(
								new FileOutputStream(picture));
						// JPEG at quality 100, so the crop is saved with the least JPEG loss.
						OsnHeadDialog.showBitmap.compress(
								Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush(); // 将缓存内容立即写入文件
						bos.close();
						ImageLoader.getInstance().displayImage(
								"file:///" + picture.getPath(), iv_head,
								Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
						// Recorded only after the file is written and shown, so a failed write
						// leaves the previous photo path in place.
						mCurrentContactPhotoPath = picture.getPath();
						// 清除
						File picCamero = new File(
								Environment.getExternalStorageDirectory()
										+ "/temp.jpg");
						if (picCamero.exists()) {
							picCamero.delete();
						}
					} catch (Exception ex) {
						ex.printStackTrace();

					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException ce) {
								ce.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case 111:
			try {
				// -1 is Activity.RESULT_OK; any other result throws away the camera file.
				if (-1 == resultCode) {
					// Crops the camera image into a 400x400 square written back to the same URI,
					// with the result arriving as code 2.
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

		default:
			break;
		}
	}

	/**
	 * 截取图片
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// aspectX and aspectY are equal, so the crop box is square; "return-data" false with
		// "output" set makes the crop app write the file instead of returning a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 16);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); 
		ContactModifyActivity.this.startActivityForResult(intent,
				requestCode);
	}

	/**
	 * Opens the URI through the ContentResolver and decodes it. A missing file returns null, as
	 * does data BitmapFactory cannot decode. The stream is closed in all cases.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Offers the gallery image to a crop activity. With no crop app it decodes and scales the
	 * image itself and takes that as the crop result. With exactly one app it starts that app.
	 * With several it lets the user pick one. Crop results come back with code 2.
	 */
	private void doCrop2(Bitmap bitPic) {
		if (null != bitPic) {
			Log.e("xmf", "  null != bitPic ");
		}
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		// A new intent carries no extras or data, so b is just bitPic; with no bitmap only the
		// image type matters for the query below.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Bitmap b = (bitPic != null) ? bitPic : (Bitmap) intent
				.getParcelableExtra("data");
		if (b != null) {
			intent.setType("image/*");
			intent.putExtra("data", b);
		} else {
			intent.setDataAndType(intent.getData(), "image/*");
		}
		// Counts the activities that can handle a crop of images, which picks among the three
		// branches.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		int size = list.size();
		if (size == 0) {
			// 没有可用的裁剪工具时，手动缩放图片
			ContentResolver cr = context.getContentResolver();
			try {
				// RGB_565 with inSampleSize 3 decodes each side at about a third, e.g. 1200x900
				// becomes 400x300, before the result is passed to resizeImage with 400 by 400.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inSampleSize = 3;
				InputStream is = cr.openInputStream(OsnHeadDialog.mImageCaptureUri);
				Bitmap photo = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				// Stands in for a crop app: the scaled picture goes where the crop would write it
				// and is then taken as the crop's result.
				FileOutputStream out = new FileOutputStream(OsnHeadDialog.picCamero);
				ImageUtils.resizeImage(photo, 400, 400).compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// Passes an empty non-null intent, so the code-2 branch does not take its
				// no-result path and saves the picture.
				onActivityResult(2, RESULT_OK, new Intent());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Same crop extras as cropImageUri, but the input is the picked gallery URI and the
			// output is OsnHeadDialog.imageUri, where the code-2 branch reads it.
			intent.setDataAndType(OsnHeadDialog.mImageCaptureUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 16);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("scale", true);
			intent.putExtra("output", OsnHeadDialog.imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
		
			// One crop app is started directly by its component, with no chooser.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));
				startActivityForResult(i, 2);
			} else {
				// Each option gets the app's label, icon and its own copy of the crop intent bound
				// to that app's component.
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();
					co.title = context.getPackageManager().getApplicationLabel(
							res.activityInfo.applicationInfo);
					co.icon = context.getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);
					co.appIntent.setComponent(new ComponentName(
							res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(co);
				}
				CropOptionAdapter adapter = new CropOptionAdapter(
						context.getApplicationContext(), cropOptions);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择裁剪工具");
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The chosen app's intent is started with code 2, like every other
								// crop.
								startActivityForResult(
										cropOptions.get(item).appIntent, 2);
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling the chooser clears mImageCaptureUri, so no crop is pending.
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

	 @Override
	 public void onBackPressed() {
		 finish();
	 }
}
