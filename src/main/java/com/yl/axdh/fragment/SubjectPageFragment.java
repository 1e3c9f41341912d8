/*
 * Shows a paged grid of themes fetched from the server, adding one page per request as the user
 * scrolls to the bottom. onResume resets the paging state and calls initData, which advances
 * pageNo and starts GridTask. GridTask posts the page request in the background, parses the JSON
 * into lstSubjects and sends SUBJECT_SUCCESS to the handler. The handler merges locally stored
 * statuses, refreshes the adapter, and starts DownLoadTheme for each stored theme whose creation
 * date differs from the server's. Scrolling sends MSG_ON_MORE, and updateFlag and loadFlag decide
 * whether another page may be requested.
 */
package com.yl.axdh.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.SubjectDetailActivity;
import com.yl.axdh.adapter.Subject_xmf_Adapter;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.FileUtils;
import com.yl.axdh.utils.LogUtils;
import com.yl.axdh.utils.StringUtils;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;
import com.yl.axdh.utils.theme_HttpConnect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectPageFragment extends Fragment implements AbsListView.OnScrollListener {
	private String userId;
	protected theme_DBService dbService;
	private DBService dbServiceNew;
	private List<SubjectBean> lstSubjects;
	private View parentView;
	private Context context;
	/**
	 * 1-based number of the last page requested; 0 means no page has been requested yet.
	 */
	private int pageNo = 0;
	private int pageSize = 9;
	/**
	 * Total page count from the server's "totalPages"; it stays 0 until a page succeeds, and
	 * GridTask starts a new list while it is 0.
	 */
	private int totalSize = 0;
	/**
	 * Cleared once paging runs past the last page, which stops further scroll-triggered loads
	 * until onResume sets it again.
	 */
	private boolean updateFlag = true;
	/**
	 * False while a page request is in flight, so a second scroll at the bottom cannot start a
	 * parallel request.
	 */
	private boolean loadFlag = true;
	private String type;
	private GridView subjectGrid;
	private Subject_xmf_Adapter subjectAdapter;
	private SharedPreferences share;
	private LinearLayout ll_progressBar;

	private static final int SUBJECT_SUCCESS = 1;
	public static final int CONN_ERROR = 2;
	public static final int CONN_TIMEOUT = 3;
	public static final int MSG_ON_MORE = 6;
	private ProgressDialog pd;
	private UserInfo userInfo = null;
	public static final int MSG_ON_REFRESH = 7;
	private List<SubjectBean> clientSubs;
	private LinearLayout super_progress;

	/**
	 * Created with no explicit Looper, so it is bound to the thread that builds the fragment;
	 * GridTask posts results here so list and view updates happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBJECT_SUCCESS:
				ll_progressBar.setVisibility(View.GONE);
				// Local download statuses are merged only with the first page.
				if (pageNo == 1) {
					updateclient();// 更新下载状态
				}
				if (lstSubjects.size() > 0) {
					// Moves the last item with status "2" to the front: for [A,B,C] with C at "2",
					// x is 2, add gives [C,A,B,C], and removing index 3 leaves [C,A,B]. With no
					// match x stays 0 and the order is unchanged.
					int x = 0;
					for (int i = 0; i < lstSubjects.size(); i++) {
						if (lstSubjects.get(i) != null
								&& !StringUtils.isEmpty(lstSubjects.get(i)
										.getStatus())
								&& lstSubjects.get(i).getStatus().equals("2")) {
							x = i;
						}
					}
					SubjectBean sb1 = lstSubjects.get(x);
					lstSubjects.add(0, sb1);
					lstSubjects.remove(x + 1);
				}

				if (subjectAdapter == null) {
					subjectAdapter = new Subject_xmf_Adapter(lstSubjects,
							handler, context, subjectGrid);
					subjectGrid.setAdapter(subjectAdapter);
				} else {
					updateAdapter();
				}

				// Scrolls to the first item of the page just loaded, e.g. page 3 with pageSize 9
				// selects position 18.
				subjectGrid.setSelection(pageSize * (pageNo - 1));

				if (lstSubjects.size() > 0) {
					for (int i = 0; i < lstSubjects.size(); i++) {
						if (lstSubjects.get(i) != null) {
							SubjectBean sb = dbService.findTBTheme(lstSubjects
									.get(i).getThemeId());
							if (sb != null) {
								System.out.println("sb="+sb.getDateCreated());
								System.out.println("lst="+lstSubjects.get(i).getDateCreated());
								// A stored theme whose creation date differs from the server's
								// counts as outdated, so its zip is removed and downloaded again.
								if (!sb.getDateCreated().equals(lstSubjects.get(i).getDateCreated())) {
									// 删除原来的zip包
									String s = ContentData.BASE_SUBJECT_ZIP;
									String fName = s + sb.getThemeId() + ".zip";
									File zipFile = new File(fName);
									// The zip is deleted only when its resolved path lies under
									// the zip folder, so a theme id cannot point the delete
									// elsewhere.
									if (isInsideFolder(s, fName) && zipFile.exists()) {
										System.out.println("删除zip");
										zipFile.delete();
									}
									new DownLoadTheme(lstSubjects.get(i))
											.execute();
								}
							}
						}
					}
				}
				break;
			case CONN_ERROR:
				ll_progressBar.setVisibility(View.GONE);
				Toast.makeText(context, "连接失败，请检查网络!", Toast.LENGTH_LONG)
						.show();
				break;
			case CONN_TIMEOUT:
				ll_progressBar.setVisibility(View.GONE);
				Toast.makeText(context, "连接超时，请检查网络!", Toast.LENGTH_LONG)
						.show();
				break;
			case MSG_ON_MORE:
				loadFlag = false;
				// Example: with totalSize 3 and pageNo 3, pageNo becomes 4, which is past the end,
				// so it is set back to 3 and paging stops; otherwise the next page is requested
				// and loadFlag stays false until GridTask finishes.
				pageNo++;
				if (totalSize != 0 && pageNo > totalSize && updateFlag) {
					updateFlag = false;
					loadFlag = true;
					pageNo = totalSize;
					ll_progressBar.setVisibility(View.GONE);
					Toast toast = Toast.makeText(context, "已加载完所有主题",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
					queryGridView();
				break;
			}
		}
	};

	private int lastItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user comes from the database first, then from the cached constant; if neither is
		// set, userId and userInfo stay null.
		context = getActivity();
		dbService = new theme_DBService(context);
		dbServiceNew = DBService.getInstance(context);
		userInfo = dbServiceNew.selectUserInfo();
		if (userInfo != null) {
			userId = userInfo.getUserId();
		} else if (Constants.CacheConstants.USER != null) {
			userInfo = Constants.CacheConstants.USER;
			userId = Constants.CacheConstants.USER.getUserId();
		}
		parentView = inflater.inflate(R.layout.subject_page_activity,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is created here, before onResume, which clears it and requests page 1.
		lstSubjects = new ArrayList<SubjectBean>();
		type = "0";
		share = context.getSharedPreferences("superaixiubase", context.MODE_PRIVATE);
		initView();
		initViewData();
		initEvent();
	}

	/**
	 * 初始化控件 实例化控件
	 */
	protected void initView() {
		subjectGrid = (GridView) parentView.findViewById(R.id.subjectGrid);
		ll_progressBar = (LinearLayout) parentView
				.findViewById(R.id.ll_progressBar);
	}

	/**
	 * 初始化要显示的控件数据
	 */
	protected void initViewData() {

	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		pageNo++;
		queryGridView();
	}

	/**
	 * 用于跳转页面再返回时刷新列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Every return to the fragment resets paging and reloads from page 1, so changes made
			// in other screens show up.
			pageNo = 0;
			updateFlag = true;
			loadFlag = true;
			pageNo = 0;
			totalSize = 0;
			if (lstSubjects != null) {
				lstSubjects.clear();
			}
			ll_progressBar.setVisibility(View.VISIBLE);
			if (subjectAdapter == null) {
				subjectAdapter = new Subject_xmf_Adapter(lstSubjects, handler,
						context, subjectGrid);
				subjectGrid.setAdapter(subjectAdapter);
			}
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化控件事件
	 */
	public void initEvent() {
		subjectGrid.setOnScrollListener(this);
		subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// The bounds check guards against clicks on positions that the current list no
				// longer holds.
				if (lstSubjects != null && position >= 0
						&& position <= lstSubjects.size() - 1) {
					SubjectBean sb = lstSubjects.get(position);
					// Items with id -1 react to no click.
					if (sb.getId() != -1) {
						// Items with status "3" open a delete prompt instead of the detail screen.
						if (!"3".equals(sb.getStatus())) {
							context.getClass().getSimpleName();
							Intent it = new Intent(context,
									SubjectDetailActivity.class);
							it.putExtra("subjectId", sb.getThemeId());
							it.putExtra("typeId", sb.getTypeId() + "");
							// Launched through the context because this fragment's own
							// startActivity override does nothing.
							context.startActivity(it);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage("确定删除吗？");
							builder.setTitle("提示");
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// On confirmation, the zip and the extracted folder
											// are deleted only if they resolve inside their base
											// folders; then the database record is removed and a
											// toast reports success.
											SubjectBean sb = lstSubjects
													.get(position);
											String zipName = ContentData.BASE_SUBJECT_ZIP
													+ sb.getThemeId() + ".zip";
											if (isInsideFolder(ContentData.BASE_SUBJECT_ZIP, zipName)) {
												FileUtils.deleteFileByName(zipName);
											}
											String infoName = ContentData.BASE_SUBJECT_INFO
													+ sb.getThemeId();
											if (isInsideFolder(ContentData.BASE_SUBJECT_INFO, infoName)) {
												FileUtils.deleteFileByName(infoName);
											}
											theme_DBService ss = new theme_DBService(
													context);
											if (ss.deleteThemeById(sb
													.getThemeId()))
												Toast.makeText(context, "删除成功",
														Toast.LENGTH_SHORT)
														.show();
										}
									});
							builder.show();
						}
					}
				}
			}
		});

	}

	/**
	 * 更新
	 */
	public void updateclient() {
		// Copies each stored theme's status onto the matching server item by themeId, skipping
		// items with id -1; the check is a nested loop over both lists.
		if (lstSubjects != null) {
			if (dbService==null) {
				dbService = new theme_DBService(context);
			}
			clientSubs = dbService.findAllTheme();
			if (clientSubs != null) {
				for (int i = 0; i < clientSubs.size(); i++) {
					for (int j = 0; j < lstSubjects.size(); j++) {
						if (lstSubjects.get(j).getId() != -1)
							if (lstSubjects.get(j).getThemeId()
									.equals(clientSubs.get(i).getThemeId())) {
								lstSubjects.get(j).setStatus(
										clientSubs.get(i).getStatus());
							}
					}
				}
			}
		}
	}

	/**
	 * 查询Grid数据
	 */
	public void queryGridView() {
		new GridTask().execute();
	}

	/**
	 * GridView查询异步任务
	 */
	class GridTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String s = null;
			String result = "";
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Runs on the background thread; the new list replaces lstSubjects, and the
				// adapter keeps its old list until updateAdapter passes it the new one.
				if (totalSize == 0) {
					lstSubjects = new ArrayList<SubjectBean>();
				}
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize + "");
				map.put("userId", userId);
				map.put("type", type);
				map.put("userPhone", TextUtils.isEmpty(userInfo
						.getPhoneNumber()) ? "" : userInfo.getPhoneNumber());
				String phonetype = Build.MODEL;
				if (StringUtils.isEmpty(phonetype)) {
					phonetype = "";
				}
				map.put("phoneType", phonetype);

				result = theme_HttpConnect.MyPost(Constants.Constant.SERVER_URL + "/ishowMH/admin/themeController/getPageTheme.do",
						map);

				// A result of "1" is treated as a timeout and "0" as a connection error; either
				// returns null, so onPostExecute rolls pageNo back.
				if ("1".equals(result)) {
					handler.sendMessage(handler.obtainMessage(CONN_TIMEOUT,
							"shuju"));
					return s;
				} else if ("0".equals(result)) {
					handler.sendMessage(handler
							.obtainMessage(CONN_ERROR, "shuju"));
					return s;
				} else {
					LogUtils.LogForClass(this.getClass(), "result:" + result,
							2);
				}
			} catch (Exception ex) {
				handler.sendMessage(handler.obtainMessage(CONN_ERROR, "shuju"));
				ex.printStackTrace();
			}

			// After an exception, the value returned is whatever result held, usually the empty
			// string.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Reset on every outcome so a later scroll can request a page again.
			loadFlag = true;

			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					if ("200".equals(jsonobj
							.getString("code"))) {
						totalSize = jsonobj.getInt("totalPages");

						JSONArray array = jsonobj.getJSONArray("dataList");
						for (int i = 0; i < array.length(); i++) {
							SubjectBean sb = SubjectBean
									.SubjectBeanBuilder((array
											.getJSONObject(i)));
							lstSubjects.add(sb);
						}
						Log.e("xmf", "subject is sucess");
						handler.sendMessage(handler.obtainMessage(
								SUBJECT_SUCCESS, "shuju"));
					} else {
						// Rolling back pageNo makes the next scroll request the same page again.
						pageNo--;
					}
				} catch (Exception ex) {
					pageNo--;
					ex.printStackTrace();
				}
			} else {
				pageNo--;
			}
		}
	}

	/**
	 * 下载图片至图片缓存中
	 * 
	 * @return
	 */
	public boolean downPicNotSD(String murl) {
		Boolean flag = false;
		try {
			if (!StringUtils.isEmpty(murl)) {
				// A URL already in the shared image cache is not fetched again; a downloaded image
				// is stored through a SoftReference so its memory can be reclaimed.
				if (ContentData.superIndexImageCache != null
						&& ContentData.superIndexImageCache.size() > 0
						&& ContentData.superIndexImageCache.containsKey(murl)) {
					flag = true;
				} else {
					flag = false;
				}
				if (!flag) {
					URL url = new URL(murl);
					InputStream is = (InputStream) url.getContent();
					SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(
							BitmapFactory.decodeStream(is));
					is.close();
					ContentData.superIndexImageCache.put(murl, bitmap);
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 下载图片至SD卡中
	 * 
	 * @return
	 */
	public boolean downPicSD(String murl) {
		Boolean flag = false;
		if (!StringUtils.isEmpty(murl)) {
			try {
				// The file name is the part after the last slash, e.g. a URL ending in
				// /pics/cat.png saves as cat.png under the pictures folder.
				String lastName = murl.substring(murl.lastIndexOf("/") + 1);
				String fileName = ContentData.BASE_SUBJECT_PICS + lastName;
				File file = new File(fileName);
				// An existing file is reused and no download is made.
				if (!file.exists()) {
					URL url = new URL(murl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(30000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					try {
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							try {
								FileOutputStream fos = new FileOutputStream(file);
								try {
									byte[] buffer = new byte[1024];
									int len;
									while ((len = is.read(buffer)) != -1) {
										fos.write(buffer, 0, len);
									}
								} finally {
									fos.close();
								}
							} finally {
								is.close();
							}
						}
					} finally {
						conn.disconnect();
					}
				}
				// Success is judged only by whether the file exists after the attempt.
				if (!file.exists()) {
					Log.i("ken", "图片:" + murl + "未下载成功!");
				} else {
					Log.i("ken", "图片下载成功:" + murl);
					flag = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 列表更新
	 */
	public void updateList() {
		// Unlike onResume, this keeps totalSize and both flags as they are, and only resets pageNo
		// and the list before loading page 1.
		pageNo = 0;
		if (lstSubjects != null) {
			lstSubjects.clear();
		}
		initData();
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录最后一个可见项，用于判断是否滚动到底部
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止且已到底部时加载下一页
		if (lstSubjects != null && lstSubjects.size() != 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& updateFlag && loadFlag) {
			// With 18 loaded items this fires once lastItem reaches 17, the last loaded item.
			if (lastItem >= lstSubjects.size() - 1) {
				ll_progressBar.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_ON_MORE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		relcleAll();
	}

	/**
	 * 更新
	 */
	public void updateAdapter() {
		subjectAdapter.setData(lstSubjects);
		subjectAdapter.notifyDataSetChanged();
	}

	private void relcleAll() {
		try {
			// Frees the adapter's bitmaps, then detaches the adapter from the grid by setting a
			// null adapter.
			if (subjectAdapter != null) {
				subjectAdapter.recycleBitmap();
				subjectAdapter = null;
				subjectGrid.setAdapter(subjectAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The empty override means a call on the fragment itself launches nothing, so every launch
	 * here goes through context.
	 */
	@Override
	public void startActivity(Intent it) {
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
	 * "/x/zip2/a" from matching base "/x/zip" and means the base folder itself never counts as
	 * inside. Any IOException gives false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	class DownLoadTheme extends AsyncTask<Void, Integer, String> {
		private SubjectBean sbthis;

		public DownLoadTheme(SubjectBean sbthis) {
			// ContentData.zhutiSdFile() runs on the creating thread, before the task starts.
			ContentData.zhutiSdFile();
			this.sbthis = sbthis;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String s = ContentData.BASE_SUBJECT_ZIP;
				String fName = s + sbthis.getThemeId() + ".zip";
				// Both the zip path and the extraction path must resolve under their base folders,
				// or the task returns without downloading.
				if (!isInsideFolder(s, fName)
						|| !isInsideFolder(ContentData.BASE_SUBJECT_INFO,
								ContentData.BASE_SUBJECT_INFO + sbthis.getThemeId())) {
					return null;
				}
				File zipFile = new File(fName);
				String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/themeController/downloadTheme.do?userId="
						+ userId + "&themeId=" + sbthis.getThemeId();
				Log.e("xmf", "-----zhuti---" + url);
				URL u = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(30000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				int dtotalSize;
				try {
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						try {
							FileOutputStream fos = new FileOutputStream(zipFile);
							try {
								// The byte count num is capped at the reported content length and
								// does not affect the copy.
								dtotalSize = conn.getContentLength();
								int len;
								byte[] buffer = new byte[1024];
								int num = 0;
								while ((len = is.read(buffer)) != -1) {
									fos.write(buffer, 0, len);
									num += len;
									if (num > dtotalSize) {
										num = dtotalSize;
									}
								}
							} finally {
								fos.close();
							}
						} finally {
							is.close();
						}
					}
				} finally {
					conn.disconnect();
				}
				System.out.println("下载结束");
				// Removes the previous extraction entry before unzipping the new archive.
				String fName2 = ContentData.BASE_SUBJECT_INFO
						+ sbthis.getThemeId();
				File zipInfo = new File(fName2);
				if (zipInfo.exists()) {
					System.out.println("删除文件");
					zipInfo.delete();
				}
				// Unzipping and the database update happen only when the zip file exists after the
				// download.
				if (zipFile.exists()) {
					System.out.println("解压结束");
					SubjectDetailActivity.UnZipByFileName(
							fName,
							ContentData.BASE_SUBJECT_INFO
									+ sbthis.getThemeId());
					dbService.updateSubjectByTheme(sbthis);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
