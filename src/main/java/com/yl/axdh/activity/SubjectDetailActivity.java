/*
 * Shows one theme's details and lets the user download, apply or preview it. On create it fills
 * the views and the two preview pictures from the local theme record, then, if the network is up,
 * QuerySubjectTask fetches the server record into sb and sends CONN_SUCCESS_LOAD. That message
 * repaints the views, starts picture downloads through MyDownFile, and may start
 * DownZipSubjectTask. The two buttons branch on the download button's current text and start
 * DownZipSubjectTask, which fetches or reuses the theme zip, unzips it and stores the record.
 * Background work reports back only through handler messages, and the task and UI share the fields
 * sb, totalSize and isunzip.
 */
package com.yl.axdh.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.common.useful.StringUtil;
import com.yl.axdh.R;
import com.yl.axdh.base.ThemeBaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.DownStaticEnum;
import com.yl.axdh.utils.LogUtils;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;
import com.yl.axdh.utils.StringUtils;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;
import com.yl.axdh.utils.theme_HttpConnect;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on dbService from the base activity and creates it lazily with theme_DBService wherever
 * it may still be null.
 */
public class SubjectDetailActivity extends ThemeBaseActivity {
	private TextView zhuti_name, down_count, subject_desc,showjifen;
	private TextView btn_see_now;
	private TextView zhuti_xiazai;
	private ImageView first_view;
	private ImageView second_view;
	/**
	 * Index 0 holds first_view and index 1 holds second_view, filled in initView; the picture
	 * callbacks address views by these indices.
	 */
	List<ImageView> lstText;
	/**
	 * Written by DownZipSubjectTask only: reset to 0 per run, set to the HTTP content length while
	 * downloading, then to the zip's byte count for the size check.
	 */
	private int totalSize;
	private Context context;
	private MyDownFile myDownFile;

	// 异步加载图片start
	private List<Bitmap> maps;

