/*
 * Shows one picture from the shared GlobalDefiner.MyImageDetailRecomBeanList in full, with its
 * like and comment counts, a paged comment list, a comment box and a delete action. A horizontal
 * fling steps to the next or previous picture in that list and wraps at either end. onCreate reads
 * the start index and the counts from the intent and the shared list, then runs initView,
 * initViewData and initEvent in that order, because the last two use the views the first looks up.
 * Network work runs on plain threads, AsyncTasks or MyDownFile callbacks and returns to the UI
 * through mHandler or delHandler, which switch on message codes and update both the views and the
 * counts stored in the shared list. The fields currentIndex, pageNo, id, pinlun_num and
 * dianzai_num are shared by all these paths, so a fling resets them before the new picture loads.
 */
package com.yl.axdh.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lenovocw.common.useful.StringUtil;
import com.yl.axdh.R;
import com.yl.axdh.adapter.WangYou_PingLun_Adapter;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.bean.UserIndexInfoBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.bean.WyplComments;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.JsonParse;
import com.yl.axdh.listener.AsyncTaskListener;
import com.yl.axdh.myerror.MyErroUtil;
import com.yl.axdh.utils.AsyncTaskExecutor;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.GlobalDefiner;
import com.yl.axdh.utils.HttpConnect;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.MyMessageShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, gesture and list-scroll listener and as the AsyncTaskListener for
 * requests started through AsyncTaskExecutor, so this one instance receives all input and all
 * request results.
 */
public class MyImageDetailActivity extends ActivityGroup implements AsyncTaskListener, View.OnClickListener,GestureDetector.OnGestureListener,AbsListView.OnScrollListener {
	
	final String TAG = "MyImageDetailActivity";
	
	private EditText content_edit;
	private RelativeLayout fbpl_progressbarb;
	private LinearLayout wy_progressbarb;
	private UserIndexInfoBean userInfoBean;	// 存放用户主页头像和用户名称的对象
	private Context context;
	private DBService dbService;
	private UserInfo userInfo;
	private LinearLayout dianzai_show_linear, dianzai_show_linear2, show_pinlun_linear;
	private ImageView iv_current;	// 图片的图标 
	private LinearLayout iv_back, dz_btn_txt;	// 点赞、添加个人签名相关
	private TextView submit_txt,dz_btn_content, pinlun_txt, dianzai_txt, dianzai_userall_txt, iv_del, iv_setsign, iv_see_first;	
	private LinearLayout wy_pl_linear;
	private ListView wy_pl_listView;		// 更多热用评论显示列表
	private View moreView;	// listView底部显示内容
	/**
	 * updateFlag is cleared while the next comment page loads and set again in
	 * pingLun.onPostExecute, so reaching the bottom a second time cannot start an overlapping
	 * request; isTost limits the no-more-comments toast to once until another page is requested.
	 */
	private boolean updateFlag, isTost;
	/**
	 * count mirrors wyplDataList.size() after each load and lastItem is the last visible list
	 * index. Because the list has a footer view, lastItem equals count exactly when that footer
	 * row shows; with 15 comments the footer sits at index 15. totalPages comes from the server
	 * and caps pageNo.
	 */
	private int count, pageNo, pageSize,lastItem,  listPos, totalCount, totalPages;
	private int dianzai_num, pinlun_num;	// 点赞数和评论
	private List<WyplComments> wyplDataList;	// 评论列表内容
	private WangYou_PingLun_Adapter wypl_Adapter;	// 评论适配器
	private LinearLayout mProBaRelativeLayout;//进度条动画
	private TextView wy_contect,wy_user_id;
	
	private ProgressDialog pd;
	private ImageView wy_user_img;
	private Dialog mDialog;
	
	
	/**
	 * The watcher only shows a toast once the length reaches maxNum, so typing the 60th character
	 * warns; it does not trim the text.
	 */
	int textNum = 0;
	private int maxNum = 60;	// 最长输入字符个数
	
	/**
	 * Each MyDownFile is bound to its own callback in onCreate, so a finished download is routed
	 * by the instance that started it, not by URL.
	 */
	private MyDownFile myDownFile = null;		//主图片下载
	private MyDownFile plDownFile = null;		//评论头像下载
	private MyDownFile userDownFile = null;		//用户头像下载
	
	/**
	 * Local what-codes for mHandler: SHOWPINLUN and CLOSEPINLUN toggle the comment panel, while
	 * FABIAOPINLUN, DIANZAiNUM and DIANZAiCANCLENUM carry a server reply string in msg.obj.
	 */
	private final int SHOWPINLUN = 111;
	private final int CLOSEPINLUN = 222;
	private final int FABIAOPINLUN = 333;	// 发表评论
	private final int DIANZAiNUM = 444;		// 已经点赞
	private final int DIANZAiCANCLENUM = 666;		// 取消点赞
	/**
	 * Set to true once a comment is posted successfully.
	 */
	private boolean showMyLiFlag = false;
	/**
	 * Holds the on-screen y of pinlun_txt, captured before comment actions; a fling resets it to
	 * 0.
	 */
	private int weiZhi = 0;
	/**
	 * The display size is fixed to 480 by 800 in onCreate rather than read from the screen.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	private TextView mProBarTextView = null;
	
	/**
	 * Alias of GlobalDefiner.MyImageDetailRecomBeanList taken in onCreate, so reads through it and
	 * writes through the global reach the same list.
	 */
	List<SignatureShowBean> reconmmendBeanList  = null;
	/**
	 * A horizontal fling counts only if it moves more than 150 px in x and its x velocity is above
	 * 150 px/s; a 200 px swipe at 100 px/s is ignored.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 150;			// 水平方向
	/**
	 * url, id and description describe the picture on screen. id is sent as picId or pictureId in
	 * the comment, comment-list and delete requests, and a fling replaces id and description.
	 */
	String url = null,id = null, description = null;
	/**
	 * Read from the intent and compared with "false" in onCreate to pick the like button's label;
	 * any other string shows the cancel state.
	 */
	private String is_dianzai= "false";
	private GestureDetector mGestureDetector;
	/**
	 * focusNum holds the raised hotpoint that is written back after a sign upload reply containing
	 * 成功.
	 */
	private int focusNum = 0, savedNum = 0;
	/**
	 * expectedIndex is where a fling wants to go and currentIndex is what is shown; both start
	 * from the intent extra, and -1 means no index was given. totalIndex is the shared list's
	 * size, so valid indices run from 0 to totalIndex - 1.
	 */
	private int expectedIndex = -1;
	private int currentIndex = -1;	
	private int totalIndex = -1;
	private static final int Y_FLING_MIN_DISTANCE = 200;
	private static final int Y_FLING_MIN_VELOCITY = 200;
	/**
	 * Milliseconds cast to int, so only the low 32 bits are kept; it is reset on create and on
	 * each fling.
	 */
	private int updateTime;
	