	/**
	 * typeNum is the index given to downFile in CONN_SUCCESS_LOAD (0 before-use picture, 1
	 * behind-use picture). With external storage mounted the bitmap is decoded from filaName;
	 * otherwise it comes from the shared image cache keyed by URL. Each decoded bitmap is added to
	 * maps so onDestroy can recycle it.
	 */
	private MyDownFileCallback myDownFileCallback = new MyDownFileCallback() {
		@Override
		public void updateUI(String filaName, int typeNum, String fileUrl) {

			// Any typeNum other than 0 or 1 changes nothing.
			switch (typeNum) {
			case 0:
				try {
					Bitmap bitmap = null;

					/** 判断手机是否插入 SD 卡 */
					String sdcardStatus = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
						try {
							// 放在SD卡
							bitmap = BitmapFactory.decodeFile(filaName);
							// A file that cannot be decoded is deleted so an unreadable picture
							// does not stay on disk.
							if (bitmap == null) {
								File f = new File(filaName);
								f.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (ContentData.superIndexImageCache != null && ContentData.superIndexImageCache.size() > 0 && ContentData.superIndexImageCache.containsKey(fileUrl)) {
							bitmap = ContentData.superIndexImageCache.get(fileUrl).get();
						}
					}

					if (bitmap != null) {
						maps.add(bitmap);
						lstText.get(0).setImageBitmap(bitmap);
					} else {// 下载失败
						lstText.get(0).setImageResource(R.drawable.no_photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				try {
					Bitmap bitmap = null;

					/** 判断手机是否插入 SD 卡 */
					String sdcardStatus = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
						try {
							// 放在SD卡
							bitmap = BitmapFactory.decodeFile(filaName);
							if (bitmap == null) {
								File f = new File(filaName);
								f.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (ContentData.superIndexImageCache != null && ContentData.superIndexImageCache.size() > 0 && ContentData.superIndexImageCache.containsKey(fileUrl)) {
							bitmap = ContentData.superIndexImageCache.get(fileUrl).get();
						}
					}

					// On any failure the slot shows the no_photo drawable instead of staying
					// blank.
					if (bitmap != null) {
						maps.add(bitmap);
						lstText.get(typeNum).setImageBitmap(bitmap);
					} else {// 下载失败
						lstText.get(typeNum).setImageResource(R.drawable.no_photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// 异步加载图片end

	// 用户信息
	private UserInfo userInfo = null;
	/**
	 * An empty or null value means no bound user; both buttons refuse to act and ask for a phone
	 * number.
	 */
	private String userId = "";
	private DBService dbServiceNew;

	/**
	 * sb is replaced by each successful server query; sbClient stays the local database copy read
	 * in querySubjectById.
	 */
	SubjectBean sb = null;// 根据ID查询接口返回的参数
	SubjectBean sbClient = null;// 根据ID从客户端查询的参数
	private View progressView;
	private ProgressDialog mProgressDialog;
	private SharedPreferences share;
	SharedPreferences.Editor editor;
	private Dialog downloadDialog, tishiDialog;// 进度条的dialog
	private TextView head_name, common_tishi, tv_ok;
	private View tishiView;
	private TextView baifenbi;
	private ProgressBar progress_Bar;
	private TextView unzipText;
	private LinearLayout ll_userinfo_setting_cancel;

	private String subjectId = "";
	private int typeId;

	/**
	 * Values of Message.what for handler; CONN_TIMEOUT and CONN_ERROR match MyPost returning "1"
	 * and "0" in QuerySubjectTask.
	 */
	public static final int CONN_SUCCESS_LOAD = 1;
	public static final int CONN_ERROR = 2;
	public static final int CONN_TIMEOUT = 3;
	private static final int HIDDEN_ALL = 8;
	
	private static final int UPDATE_PROGRESS = 6;
	private static final int UPDATE_PROGRESS_SIZE = 7;

	public static final int CONN_DOWN_PIC = 4;
	public static final int CONN_DOWN_SUBJECT = 5;
	/**
	 * Constructed without a Looper argument, so it binds to the thread that builds the activity;
	 * background tasks post here to touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONN_SUCCESS_LOAD:
				// 把新主题好数更新到本地数据
				if (sbClient != null) {
					sb.setStatus(sbClient.getStatus());
					if (dbService == null) {
						dbService = new theme_DBService(SubjectDetailActivity.this);
					}
					dbService.updateSubjectBeanDownCount(sb);
				}

				// The bonus label shows only for a not-yet-downloaded theme that grants points; an
				// empty addScore prints as "0", e.g. "下载赠送0秀豆".
				if (sb.getAlreadyDownload().equals("0") && sb.getGiveIntegral().equals("1")) {
					showjifen.setVisibility(View.VISIBLE);
					StringBuilder sb1 = new StringBuilder();
					sb1.append("下载赠送");
					sb1.append(StringUtil.isEmpty(sb.getAddScore()) ? "0" : sb.getAddScore());
					sb1.append("秀豆");
					showjifen.setText(sb1.toString());
				}
				subject_desc.setText(StringUtil.isEmpty(sb.getDescription()) ? "暂无简介" : sb.getDescription());
				zhuti_name.setText(sb.getThemeName());
				down_count.setText("（下载次数：" + sb.getDownloadNum() + "次）");
				// Status "0", "1" and "2" select the free, downloaded and in-use button styles;
				// any other value leaves the button as it was.
				if (sb.getStatus().equals("0")) {
					zhuti_xiazai.setBackgroundResource(R.drawable.btn_blue_free_selector);
					zhuti_xiazai.setText(DownStaticEnum.Theme_isFree.getKey());

				} else if (sb.getStatus().equals("1")) {
					zhuti_xiazai.setBackgroundResource(R.drawable.btn_down_selector);
					zhuti_xiazai.setText(DownStaticEnum.Theme_isDownHave.getKey());
				} else if (sb.getStatus().equals("2")) {
					zhuti_xiazai.setBackgroundResource(R.drawable.btn_using_selector);
					zhuti_xiazai.setText(DownStaticEnum.Theme_isUseingNow.getKey());
				}

				// An empty picture URL hides that image view instead of starting a download.
				if (!StringUtil.isEmpty(sb.getUseBeforePic())) {

					first_view.setVisibility(View.VISIBLE);
					myDownFile.downFile(sb.getUseBeforePic(), 0, false);
				} else {
					first_view.setVisibility(View.GONE);
				}
				if (!StringUtil.isEmpty(sb.getUseBehindPic())) {

					second_view.setVisibility(View.VISIBLE);
					myDownFile.downFile(sb.getUseBehindPic(), 1, false);
				} else {
					second_view.setVisibility(View.GONE);
				}

				try {
					// A theme with a local record whose files are not fully unpacked (state 1 or
					// 2) is re-fetched or re-unpacked at once with type 0. Any exception, e.g. a
					// null id, is only printed.
					if (dbService.findTBTheme(sb.getThemeId()) != null && (isExistTheme(sb.getThemeId()) == 2 || isExistTheme(sb.getThemeId()) == 1)) {
						shiyongFlag = true;
						new DownZipSubjectTask(sb, 0).execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CONN_ERROR:
				Toast.makeText(SubjectDetailActivity.this, "网络连接出错!", Toast.LENGTH_LONG).show();
				break;
			case CONN_TIMEOUT:
				Toast.makeText(SubjectDetailActivity.this, "网络连接超时!", Toast.LENGTH_LONG).show();

				break;

			// arg1 is the picture slot 0–2; getFileNameByListCurrent turns it into a local path.
			// Without external storage the cache is searched by sb's image URL.
			case CONN_DOWN_PIC:

				try {
					int position = msg.arg1;
					Bitmap bitmap = null;

					/** 判断手机是否插入 SD 卡 */
					String sdcardStatus = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
						try {
							// 放在SD卡
							String fileName = getFileNameByListCurrent(position);

							bitmap = BitmapFactory.decodeFile(fileName);
							ContentData.bmpIsNullDel(bitmap, fileName);
							if (bitmap == null) {
								File f = new File(fileName);
								f.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (ContentData.superIndexImageCache != null && ContentData.superIndexImageCache.size() > 0 && ContentData.superIndexImageCache.containsKey(sb.getImageUrl())) {
							bitmap = ContentData.superIndexImageCache.get(sb.getImageUrl()).get();
						}
					}

					if (bitmap != null) {
						maps.add(bitmap);
						lstText.get(position).setImageBitmap(bitmap);
					} else {// 下载图片失败
						lstText.get(position).setImageResource(R.drawable.no_photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			
			// arg1 is the DownZipSubjectTask type: 0 only updates the button, 1 also opens
			// PreviewActivity, 3 skips the success toast and shows a progress dialog if a phone
			// number is stored.
			case CONN_DOWN_SUBJECT:

				// 本地更新成功后跳转界面
				int type = msg.arg1;// 0下载，1跳转

				if (3 != type) {
					Toast.makeText(SubjectDetailActivity.this, "下载主题成功!", Toast.LENGTH_SHORT).show();
				}
				zhuti_xiazai.setBackgroundResource(R.drawable.btn_down_selector);
				zhuti_xiazai.setText(DownStaticEnum.Theme_isDownHave.getKey());
				ContentData.music_SetLingYin(SubjectDetailActivity.this, subjectId);
				if (type == 1) {
					Toast.makeText(context, "跳转预览", 1000).show();
					Intent intent = new Intent(SubjectDetailActivity.this, PreviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("subjectId", subjectId);
					startActivity(intent);
				}

				if (type == 3) {
					String mobile = getshare("user_phone_number");
					if (StringUtils.isEmpty(mobile)) {
						Toast.makeText(SubjectDetailActivity.this, "数据出错，请返回重试", 1000).show();
					} else {
						showProgressDialog();
					}
				}
				break;
			// Only the heading text changes; the progress dialog's views stay null until
			// probarShow has run, hence the checks.
			case UPDATE_PROGRESS:
				if (unzipText != null) {
					unzipText.setText("解压主题包...");
				}
				break;
			case UPDATE_PROGRESS_SIZE:
				// arg1 is a percentage 0–100 computed in DownZipSubjectTask.
				int progress = msg.arg1;
				if (baifenbi != null) {
					baifenbi.setText(progress + "%");
				}
				if (progress_Bar != null) {
					progress_Bar.setProgress(progress);
				}
				break;
			// Sent by onPostExecute before CONN_DOWN_SUBJECT, so the queue closes the progress
			// dialog before the result is shown.
			case HIDDEN_ALL:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the dialog and looks up its views only on the first call; later calls only replace
	 * the texts and show it again.
	 */
	public void dialogTishi(String msg, String head) {
		if (tishiDialog == null) {
			tishiDialog = new Dialog(SubjectDetailActivity.this, R.style.dialog2);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tishiView = inflater.inflate(R.layout.dialog_textsignone, null);
			head_name = (TextView) tishiView.findViewById(R.id.head_name);
			tv_ok = (TextView) tishiView.findViewById(R.id.tv_ok);
			common_tishi = (TextView) tishiView.findViewById(R.id.common_tishi);
			head_name.setText(head);
			common_tishi.setText(msg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tishiDialog.addContentView(tishiView, lp);
		}
		common_tishi.setText(msg);
		head_name.setText(head);
		tishiDialog.show();
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tishiDialog != null) {
					tishiDialog.dismiss();
				}
			}
		});

	}

	/**
	 * Recycles every bitmap collected in maps by the picture callbacks and querySubjectById.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (maps != null && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				maps.get(i).recycle();
			}
		}
		maps = null;
	}

	/**
	 * Slot 0, 1 and 2 map to the before, behind and reserve picture URLs. The text after the last
	 * slash is appended to BASE_SUBJECT_PICS, e.g. ".../pic/a1.png" gives BASE_SUBJECT_PICS +
	 * "a1.png". A null sb, another slot or an empty URL returns "".
	 */
	public String getFileNameByListCurrent(int position) {
		String fileName = "";
		try {
			String myurl = "";
			if (sb != null) {
				switch (position) {
				case 0:
					myurl = sb.getUseBeforePic();
					break;
				case 1:
					myurl = sb.getUseBehindPic();
					break;
				case 2:
					myurl = sb.getReservePic();
					break;

				}

				if (!StringUtil.isEmpty(myurl)) {
					String lastName = myurl.substring(myurl.lastIndexOf("/") + 1);
					fileName = ContentData.BASE_SUBJECT_PICS + lastName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * The user id comes from the stored UserInfo, else from the cached user, else stays "". maps
	 * and myDownFile are created before initViewData because querySubjectById and the picture
	 * callbacks use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectdetail_activity);
		share = this.getSharedPreferences("superaixiubase", Context.MODE_PRIVATE);
		editor = share.edit();
		context = this;
		dbServiceNew = DBService.getInstance(context);
		userInfo = dbServiceNew.selectUserInfo();
		if (userInfo != null) {
			userId = userInfo.getUserId();
		} else {
			if (Constants.CacheConstants.USER != null) {
				userId = Constants.CacheConstants.USER.getUserId();
			}
		}

		maps = new ArrayList<Bitmap>();// 下载图片使用
		myDownFile = new MyDownFile(myDownFileCallback);

		// An absent or empty extra gives typeId 0; any other value must be a decimal integer or
		// parseInt throws.
		String str_typeClick = getIntent().getStringExtra("typeId");
		if (ContentData.isEmpty(str_typeClick)) {
			typeId = 0;
		} else {
			typeId = Integer.parseInt(str_typeClick);
		}

		// Order matters: initData creates lstText and reads subjectId, initView fills lstText,
		// initViewData queries using both, initEvent attaches the click handlers.
		initData();
		initView();
		initViewData();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.zhuti_xiazai:// 下载

			if (userId == null || "".equals(userId)) {
				Toast.makeText(this, "请绑定手机号！", Toast.LENGTH_SHORT).show();
			} else {
				String btnText = zhuti_xiazai.getText().toString();
				// For a downloaded theme: no local record or unpacked files missing (state 1 or 2)
				// runs the download task again; otherwise every theme is marked unused, this one
				// in use, a shared flag is set and the button switches to the in-use style.
				if (DownStaticEnum.Theme_isDownHave.getKey().equals(btnText)) {
					if (dbService == null) {
						dbService = new theme_DBService(SubjectDetailActivity.this);
					}
					try {
						SubjectBean themeExit = dbService.findTBTheme(subjectId);
						if (themeExit == null) {
							shiyongFlag = true;
							new DownZipSubjectTask(sb, 0).execute();
						} else {
							if (isExistTheme(themeExit.getThemeId()) == 2 || isExistTheme(themeExit.getThemeId()) == 1) {
								Log.e("jw", "状态1");
								shiyongFlag = true;
								new DownZipSubjectTask(themeExit, 0).execute();
							} else {
								Log.e("jw", "状态2");
								shiyongFlag = false;
								dbService.updateSubjectBeanAllUnUse();
								boolean isSucess = dbService.updateSubjectBeanToUse(subjectId);
								if (isSucess) {
									SharedPreferences.Editor PrefsEditor = share.edit();
									PrefsEditor.putBoolean("sharedphoneclient", true);
									PrefsEditor.commit();
									zhuti_xiazai.setBackgroundResource(R.drawable.btn_using_selector);
									zhuti_xiazai.setText(DownStaticEnum.Theme_isUseingNow.getKey());
									ContentData.music_SetLingYin(SubjectDetailActivity.this, subjectId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (DownStaticEnum.Theme_isUseingNow.getKey().equals(btnText)) {
					Toast.makeText(this, "该主题已经正在使用了!", Toast.LENGTH_SHORT).show();
				} else if (DownStaticEnum.Theme_isFree.getKey().equals(btnText)) {
					probarShow();
					new DownZipSubjectTask(sb, 0).execute();
				}

			}
			break;

		case R.id.btn_see_now:// 立即预览
			String btnText1 = zhuti_xiazai.getText().toString();
			// While the button reads "加载中" the click is ignored.
			if (btnText1.equals("加载中")) {
				// 加载中点击无效
			} else {
				if (userId == null || "".equals(userId)) {
					Toast.makeText(this, "请绑定手机号！", Toast.LENGTH_SHORT).show();
				} else {
					// If the theme is already downloaded, preview opens directly; otherwise the
					// task runs with type 1, and CONN_DOWN_SUBJECT opens the preview after a
					// successful download.
					boolean hasdown = theme_HttpConnect.findSubjectHasDown(subjectId, dbService == null ? new theme_DBService(SubjectDetailActivity.this) : dbService);
					if (hasdown) {
						Toast.makeText(context, "跳转预览", 1000).show();
						Intent intent = new Intent(this, PreviewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("subjectId", subjectId);
						startActivity(intent);
					} else {
						if (theme_HttpConnect.isNetWorkAvailable(this)) {
							probarShow();
							new DownZipSubjectTask(sb, 1).execute();
						} else {
							Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
						}
					}

				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * commit writes the preference synchronously before returning.
	 */
	public void editshare(String k, String value) {
		SharedPreferences.Editor editor = share.edit();// 获取编辑器
		editor.putString(k, value);
		editor.commit();// 提交修改
	}

	/**
	 * Returns "" when the key was never stored.
	 */
	public String getshare(String k) {
		String phone = share.getString(k, "");
		return phone;
	}

	/**
	 * Creates each of the four theme folders, with any parents, that does not exist; mkdirs
	 * results are not checked.
	 */
	public void createFolder() {

		File file = new File(Constants.FolderConstants.SUBJECT_BASE);
		if (!file.exists()) {
			file.mkdirs();// 空文件夹
		}

		File fileInfo = new File(Constants.FolderConstants.SUBJECT_INFO);
		if (!fileInfo.exists()) {
			fileInfo.mkdirs();// 空文件夹
		}
		File picInfo = new File(Constants.FolderConstants.SUBJECT_PICS);
		if (!picInfo.exists()) {
			picInfo.mkdirs();// 空文件夹
		}
		File zipInfo = new File(Constants.FolderConstants.SUBJECT_ZIP);
		if (!zipInfo.exists()) {
			zipInfo.mkdirs();// 空文件夹
		}

	}

	/**
	 * The dialog and its progress bar, percent text and heading are built once and reused on later
	 * calls.
	 */
	public void probarShow() {
		if (downloadDialog == null) {
			downloadDialog = new Dialog(this, R.style.dialog2);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			progressView = inflater.inflate(R.layout.xiazai_dialog, null);
			progress_Bar = (ProgressBar) progressView.findViewById(R.id.progress_Bar);
			baifenbi = (TextView) progressView.findViewById(R.id.baifenbi);
			unzipText = (TextView) progressView.findViewById(R.id.head_name);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			downloadDialog.addContentView(progressView, lp);
		}

		downloadDialog.show();
	}

	private boolean shiyongFlag = false;

	/**
	 * Downloads or reuses a theme zip in the background, unpacks it into the theme's info folder
	 * and records it. type is handed back as arg1 of CONN_DOWN_SUBJECT.
	 */
	class DownZipSubjectTask extends AsyncTask<String, Integer, String> {

		private SubjectBean sbthis;
		private int type = 0;

		public DownZipSubjectTask(SubjectBean ss, int type) {
			// 建立相应的下载文件夹
			createFolder();
			sbthis = ss;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			// Run again on the worker thread so the folders exist even if removed since
			// construction.
			createFolder();
			boolean isSuccess = false;
			File zipfile = null;
			try {
				if (sbthis != null) {
					String zipfileName = ContentData.BASE_SUBJECT_ZIP + sbthis.getThemeId() + ".zip";
					zipfile = new File(zipfileName);
					totalSize = 0;
					// State 1 unzips the existing zip; state 2 downloads it; state 0 (already
					// unpacked) does neither and continues to the zip check below.
					switch (isExistTheme(sbthis.getThemeId())) {
					case 1:
						// 只存在主题包zip

						String Url = ContentData.BASE_SUBJECT_INFO + sbthis.getThemeId();
						UnZipByFileName(zipfileName, Url);

						break;
					case 2:
						// GET with userId and themeId in the query string; the connect timeout is
						// 30 seconds.
						String urlDown = Constants.Constant.SERVER_URL + "/ishowMH/admin/themeController/downloadTheme.do?userId=" + userId + "&themeId=" + sbthis.getThemeId();
						Log.i("ken9", "-----zhuti---" + urlDown);
						URL urlConnect = new URL(urlDown);
						HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
						conn.setConnectTimeout(30 * 1000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);

						// Any status other than 200 writes nothing, so the zip check below fails
						// unless an old zip is present.
						if (conn.getResponseCode() == 200) {
							InputStream isStream = conn.getInputStream();
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(zipfile);
								// getContentLength returns -1 when unknown; then no progress
								// messages are sent during the copy.
								totalSize = conn.getContentLength();

								LogUtils.LogForClass(SubjectDetailActivity.class, "totalSize:" + totalSize, 2);
								Log.i("ken9", "totalSize:" + totalSize);

								byte[] buf1 = new byte[1024];
								int ch1 = -1;
								int count = 0;

								while ((ch1 = isStream.read(buf1)) != -1) {
									fos.write(buf1, 0, ch1);
									count += ch1;
									// Percent is count / totalSize × 100, truncated: 512 of 2048
									// bytes gives 25. count is capped at totalSize so the bar
									// never passes 100.
									if (totalSize > 0 && count > totalSize) {
										count = totalSize;
									}
									if (totalSize > 0) {
										handler.sendMessage(handler.obtainMessage(UPDATE_PROGRESS_SIZE, (int) (((float) count / (float) totalSize) * 100), 0));
									}
									// Marks the freshly written zip as not yet unpacked for the
									// existing-record branch below.
									isunzip = false;

								}
							} finally {
								isStream.close();
								if (fos != null) {
									fos.close();
								}
							}

						}

						break;
					default:
						break;
					}

					// available() on a fresh FileInputStream is taken as the file size; a zip of
					// 50 bytes or fewer counts as no download and is deleted.
					if (zipfile.exists()) {
						/**
						 * 验证zip文件是否真正存在
						 */
						FileInputStream fis = new FileInputStream(zipfile);
						// 文件总大小
						totalSize = fis.available();
						fis.close();


						if (totalSize > 50) {
							// 下载成功后把数据更新
							// 把zip的文件路径放到对象里
							sbthis.setFileName(zipfileName);

							// 网络请求成功后存入本地数据库
							if (dbService == null) {
								dbService = new theme_DBService(SubjectDetailActivity.this);
							}
							// 根据主题ID查找是否已经的存在
							SubjectBean themeExit = dbService.findTBTheme(subjectId);
							if (sbthis != null) {

								// Without a record the zip is unpacked and the record inserted
								// only if unpacking succeeded. With a record the run counts as
								// success, and the zip is unpacked only when isunzip is false.
								if (themeExit == null) {
									String Url = ContentData.BASE_SUBJECT_INFO + sbthis.getThemeId();
									isSuccess = UnZipByFileName(zipfileName, Url);

									if (isSuccess) {
										dbService.insertTBTheme(sbthis);
									} else {
										Log.e("zhuti", "--主题解压失败---");
									}
									handler.sendMessage(handler.obtainMessage(UPDATE_PROGRESS));
								} else {
									isSuccess = true;
									if (!isunzip) {
										String Url = ContentData.BASE_SUBJECT_INFO + sbthis.getThemeId();
										isunzip = UnZipByFileName(zipfileName, Url);
									}
								}
							}
							// Shows 100% whether the download streamed progress or the zip already
							// existed.
							handler.sendMessage(handler.obtainMessage(UPDATE_PROGRESS_SIZE, 100, 0));
						} else {
							zipfile.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On failure both the zip and the unpacked folder are removed so the next isExistTheme
			// check reports state 2.
			if (!isSuccess && sbthis != null) {
				if (zipfile.exists()) {
					try {
						zipfile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				File Unfile = new File(ContentData.BASE_SUBJECT_INFO + sbthis.getThemeId());
				if (Unfile.exists()) {
					try {
						deleteRecursively(Unfile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Encoded as "1" or "0" so onPostExecute can test the result as a string.
			String successFlag = isSuccess ? "1" : "0";

			return successFlag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handler.sendMessage(handler.obtainMessage(HIDDEN_ALL));
			if ("1".equals(result)) {
				handler.sendMessage(handler.obtainMessage(CONN_DOWN_SUBJECT, type, 0));
			} else {
				Toast.makeText(SubjectDetailActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Starts true; only the download loop sets it false.
	 */
	private boolean isunzip = true;

	/**
	 * Returns false when the zip is missing or an IOException occurs, otherwise true, even if
	 * entries were skipped. Each entry loses its first path segment: "t1/res/drawable/a.png"
	 * becomes outputDirectory + "/res/drawable/a.png"; a name without "/" is kept whole since
	 * indexOf gives -1. Only outputDirectory and its res/drawable folder are created, so an entry
	 * in any other absent subfolder makes FileOutputStream throw and the whole call return false.
	 */
	public static boolean UnZipByFileName(String inputFileName, String outputDirectory) {
		try {

			String zipFileName = inputFileName;
			String zipDirectory = outputDirectory;
			// 判断zip文件是否存在
			File file = new File(zipFileName);
			if (file.exists()) {
				// 解压文件
				ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
				try {
				ZipEntry zipEntry;
				String szName = "";
				while ((zipEntry = inZip.getNextEntry()) != null) {
					szName = zipEntry.getName();
					if (zipEntry.isDirectory()) {
					} else {
						File tmpFile = new File(szName);
						File outdic = new File(zipDirectory);
						if (!outdic.exists()) {
							outdic.mkdir();
						}

						// 判断res目录存不存在
						File res = new File(zipDirectory + "/res/drawable");
						if (!res.exists()) {
							res.mkdirs();
						}
						File outFile = new File(zipDirectory + "/" + szName.substring(szName.indexOf("/") + 1));
						// Entries whose canonical path resolves outside the output folder are
						// skipped and nothing is written for them.
						if (!isInsideDirectory(outdic, outFile)) {
							inZip.closeEntry();
							continue;
						}
						FileOutputStream fileOut = new FileOutputStream(outFile);
						System.out.println(fileOut.toString());
						DataOutputStream outData = new DataOutputStream(fileOut);
						int len = 0;
						byte[] buf = new byte[1024];
						while ((len = inZip.read(buf)) != -1) { // 读取并写入解压文件
							outData.write(buf, 0, len);
						}
						outData.close();
						fileOut.close();
						inZip.closeEntry();

					}

				}
				return true;
				} finally {
					inZip.close();
				}
			} else {
				return false;
			}
		} catch (IOException ioe) {
			Log.e("zhuti", "--主题解压失败---" + ioe.toString());
			ioe.printStackTrace();

			return false;
		}
	}

	/**
	 * Deletes children depth-first before the folder itself; listFiles returns null for a plain
	 * file, which ends the recursion. Delete results are ignored.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * Compares canonical paths with a trailing separator added to the base, so "/x/theme10/a" is
	 * not counted as inside "/x/theme1". getCanonicalPath may throw IOException, which
	 * UnZipByFileName catches as a failure.
	 */
	private static boolean isInsideDirectory(File directory, File target) throws IOException {
		String basePath = directory.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	@Override
	protected void initData() {
		if (lstText == null) {
			lstText = new ArrayList<ImageView>();
		}
		subjectId = getIntent().getStringExtra("subjectId");

	}

	/**
	 * Replaces any earlier dialog; it cannot be cancelled by the user.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = new ProgressDialog(SubjectDetailActivity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("处理中，请稍后....");
		mProgressDialog.show();
	}

	@Override
	protected void initView() {
		first_view = (ImageView) findViewById(R.id.first_view);
		second_view = (ImageView) findViewById(R.id.second_view);
		if (lstText != null && lstText.size() > 0) {
			lstText.clear();
		}
		lstText.add(first_view);
		lstText.add(second_view);
		btn_see_now = (TextView) findViewById(R.id.btn_see_now);
		zhuti_xiazai = ((TextView) findViewById(R.id.zhuti_xiazai));
		zhuti_name = ((TextView) findViewById(R.id.zhuti_name));
		down_count = ((TextView) findViewById(R.id.down_count));
		showjifen = (TextView) findViewById(R.id.showjifen);
		subject_desc = (TextView) findViewById(R.id.subject_desc);
		ll_userinfo_setting_cancel = (LinearLayout) findViewById(R.id.ll_userinfo_setting_cancel);
		ll_userinfo_setting_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SubjectDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void initViewData() {
		querySubjectById();
	}

	/**
	 * An empty subjectId does nothing. Otherwise the local record paints the screen first, and the
	 * server query runs only when the network is available.
	 */
	public void querySubjectById() {
		if (!StringUtil.isEmpty(subjectId)) {
			// 串个本地数据库
			if (dbService == null) {
				dbService = new theme_DBService(SubjectDetailActivity.this);
			}
			sbClient = dbService.findTBTheme(subjectId);
			if (sbClient != null) {
				// 加载主题好数
				if (sbClient.getStatus().equals("1")) {
					zhuti_xiazai.setBackgroundResource(R.drawable.btn_down_selector);
					zhuti_xiazai.setText(DownStaticEnum.Theme_isDownHave.getKey());
				} else if (sbClient.getStatus().equals("2")) {
					zhuti_xiazai.setBackgroundResource(R.drawable.btn_using_selector);
					zhuti_xiazai.setText(DownStaticEnum.Theme_isUseingNow.getKey());
				}
				zhuti_name.setText(sbClient.getThemeName());
				down_count.setText("（下载次数：" + sbClient.getDownloadNum() + "次）");
				subject_desc.setText(StringUtil.isEmpty(sbClient.getDescription()) ? "暂无简介" : sbClient.getDescription());
				Bitmap bitmap = null;
				if (!StringUtil.isEmpty(sbClient.getUseBeforePic())) {
					String sdcardStatus = Environment.getExternalStorageState();
					// Local pictures are read only from mounted external storage; bmpIsNullDel is
					// given the decode result and path.
					if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
						String fileName = ContentData.getFileName(sbClient.getUseBeforePic());

						bitmap = BitmapFactory.decodeFile(fileName);
						ContentData.bmpIsNullDel(bitmap, fileName);
					}
					if (bitmap != null) {
						maps.add(bitmap);
						lstText.get(0).setImageBitmap(bitmap);
					}
				} else {
					first_view.setVisibility(View.GONE);
				}

				if (!StringUtil.isEmpty(sbClient.getUseBehindPic())) {
					String sdcardStatus = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
						String fileName = ContentData.getFileName(sbClient.getUseBehindPic());
						bitmap = BitmapFactory.decodeFile(fileName);
						ContentData.bmpIsNullDel(bitmap, fileName);
					}
					if (bitmap != null) {
						maps.add(bitmap);
						lstText.get(1).setImageBitmap(bitmap);
					}
				} else {
					second_view.setVisibility(View.GONE);
				}
			}

			if (theme_HttpConnect.isNetWorkAvailable(this)) {
				new QuerySubjectTask().execute();
			}

		}

	}

	@Override
	protected void initEvent() {
		this.btn_see_now.setOnClickListener(this);
		this.zhuti_xiazai.setOnClickListener(this);
	}

	/**
	 * 查找是否存在 主题
	 * 
	 * @param themeUrl
	 *            主题ID
	 * @return 0 已解压 ；1 只存在zip文件，没有解压；2 以上两者都不存在
	 */
	public static int isExistTheme(String themeUrl) {
		// Result 0 needs the theme folder, abc1.jar, res, res/drawable and at least one entry in
		// drawable to exist. If any is absent, e.g. drawable is empty, the result is 1 when the
		// zip exists, else 2. Returning 2 also calls ContentData.zhutiSdFile.
		String zipFile = ContentData.getSubjectZipsFileName(themeUrl);
		String theme1FileDir = ContentData.getSubjectInfoFileName(themeUrl);
		String theme2FileDir = theme1FileDir + "/res";
		String theme3FileDir = theme2FileDir + "/drawable";
		String theme1File = theme1FileDir + "/abc1.jar";
		boolean flagZip = new File(zipFile).exists();
		boolean flag=new File(theme1FileDir).exists();
		if (flag) {
			flag = new File(theme1File).exists();
			if (flag) {
				flag = new File(theme2FileDir).exists();
				if (flag) {
					flag = new File(theme3FileDir).exists();
					if (flag) {
						String[] m_dir = new File(theme3FileDir).list();
						if (m_dir == null || m_dir.length <= 0) {
							flag = false;
						}
					}
				}
			}
		}
		int numType;
		if (flag) {
			numType = 0;
		} else {
			if (flagZip) {
				numType = 1;
			} else {
				numType = 2;
				ContentData.zhutiSdFile();
			}
		}
		Log.e("xmf", "---numType---" + numType);

		System.out.println(numType);
		return numType;
	}

	/**
	 * Posts themeId and userId to the theme detail endpoint. MyPost returns "1" on timeout and "0"
	 * on error; both post a message and return null so onPostExecute does nothing. Any other value
	 * is the response body.
	 */
	class QuerySubjectTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String httpUrl = Constants.Constant.SERVER_URL + "/ishowMH/admin/themeController/themeDetail.do";
			String result = "";
			try {

				Map<String, String> para = new HashMap<String, String>();
				para.put("themeId", subjectId);
				para.put("userId", userId);
				result = theme_HttpConnect.MyPost(httpUrl, para);
				if ("1".equals(result)) {
					handler.sendMessage(handler.obtainMessage(CONN_TIMEOUT));
					return null;
				} else if ("0".equals(result)) {
					handler.sendMessage(handler.obtainMessage(CONN_ERROR));
					return null;
				} else {
					LogUtils.LogForClass(SubjectDetailActivity.class, result, 2);
					System.out.println(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the first element of "dataList" is used; an empty array or bad JSON throws,
			// which is caught, and sb keeps its previous value.
			if (!StringUtil.isEmpty(result)) {
				try {
					SubjectBean subject = new SubjectBean();
					JSONObject json = new JSONObject(result);
					Log.i("ken", "单款主题获取的信息 ： " + result);
					JSONArray dataList = json.getJSONArray("dataList");
					JSONObject jo = dataList.getJSONObject(0);
					subject = SubjectBean.SubjectBeanBuilder(jo);
					// sb is assigned on the UI thread before CONN_SUCCESS_LOAD is sent, so the
					// handler reads the new record.
					sb = subject;
					if (sb != null) {
						handler.sendMessage(handler.obtainMessage(CONN_SUCCESS_LOAD));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