			/**
			* 设置签名
			*/ 
			public final int MSG_SET_SIGN                           = 0x0001;
			/**
			* 取消设置签名
			*/
			public final int MSG_CANCLE_SET                         = 0x0002;

			/**
			 * onFling sends MSG_ON_FLING with arg1 1 for a right-to-left swipe and -1 for a
			 * left-to-right swipe.
			 */
			public final int MSG_ON_FLING   =0x0003;
			public final int MSG_START_INTENT   	=0x0011;
			public final int REQUESTCODE   =0x0012;
	
			/**
			 * When the main picture download finishes, the buttons disabled by shixiao(false) are
			 * enabled before the file is decoded, so they come back even if decoding fails.
			 */
			private MyDownFileCallback myDownFileCallback=new MyDownFileCallback() {
				
				public void updateUI(String fileName, int mode, String url) {
					shixiao(true);
					updateDate(fileName, url);
					
				}
			};
			
			/**
			 * Ignores fileName; each finished avatar download redraws the whole comment list, so a
			 * page of 15 comments triggers up to 15 redraws.
			 */
			private MyDownFileCallback plDownFileCallback=new MyDownFileCallback() {
				
				public void updateUI(String fileName, int mode, String url) {
					
					if (MyImageDetailActivity.this != null && !MyImageDetailActivity.this.isFinishing()) {
						wypl_Adapter.notifyDataSetChanged();
					}
				}
			};
			
			/**
			 * Puts the poster's avatar into wy_user_img. A file that throws while decoding is
			 * deleted from disk with a toast, and an empty fileName is treated as a failed
			 * download.
			 */
			private MyDownFileCallback userDownFileCallback=new MyDownFileCallback() {
				
				@SuppressLint("NewApi")
				public void updateUI(String fileName, int mode, String url) {
					
					if (MyImageDetailActivity.this != null && !MyImageDetailActivity.this.isFinishing()) {
						if (fileName != null && !"".equals(fileName)) {
							try {
								wy_user_img.setImageBitmap(BitmapFactory.decodeFile(fileName));
							} catch (Exception e) {
								e.printStackTrace();
								File picture = new File(fileName);
								if (picture.exists()) {
									picture.delete();
								}
								MyMessageShow.MyToast(MyImageDetailActivity.this, "下载图片失败");
							}
						}else {
							MyMessageShow.MyToast(MyImageDetailActivity.this, "下载图片失败");
						}
					}
				}
			};
	
			// 为进度栏添加信息提示
			private Handler mHandler = new Handler() {
				// Runs on the main thread and is where results from worker threads, flings and the
				// sign dialog reach the views; it returns early when ContentData reports the
				// activity as gone.
				@SuppressLint("NewApi")
				public void handleMessage(android.os.Message msg) {
					if(ContentData.isActivityISNull(MyImageDetailActivity.this)) return;
					switch (msg.what) {
					case MSG_ON_FLING:
						// A fling is ignored while the progress bar is visible, that is while a
						// picture or upload is in progress, and when no start index was passed.
						if (currentIndex != -1 && mProBaRelativeLayout.getVisibility() != View.VISIBLE) {
							pageNo = 1;
							// With totalIndex 5, a left fling from index 4 reaches 5, which is
							// past 4, so it wraps to 0; a right fling from 0 reaches -1 and wraps
							// to 4.
							if (msg.arg1 == 1) {		//左
								expectedIndex++;
								expectedIndex = expectedIndex > totalIndex - 1 ? 0 : expectedIndex;
							} else if (msg.arg1 == -1) {	//右
								expectedIndex--;
								expectedIndex = expectedIndex < 0 ? totalIndex - 1 : expectedIndex;
							}
							// With only one picture the index wraps back to currentIndex and
							// nothing reloads.
							if (expectedIndex != currentIndex&&reconmmendBeanList!=null) {
								// The like button, visible rows, poster info and comment list are
								// reset before switching, so nothing from the previous picture
								// stays on screen while the new one loads.
								dz_btn_txt.setEnabled(false);
								dz_btn_content.setText("赞");
								dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
								showHid();
								setclear();
								updateTime = (int) System.currentTimeMillis();
								weiZhi = 0;
								currentIndex = expectedIndex;
								iv_current.setImageBitmap(null);
								
								// Clearing the list and handing it back to the adapter hides the
								// previous picture's comments, and the panel is closed.
								wyplDataList.clear();
							wypl_Adapter.setData(wyplDataList);
							wypl_Adapter.notifyDataSetChanged();
							wy_pl_linear.setVisibility(View.GONE);
							// Disables comment, like and profile buttons until myDownFileCallback
							// or ShowGif_Net enables them again.
							shixiao(false);
								String url = reconmmendBeanList.get(currentIndex).getUrl();
								description = reconmmendBeanList.get(currentIndex).getSigncontent();
								id = reconmmendBeanList.get(currentIndex).getId();
								mProBaRelativeLayout.setVisibility(View.VISIBLE);
								mProBarTextView.setText("正在加载...");
								// The counts come from the stored bean; Integer.valueOf throws
								// NumberFormatException on a count string that is not a number.
								SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
										.get(currentIndex);
								pinlun_num = Integer.valueOf(bean.getCommentsCount());
								dianzai_num = Integer.valueOf(bean.getHouseCount());
								pinlun_txt.setText(pinlun_num + "条评论");
								if (pinlun_num == 0) {
									dianzai_txt.setText(dianzai_num+  "");
								} else {
									dianzai_txt.setText(dianzai_num+  "");
								}
								// showHid runs again because pinlun_num and dianzai_num now hold
								// the new picture's counts; the earlier call used the old ones.
								showHid();
								// With external storage mounted the picture goes through
								// MyDownFile and myDownFileCallback; otherwise ShowGif_Net fetches
								// it straight into a Bitmap.
								if (Environment.getExternalStorageState().equals(
										android.os.Environment.MEDIA_MOUNTED)) {// 检测SDcard存在
									
									myDownFile.downFile(url, 1, false);
								} else {
									new ShowGif_Net().execute(url);
								}
							}

						}
						break;
					// 刷新
					case MSG_SET_SIGN:
						// Posted by the sign dialog's OK button with the typed text in msg.obj; it
						// shows the uploading progress bar.
						mProBaRelativeLayout.setVisibility(View.VISIBLE);
						mProBarTextView.setText("上传中...");
						String newSign = (String) msg.obj;
						if (newSign != null && !newSign.equals("")) {
						}
						break;
					// 258 is sent when a connection is aborted and 259 on failure or an empty
					// reply; both hide the progress bar and show the same one-button network
					// dialog.
					case 258:
					case 259:
						mProBaRelativeLayout.setVisibility(View.GONE);
						if (msg.arg1 == 291) {

						} 

						MyMessageShow.MyDialogOneButton(MyImageDetailActivity.this,
				                "信息提示", "网络不给力啊，请稍后再试！", true);	
						break;
					// These codes close the activity only when arg1 is 1.
					case 4097:
					case 4098:
					case 4099:
						if (msg.arg1 == 1) {
							finish();
						}						
						break;
					// Reply from toPingLun's thread. The strings "1" and "0" are checked before
					// JSON parsing and shown as timeout and connection-error toasts; an empty
					// string means the post threw. Every path restores content_edit, hides
					// fbpl_progressbarb and enables submit_txt, undoing what toPingLun did before
					// the request.
					case FABIAOPINLUN://发表评论
						close_progress();
						String result = (String) msg.obj;
						if (!StringUtil.isEmpty(result)) {
							if("1".equals(result)){
								content_edit.setVisibility(View.VISIBLE);
								fbpl_progressbarb.setVisibility(View.GONE);
								submit_txt.setEnabled(true);
								 Toast.makeText(MyImageDetailActivity.this, "网络超时，发表失败",Toast.LENGTH_SHORT).show();
								return ;
							}
							if("0".equals(result)){
								content_edit.setVisibility(View.VISIBLE);
								fbpl_progressbarb.setVisibility(View.GONE);
								submit_txt.setEnabled(true);
								 Toast.makeText(MyImageDetailActivity.this, "网络连接错误，发表失败",Toast.LENGTH_SHORT).show();
								return ;
							}
							try {
								JSONObject jsonobj = new JSONObject(result);
								if ("200".equals(jsonobj.getString("code"))) {
									// Page 1 is loaded again, so the list is replaced rather than
									// appended and includes the new comment.
									pageNo = 1;
									new pingLun().execute();
									
									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
												.get(currentIndex);
										// The count is rebuilt from the stored string plus one and
										// written back, so it stays right if a fling returns to
										// this picture; a stored "3" becomes 4 and is saved as
										// "4".
										pinlun_num = Integer.valueOf(bean.getCommentsCount())+1;
										GlobalDefiner.MyImageDetailRecomBeanList
										.get(currentIndex).setCommentsCount(pinlun_num +"");
									}
									
									show_pinlun_linear.setVisibility(View.VISIBLE);
									pinlun_txt.setVisibility(View.VISIBLE);
									pinlun_txt.setText(pinlun_num + "条评论");
									if (dianzai_num > 0) {
										String msgs = dianzai_txt.getText().toString();
										if (msgs.indexOf(",") > -1) {
											
										} else {
											dianzai_txt.setText(""+ msgs);
										}
									}
									showMyLiFlag = true;
									wy_contect.setText(content_edit.getText().toString());
									wy_user_id.setText(userInfo.getUserId());
									
									// A URL with .gif or .GIF found past position 1 has each such
									// suffix swapped to .jpg before download, so "a/b.gif" becomes
									// "a/b.jpg".
									String murl = userInfo.getHeadImg();
									if (murl.indexOf(".gif") > 1 || murl.indexOf(".GIF") > 1) {
										murl = murl.replace(".gif", ".jpg").replace(".GIF", ".jpg");
									}
									// Fetches the poster's own avatar for the comment just posted,
									// shown through userDownFileCallback.
									userDownFile.downFile(murl, 1, true);
									content_edit.setVisibility(View.VISIBLE);
									fbpl_progressbarb.setVisibility(View.GONE);
									submit_txt.setEnabled(true);
									content_edit.setText("");
									System.out.println(jsonobj.toString());
									{
										Toast.makeText(MyImageDetailActivity.this, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
									}
									
								} else {
									content_edit.setVisibility(View.VISIBLE);
									fbpl_progressbarb.setVisibility(View.GONE);
									submit_txt.setEnabled(true);
									Toast.makeText(MyImageDetailActivity.this,jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								content_edit.setVisibility(View.VISIBLE);
								fbpl_progressbarb.setVisibility(View.GONE);
								submit_txt.setEnabled(true);
							}
						} else {
							content_edit.setVisibility(View.VISIBLE);
							fbpl_progressbarb.setVisibility(View.GONE);
							submit_txt.setEnabled(true);
							Toast.makeText(MyImageDetailActivity.this,"发表失败", Toast.LENGTH_SHORT).show();
						}

						break;
						// 点赞
					case DIANZAiNUM:
						// Like reply: "1" and "0" are the same timeout and connection-error
						// markers as for comments. On code 200 the shown count becomes the stored
						// count plus one, the button switches to its cancel label and the like
						// rows are shown.
						String result1 = (String) msg.obj;
						if (!StringUtil.isEmpty(result1)) {
							if("1".equals(result1)){
								dz_btn_txt.setEnabled(true);
								dianzai_show_linear.setVisibility(View.GONE);
								Toast.makeText(MyImageDetailActivity.this, "网络超时，点赞失败",Toast.LENGTH_SHORT).show();
								return;
							}
							if("0".equals(result1)){
								dianzai_show_linear.setVisibility(View.GONE);
								dz_btn_txt.setEnabled(true);
								Toast.makeText(MyImageDetailActivity.this, "网络连接错误，点赞失败",Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								JSONObject jsonobj = new JSONObject(result1);
								if ("200".equals(jsonobj.getString("code"))) {
									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
												.get(currentIndex);
										dianzai_num = Integer.valueOf(bean.getHouseCount())+1;
										GlobalDefiner.MyImageDetailRecomBeanList
										.get(currentIndex).setHotpoint(dianzai_num +"");
									}
									dz_btn_txt.setEnabled(true);
									dz_btn_content.setText("取消");
									dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
									if (pinlun_num == 0) {
										dianzai_txt.setText(""+ dianzai_num);
									} else {
										dianzai_txt.setText( ""+ dianzai_num);
									}
									// 点赞显示
									show_pinlun_linear.setVisibility(View.VISIBLE);
									dianzai_show_linear.setVisibility(View.VISIBLE);
									dianzai_show_linear2.setVisibility(View.VISIBLE);
									String showmsg = dianzai_userall_txt.getText().toString();
									dianzai_userall_txt.setText(showmsg);
								} else {
									dz_btn_txt.setEnabled(true);
									Toast.makeText(MyImageDetailActivity.this, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								dianzai_show_linear.setVisibility(View.GONE);
								Toast.makeText(MyImageDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
								dz_btn_txt.setEnabled(true);
								e.printStackTrace();
							}
						} else {
							dianzai_show_linear.setVisibility(View.GONE);
							dz_btn_txt.setEnabled(true);
							Toast.makeText(MyImageDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
						}
						break;
						// 取消点赞
					case DIANZAiCANCLENUM:
						// Cancel-like reply: on code 200 the count becomes the stored count minus
						// one, so 5 becomes 4, and showHid runs after that update so the like rows
						// hide once the count reaches 0.
						String result3 = (String) msg.obj;
						if (!StringUtil.isEmpty(result3)) {
							if("1".equals(result3)){
								dz_btn_txt.setEnabled(true);
								Toast.makeText(MyImageDetailActivity.this, "网络超时，取消失败",Toast.LENGTH_SHORT).show();
								return;
							}
							if("0".equals(result3)){
								dz_btn_txt.setEnabled(true);
								Toast.makeText(MyImageDetailActivity.this, "网络连接错误，取消失败",Toast.LENGTH_SHORT).show();
								return ;
							}
							try {
								JSONObject jsonobj = new JSONObject(result3);
								if ("200".equals(jsonobj.getString("code"))) {
									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
												.get(currentIndex);
										dianzai_num = Integer.valueOf(bean.getHouseCount())-1;
										GlobalDefiner.MyImageDetailRecomBeanList
										.get(currentIndex).setHotpoint(dianzai_num +"");
									}
									showHid();
									dz_btn_txt.setEnabled(true);
									dz_btn_content.setText("赞");
									dz_btn_txt.setBackgroundResource(R.drawable.faxian_ylq_xml);
									if (pinlun_num == 0) {
										dianzai_txt.setText(""+ dianzai_num);
									} else {
										dianzai_txt.setText( ""+ dianzai_num);
									}
									String showmsg = dianzai_userall_txt.getText().toString();
									dianzai_userall_txt.setText(showmsg);
								} else {
									dz_btn_txt.setEnabled(true);
									Toast.makeText(MyImageDetailActivity.this, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(MyImageDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
								dz_btn_txt.setEnabled(true);
								e.printStackTrace();
							}

						} else {
							dz_btn_txt.setEnabled(true);
							Toast.makeText(MyImageDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
						}
						break;

					// 257 carries results relayed by onAsyncTaskSuccess. With arg1 291, obj is a
					// Bitmap for iv_current; with arg1 384, obj is a reply string that is toasted,
					// and a reply containing 成功 raises the stored hotpoint by one and closes the
					// screen. With arg1 345 only the progress bar is hidden.
					case 257:
						mProBaRelativeLayout.setVisibility(View.GONE);
						if (msg.arg1 == 291) {
							iv_current.setImageBitmap((Bitmap) msg.obj);
						}

						if (msg.arg1 == 384) {
							Toast.makeText(MyImageDetailActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
							if (((String) msg.obj).contains("成功")) {
								
								if (currentIndex != -1) {
									SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
											.get(currentIndex);
									focusNum = Integer.valueOf(bean.getHotpoint())+1;
									GlobalDefiner.MyImageDetailRecomBeanList
									.get(currentIndex).setHotpoint(focusNum +"");
								}
								
								Toast.makeText(MyImageDetailActivity.this, "设置个人签名成功！", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
						break;

					// Opens the comment panel and records pinlun_txt's screen y. Both branches
					// fetch a page; when pageNo is not 1 it is reset first so the panel starts
					// from page one, and only the page-1 branch shows wy_progressbarb.
					case SHOWPINLUN:
						if (wy_pl_linear.getVisibility() != View.VISIBLE) {
							int[] location = new int[2];
							pinlun_txt.getLocationOnScreen(location);
							weiZhi = location[1];
							Log.e("weiZhi", "weiZhi is :" + weiZhi);
							wy_pl_linear.setVisibility(View.VISIBLE);
							if (1 == pageNo) {
							wy_progressbarb.setVisibility(View.VISIBLE);
							new pingLun().execute();
						} else {
							pageNo = 1;
							new pingLun().execute();
						}
						}
						break;
					// Hides the panel but keeps the loaded comments and pageNo.
					case CLOSEPINLUN:
						if (wy_pl_linear.getVisibility() == View.VISIBLE) {
							wy_progressbarb.setVisibility(View.GONE);
							wy_pl_linear.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}

				};
			};

			// 评论输入字数监听
			TextWatcher editTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Counts chars of the whole text, so a character outside the Basic
					// Multilingual Plane counts as two.
					textNum = content_edit.getText().toString().length();
					if (textNum >= maxNum) {
						Toast.makeText(MyImageDetailActivity.this, "已达上限" + maxNum + "字", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				MyErroUtil.setMyError(this);
				userInfoBean = new UserIndexInfoBean();
				
				setContentView(R.layout.my_imagedetail_act);
				context = this;
				dbService = DBService.getInstance(context);
				userInfo = dbService.selectUserInfo();
				wyplDataList = new ArrayList<WyplComments>();
				// Comments come 15 per page starting at page 1. totalCount and totalPages stay -1,
				// and updateFlag stays false, until the first page arrives, so bottom-scroll
				// paging is off until then.
				pageSize = 15;
				pageNo = 1;
				listPos = 0;
				
				totalCount = -1;
				totalPages = -1;
				isTost = true;
						
				displayWidth = 480;
				displayHeight =  800;
				myDownFile = new MyDownFile(myDownFileCallback);
				plDownFile = new MyDownFile(plDownFileCallback);
				userDownFile = new MyDownFile(userDownFileCallback);
								
				Intent intent=getIntent();
				dianzai_num = 0;
				pinlun_num = 0;
				if(intent != null){
					url=intent.getStringExtra("url");
					id = intent.getStringExtra("id");
					description = intent.getStringExtra("description");
					// The shared list is read at this index right away, so callers must fill
					// GlobalDefiner.MyImageDetailRecomBeanList and pass a valid currentIndex.
					currentIndex = expectedIndex = intent.getIntExtra("currentIndex", -1);
					SignatureShowBean bean = GlobalDefiner.MyImageDetailRecomBeanList
							.get(currentIndex);
					pinlun_num = Integer.valueOf(bean.getCommentsCount());
					dianzai_num =  Integer.valueOf(bean.getHouseCount());
					is_dianzai = intent.getStringExtra("is_dianzai");
				}
				if (GlobalDefiner.MyImageDetailRecomBeanList != null){
					
					reconmmendBeanList = GlobalDefiner.MyImageDetailRecomBeanList;
					totalIndex = reconmmendBeanList.size();
				}
				// initView must come first, because initViewData and initEvent use the views it
				// looks up; showHid then sets the row visibility from the counts.
				initView();
				initViewData();
				initEvent();
				showHid();
				// is_dianzai chooses the like button's label and background.
				if (is_dianzai.equals("false")) {
					dz_btn_txt.setEnabled(true);
					dz_btn_content.setText("赞");
					dz_btn_txt.setBackgroundResource(R.drawable.faxian_ylq_xml);
				} else {
					dz_btn_txt.setEnabled(true);
					dz_btn_content.setText("取消");
					dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
				}
				// The detector uses this activity as its listener; dispatchTouchEvent feeds it
				// every touch, so flings work over child views too.
				mGestureDetector = new GestureDetector(this);
				updateTime = (int) System.currentTimeMillis();
			}
			
			@Override
			public void onPause() {
				super.onPause();
				// StatService is told of each pause here and each resume in onResume, keeping the
				// two calls paired.
				StatService.onPause(this);
			}
			
			@Override
			public void onResume() {
				super.onResume();
				StatService.onResume(this);
			}

			public void initView() {
				// The footer inflated here is added to the comment list in initViewData.
				moreView = getLayoutInflater().inflate(R.layout.progressbar, null);
				iv_del = (TextView) findViewById(R.id.iv_del);
				dz_btn_content = (TextView) findViewById(R.id.dz_btn_content);
				iv_see_first = (TextView) findViewById(R.id.iv_see_first);
				iv_setsign = (TextView) findViewById(R.id.iv_setsign);
				iv_current = (ImageView) findViewById(R.id.iv_current);			// 显示图片
				dz_btn_txt = (LinearLayout) findViewById(R.id.dz_btn_txt);						// 点赞
				show_pinlun_linear = (LinearLayout) findViewById(R.id.show_pinlun_linear);		// 显示评论LinearLayout 				
				dianzai_show_linear = (LinearLayout) findViewById(R.id.dianzai_show_linear);	// 最新点赞列表显示
				dianzai_show_linear2 = (LinearLayout) findViewById(R.id.dianzai_show_linear2);	// 最新点赞箭头显示
				mProBaRelativeLayout = (LinearLayout) findViewById(R.id.rl_layout_progressbarb); // 进度条
				mProBarTextView = (TextView) findViewById(R.id.tv_pb);
				wy_user_img = (ImageView) findViewById(R.id.wy_user_img);
				wy_user_id = (TextView) findViewById(R.id.wy_user_id);
				wy_contect = (TextView) findViewById(R.id.wy_contect);
				// Starts invisible; initViewData makes it visible while the first picture loads.
				mProBaRelativeLayout.setVisibility(View.INVISIBLE);
				iv_back = (LinearLayout) findViewById(R.id.iv_back);
				pinlun_txt = (TextView) findViewById(R.id.pinlun_txt); // 显示评论
				dianzai_txt = (TextView) findViewById(R.id.dianzai_txt); // 显示点赞
				submit_txt = (TextView) findViewById(R.id.submit_txt);			// 发表评论
				dianzai_userall_txt = (TextView) findViewById(R.id.dianzai_userall_txt);// 点赞用户列表显示
				dz_btn_txt = (LinearLayout) findViewById(R.id.dz_btn_txt);			// 点赞
				content_edit = (EditText) findViewById(R.id.content_edit);
				wy_pl_listView = (ListView) findViewById(R.id.wy_pl_listView);
				wy_pl_linear = (LinearLayout) findViewById(R.id.wy_pl_linear);
				wy_progressbarb = (LinearLayout) findViewById(R.id.wy_progressbarb);		// 评论加载中
				fbpl_progressbarb = (RelativeLayout) findViewById(R.id.fbpl_progressbarb);	// 评论加载中
			}

			public void initViewData() {
				// shixiao(false) below disables the buttons until the first download ends, but
				// onCreate enables dz_btn_txt right after this method, so only submit and profile
				// wait.
				dz_btn_txt.setEnabled(false);
				dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
				dianzai_userall_txt.setText("");
				pinlun_txt.setText(pinlun_num + "条评论");
				if (pinlun_num == 0) {
					dianzai_txt.setText(dianzai_num+  "");
				} else {
					// With comments present the like count is written with a leading comma, so 7
					// likes show as ",7".
					dianzai_txt.setText("," + dianzai_num +"");
				}
				mProBaRelativeLayout.setVisibility(View.VISIBLE);
				// userInfoBean carries only the picture url, which the profile button passes to
				// ShowActivity.
				userInfoBean.setImageUrl(url);
				shixiao(false);
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {// 检测SDcard存在
					
					myDownFile.downFile(url, 1, false);
				} else {
					new ShowGif_Net().execute(url);
				}
				wypl_Adapter = new WangYou_PingLun_Adapter(MyImageDetailActivity.this, wyplDataList);
				// The footer is added before setAdapter and starts hidden; the list also reports
				// scrolls here for paging.
				wy_pl_listView.addFooterView(moreView);
				wy_pl_listView.setAdapter(wypl_Adapter);
				wy_pl_listView.setDivider(null);
				moreView.setVisibility(View.GONE);
				wy_pl_listView.setOnScrollListener(this);
			}

			// 初始化事件
			public void initEvent() {
				iv_back.setOnClickListener(this);
				iv_del.setOnClickListener(this);
				iv_see_first.setOnClickListener(this);
				submit_txt.setOnClickListener(this);
				dz_btn_txt.setOnClickListener(this);
				show_pinlun_linear.setOnClickListener(this);
				content_edit.addTextChangedListener(editTextWatcher);
			}

			/**
			 * 获取服务器返回的数据
			 */
			@Override
			public void onAsyncTaskSuccess(int implementCode, int type, Object data) {
				// implementCode matches the code that getBitmapByUrl (291), collectImageById (345)
				// or setPicSign (384) put in its argument array; it is passed on as arg1 of
				// message 257 or 259 so mHandler can tell the requests apart.
				mProBaRelativeLayout.setVisibility(View.INVISIBLE);
				switch (implementCode) {
				case 291:
					Message msg = mHandler.obtainMessage(257, implementCode, 0, data);
					mHandler.sendMessage(msg);
					break;
				case 345:
					//收藏图片
					String result = (String) data;
					mProBaRelativeLayout.setVisibility(View.INVISIBLE);
					if (result != null && !result.equals("")) {
						String value = JsonParse.parseToGetValue("code", result);
						String message = JsonParse.parseToGetValue("message", result);
						// For 345 the reply's code field picks arg2 200 or 0, and its message text
						// goes in obj.
						if (value.equals("200")) {
							Message msg1 = mHandler.obtainMessage(257, implementCode, 200, message);
							mHandler.sendMessage(msg1);
						} else {
							Message msg2 = mHandler.obtainMessage(257, implementCode, 0, message);
							mHandler.sendMessage(msg2);
						}
					} else {
						// An empty or null reply is reported as 259, the same as a failure.
						Message msg2 = mHandler.obtainMessage(259, implementCode, 0);
						mHandler.sendMessage(msg2);
					}
					break;
				case 384:
					String result1 = (String) data;
					mProBaRelativeLayout.setVisibility(View.INVISIBLE);
					if (result1 != null && !result1.equals("")) {
						Message msg3 = mHandler.obtainMessage(257, implementCode, 0, result1);
						mHandler.sendMessage(msg3);
					} else {
						Message msg3 = mHandler.obtainMessage(259, implementCode, 0);
						mHandler.sendMessage(msg3);
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onAsyncTaskConnectionAborted(int implementCode, int type) {
				// Reported as 258, which shows the network dialog.
				Message msg = mHandler.obtainMessage(258, implementCode, 0);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onAsyncTaskFailure(int implementCode, String error) {
				// The error text is not passed on; the handler shows a fixed dialog.
				Message msg = mHandler.obtainMessage(259, implementCode, 0);
				mHandler.sendMessage(msg);
			}

			// 按钮点击方法
			public void onClick(View v) {
				// Matches the clicked view by identity against the fields from initView; an
				// exception in any branch is printed and the click is dropped.
				try {
					if (v == iv_back) {

						finish();
					} else if (v == iv_setsign) {// 添加个人签名

						// 显示对话框
						if (mProBaRelativeLayout
								.getVisibility() != View.VISIBLE) {
							// Skipped while the progress bar is visible, so the sign dialog cannot
							// open during a load or upload.
							openDialog(this, mHandler, description);
						}
					} else if (v == iv_current) {

					} else if (v == iv_see_first) {
						// 查看个人主页
						Intent it = new Intent(MyImageDetailActivity.this, ShowActivity.class);
						Bundle bu = new Bundle();
						bu.putSerializable("userinfo", userInfoBean);
						it.putExtra("user", bu);
						it.putExtra("isshow", "1");
						startActivity(it);
					} else if (v == submit_txt) {
						// The y of pinlun_txt is stored before the comment is posted.
						int[] location = new int[2];
						pinlun_txt.getLocationOnScreen(location);
						weiZhi = location[1];
						Log.e("weiZhi", "pinlun_txt is x:" + location[0]
								+ ";y is:" + location[1]);
						toPingLun();
					} else if (v == dz_btn_txt) {

					} else if (v == show_pinlun_linear) {

						// Toggles the comment panel through mHandler so opening and closing follow
						// the same path as the other UI updates.
						if (wy_pl_linear.getVisibility() != View.VISIBLE) {
							mHandler.obtainMessage(SHOWPINLUN, 1, 0).sendToTarget();
						} else {
							mHandler.obtainMessage(CLOSEPINLUN, -1, 0).sendToTarget();
						}
					} else if (v == iv_del) {
						//  删除自己上传的图片
						mDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context,
								"信息提示", "确定删除此张图片？", new View.OnClickListener() {
									
									@Override
									public void onClick(View view) {
										if (mDialog != null) {
											mDialog.dismiss();
										}
										
										delPic();
										
									}
								}, "取消", "确定");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			/**
			 * One non-cancelable ProgressDialog is reused across calls. picId and userId are
			 * posted on a worker thread, and the reply, or an empty string if the post threw, goes
			 * to delHandler as message 111.
			 */
			private void delPic() {
				if (pd == null) {
					pd = new ProgressDialog(this);
					pd.setMessage("删除图片中，请稍后... ...");
					pd.setCancelable(false);
				}
				pd.show();
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = "";
						Map<String, String> pa = new HashMap<String, String>();
						try {
							//发送服务器
							pa.put("picId", id);
							pa.put("userId", userInfo.getUserId());
							result = HttpConnect.postHttpString(Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/delUserPic.do",
									pa);

						} catch (Exception e) {
							e.printStackTrace();
						}
						delHandler.obtainMessage(111, result).sendToTarget();
						
					}
				}).start();
				
			}

			/**
			 * On code 200 the picture is removed from the shared list at currentIndex before
			 * finish, so later readers of GlobalDefiner.MyImageDetailRecomBeanList no longer see
			 * it; other codes toast the server message, or a default when that is empty.
			 */
			private Handler delHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (pd != null) {
						pd.cancel();
					}
					try {
						String result = (String) msg.obj;
						if (result != null && !"".equals(result)) {
							JSONObject jsonobj = new JSONObject(result);
							if ("200".equals(jsonobj.getString("code"))) {
								GlobalDefiner.MyImageDetailRecomBeanList.remove(currentIndex);
								Toast.makeText(MyImageDetailActivity.this, "图片删除成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								String msgs = jsonobj.getString("message");
								if (StringUtil.isEmpty(msgs)) {
									msgs = "图片删除失败";
								}
								Toast.makeText(MyImageDetailActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MyImageDetailActivity.this, "图片删除失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MyImageDetailActivity.this, "图片删除失败", Toast.LENGTH_SHORT).show();
					}
				};
			};
			//触屏截获
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Children get the event first and the detector sees it whether or not they
				// consumed it, so a swipe across the comment list still counts as a fling.
				boolean handled = super.dispatchTouchEvent(ev);
				return mGestureDetector.onTouchEvent(ev) || handled;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				
				// e1 is the down event: moving right to left by more than 150 px sends arg1 1
				// (next picture) and left to right sends -1 (previous); vertical motion is not
				// checked.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					// Fling left
					Message msg = mHandler.obtainMessage(MSG_ON_FLING, 1, 0);
					mHandler.sendMessage(msg);
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					// Fling right
					Message msg = mHandler.obtainMessage(MSG_ON_FLING, -1, 0);
					mHandler.sendMessage(msg);
				}
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
	

			// 添加个人签名
			public void openDialog(Context context, final Handler handler,String description) {
				// Builds a dialog around dialog_picsign, prefilled with the given description. OK
				// posts MSG_SET_SIGN with the typed text to the given handler; Cancel only
				// dismisses.
				final Dialog dialog = new Dialog(MyImageDetailActivity.this, R.style.dialog2);
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = mInflater.inflate(R.layout.dialog_picsign, null);
				final EditText et_textsign = (EditText) dialogView.findViewById(R.id.et_textsign);	// 个人文字签名输入框
				et_textsign.setHint("输入文字签名（" + ContentData.maxTextLength + "字内）");
				et_textsign.setMaxLines(ContentData.maxTextLength);
				TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
				TextView tv_cancel = (TextView) dialogView
						.findViewById(R.id.tv_cancel);
				if (description != null) {
					et_textsign.setText(description);
				}
				final Dialog d = dialog;
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				d.addContentView(dialogView, params);
				d.show();
				tv_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (d != null) {
							d.dismiss();
							Message msg = handler.obtainMessage(MSG_SET_SIGN, 1, 0,
									et_textsign.getText().toString());
							handler.sendMessage(msg);
						}
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (d != null) {
							d.dismiss();

						}
					}
				});
			}

			// 加载网络上的图片
			public void getBitmapByUrl(Context context, int type, String url) {
				// Each of these three methods runs AsyncTaskExecutor with the context, the url, a
				// null slot, this activity as listener, its own code and the type; the code tells
				// onAsyncTaskSuccess which request answered.
				AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();

				Object objects[] = new Object[] { context, url, null, this,
						291, type };
				mAsyncTask.execute(objects);

			}

			public void collectImageById(Context context, int type, String url) {
				AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();

				Object objects[] = new Object[] { context, url, null, this,
						345, type };
				mAsyncTask.execute(objects);

			}

			public void setPicSign(Context context, int type, String url) {
				AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();

				Object objects[] = new Object[] { context, url, null, this,
						384, type };
				mAsyncTask.execute(objects);
			}
			

			/**
			 * Hides the progress bar and decodes the downloaded file into iv_current; if decoding
			 * throws, the file is deleted and a toast is shown, and an empty fileName toasts the
			 * same way.
			 */
			private void updateDate(String fileName, String url2) {
				
				mProBaRelativeLayout.setVisibility(View.GONE);
				if (fileName != null && !"".equals(fileName)) {
					try {
						iv_current.setImageBitmap(BitmapFactory.decodeFile(fileName));
					} catch (Exception e) {
						e.printStackTrace();
						File picture = new File(fileName);
						if (picture.exists()) {
							picture.delete();
						}
						MyMessageShow.MyToast(MyImageDetailActivity.this, "下载图片失败");
					}
				}else {
					MyMessageShow.MyToast(MyImageDetailActivity.this, "下载图片失败");
				}
				
			}

			// 发表评论
			private void toPingLun() {
				// Empty text stops here with a toast. Otherwise the input is hidden behind a
				// spinner and submit is disabled, and the post runs on a thread whose reply, or an
				// empty string on exception, returns as FABIAOPINLUN.
				final String msg = content_edit.getText().toString();
				
				if (StringUtil.isEmpty(msg)) {
					Toast.makeText(MyImageDetailActivity.this, "评论内容不能为空!",Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// userInfo is read from the database again when it was null at creation.
				if (userInfo == null)
					userInfo = dbService.selectUserInfo();

				content_edit.setVisibility(View.GONE);
				fbpl_progressbarb.setVisibility(View.VISIBLE);
				submit_txt.setEnabled(false);
				show_progress("评论中\n请稍后...");
				new Thread(new Runnable() {
					public void run() {
						String res_message = "";
						Map<String, String> pa = new HashMap<String, String>();
						try {
							pa.put("pictureId", id);
							pa.put("userId", userInfo.getUserId());
							pa.put("userImg", userInfo.getHeadImg());
							pa.put("content", msg);
							res_message = HttpConnect.postHttpString(Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/addPicComment.do",
									pa);
							System.out.println("res_message="+res_message);

						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.obtainMessage(FABIAOPINLUN, res_message).sendToTarget();
					}
				}).start();
				
			}
			
			private Dialog mProgressDialol = null;
			/**
			 * Any dialog already showing is cancelled first so only one exists; an empty msg falls
			 * back to the default comment text.
			 */
			public void show_progress(String msg) {
				if(mProgressDialol != null){
					if(mProgressDialol.isShowing()){
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
				mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, TextUtils.isEmpty(msg) ? "评论中\n请稍后..." : msg);
			}

			/**
			 * Safe to call when no dialog is open; it clears the field either way.
			 */
			public void close_progress() {
				if(mProgressDialol != null){
					if(mProgressDialol.isShowing()){
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
			}

			/**
			 * Fetches comment page pageNo of size pageSize for id. onPostExecute replaces
			 * wyplDataList on page 1 and appends otherwise, then starts an avatar download for
			 * every comment in the list, not just the new page; after page 2 of 15 that is 30
			 * downloads.
			 */
			class pingLun extends AsyncTask<String, Integer, String> {

				@Override
				protected String doInBackground(String... params) {
					String res_message = "";
					Map<String, String> pa = new HashMap<String, String>();
					try {
						pa.put("picId", id);
						pa.put("pageIndex", pageNo + "");
						pa.put("pageSize", pageSize + "");
						res_message = HttpConnect.postHttpString(Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/getCommentList.do",
								pa);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return res_message;
				}

				@Override
				protected void onPostExecute(String result) {
						super.onPostExecute(result);
						try {
							// Set first, so paging is enabled again even when the method returns
							// early.
							updateFlag = true;
							if (MyImageDetailActivity.this != null
									&& !MyImageDetailActivity.this.isFinishing()) {
								wy_progressbarb.setVisibility(View.GONE);
								moreView.setVisibility(View.GONE);
								if (!StringUtil.isEmpty(result)) {
									// On a "1" or "0" marker, or a code other than 200, pageNo
									// steps back by one so the same page is asked for on the next
									// scroll; a failing page 3 leaves pageNo at 2, and a failing
									// page 1 leaves it at 0.
									if("1".equals(result)){
										pageNo = pageNo -1;
										return;
									}
									if("0".equals(result)){
										pageNo = pageNo -1;
										return;
									}
									JSONObject jsonobj = new JSONObject(result);
									if ("200".equals(jsonobj.getString("code"))) {
										String str_data = jsonobj.optString("data");
										JSONObject jobj = new JSONObject(str_data);
										JSONArray jarr = new JSONArray(jobj.optString("commentList"));	
										totalCount = Integer.valueOf(jobj.optString("total"));
										// A total of 0 closes the panel with a toast instead of
										// showing an empty list.
										if (totalCount == 0) {
											Toast.makeText(MyImageDetailActivity.this,"该图片暂时没有评论", Toast.LENGTH_SHORT).show();
											wy_pl_linear.setVisibility(View.GONE);
											return;
										}
										totalPages = Integer.valueOf(jobj.optString("totalPages"));
										if (jarr != null && jarr.length() > 0) {
											List<WyplComments> dataList = new ArrayList<WyplComments>();
											for (int i = 0; i < jarr.length(); i++){
												JSONObject obj = jarr.getJSONObject(i); 
												
												WyplComments bean = new WyplComments();
												bean.setCity(obj.optString("city"));
												bean.setContent(obj.optString("content"));
												bean.setCreatedate(obj.optString("createdate"));
												bean.setId(obj.optString("id"));
												bean.setName(obj.optString("name"));
												bean.setPhone(obj.optString("phone"));
												bean.setPictureId(obj.optString("pictureId"));
												bean.setStatus(obj.optString("status"));
												bean.setToUserId(obj.optString("toUserId"));
												bean.setUserId(obj.optString("userId"));
												bean.setUserImg(obj.optString("userImg"));
												dataList.add(bean);
											}
											if (dataList != null && dataList.size() > 0) {
												if (1 == pageNo) {
													wyplDataList.clear();
													}
												
												wyplDataList.addAll(dataList);
												count = wyplDataList.size();
												wypl_Adapter.setData(wyplDataList);
												wypl_Adapter.notifyDataSetChanged();
												
												for (WyplComments iterable_element : wyplDataList) {
													String murl = iterable_element.getUserImg();
													// Same .gif to .jpg swap as for the poster's avatar.
													if (murl.indexOf(".gif") > 1 || murl.indexOf(".GIF") > 1) {
														murl = murl.replace(".gif", ".jpg").replace(".GIF", ".jpg");
													}
													plDownFile.downFile(murl, 1, true);
												}
												
													}
										}

									} else {
										pageNo = pageNo -1;
									}
								}

							}

							int[] location = new int[2];
							pinlun_txt.getLocationOnScreen(location);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
			
			/**
			 * Hides all count rows, then shows the comment row when pinlun_num > 0 and the like
			 * rows when dianzai_num > 0; show_pinlun_linear holds both, so with 0 comments and 3
			 * likes it shows with pinlun_txt hidden.
			 */
			private void showHid() {
				show_pinlun_linear.setVisibility(View.GONE);
				dianzai_show_linear.setVisibility(View.GONE);
				pinlun_txt.setVisibility(View.GONE);
				dianzai_show_linear2.setVisibility(View.GONE);
				if (pinlun_num > 0) {
					show_pinlun_linear.setVisibility(View.VISIBLE);
					pinlun_txt.setVisibility(View.VISIBLE);
				}
				if (dianzai_num > 0) {
					dianzai_show_linear2.setVisibility(View.VISIBLE);
					show_pinlun_linear.setVisibility(View.VISIBLE);
					dianzai_show_linear.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * Placeholder text and image for the poster while the next picture loads.
			 */
			public void setclear() {
				wy_contect.setText("加载中");
				wy_user_id.setText("加载中");
				wy_user_img.setBackgroundResource(R.drawable.no_photo);
			}

			/**
			 * Enables or disables the comment, like and profile buttons together.
			 */
			public void shixiao(boolean flag) {
				submit_txt.setEnabled(flag);
				dz_btn_txt.setEnabled(flag);
				iv_see_first.setEnabled(flag);
			}

			// 监听Scroll
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 10 rows from index 6 visible, lastItem is 15.
				lastItem = firstVisibleItem + visibleItemCount - 1; // 计算最后一条索引
			}

			/**
			 * Loads the next page only when the list is idle, the footer is visible, the previous
			 * load has finished and pageNo < totalPages. With totalPages 3 and pageNo 3, the
			 * no-more toast shows once, and isTost is reset only when a later page is requested.
			 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listPos = 0;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					listPos = view.getFirstVisiblePosition();
				}
				if (updateFlag && lastItem == count
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Log.i("xmf", "拉到最底部");
					if (pageNo < totalPages) {
						pageNo++;
						updateFlag = false;
						isTost = true;
						
						int[] location = new int[2];
						pinlun_txt.getLocationOnScreen(location);
						weiZhi = location[1];
						new pingLun().execute();
					} else {
						if(isTost){
							isTost = false;
							Toast.makeText(MyImageDetailActivity.this, "没有更多评论了",Toast.LENGTH_SHORT).show();
						}
					}

				}

			}
			
			/**
			 * Used when external storage is not mounted: downloads the picture into memory through
			 * ContentData.getPicOneDown and enables the buttons again whatever the result.
			 */
			class ShowGif_Net extends AsyncTask<String, Integer, Bitmap> {

				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmp = null;
					bitmp = ContentData.getPicOneDown(params[0]);
				return bitmp;
				
				}
				@Override
				protected void onPostExecute(Bitmap result) {
				
					super.onPostExecute(result);
					try {
					shixiao(true);
					if (result != null && !"".equals(result)) {
						mProBaRelativeLayout.setVisibility(View.GONE);
						iv_current.setImageBitmap(result);
					} else {
						mProBaRelativeLayout.setVisibility(View.GONE);
						MyMessageShow.MyToast(MyImageDetailActivity.this, "下载图片失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			}

}
