/*
 * Sends every server call as a UTF-8 form POST on a shared pool of three threads and returns the
 * outcome to the caller's Handler. Each do method only names the action and lists key/value pairs.
 * post builds the body, adds a fresh Authentication header, reads the reply and parses it as a
 * Result. The handler gets what 0 with the Result in obj only when HTTP 200 came back and the body
 * parsed. The second post overload also carries two caller ints back in arg1 and arg2.
 */
package com.yl.axdh.net.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.yl.axdh.bean.Result;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.utils.DesEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：每个方法把参数以表单POST到服务器 SERVER_URL/ishowMH/client/方法名.do，
 * 带签名头Authentication；结果以Handler返回：0 成功（obj为Result），1 失败，2 超时，3 出错
 */
public class NetManager {
	private static NetManager netManager;
	/**
	 * At most three requests run at once; further ones wait in the pool's queue, so replies can
	 * arrive out of call order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Created on first use and shared by every caller.
	 */
	public static NetManager getInstance() {
		if (netManager == null) {
			netManager = new NetManager();
		}
		return netManager;
	}

	/**
	 * 请求地址
	 */
	public static String url(String action) {
		// For action "call" this gives SERVER_URL + "/ishowMH/client/call.do".
		return Constants.Constant.SERVER_URL + "/ishowMH/client/" + action + ".do";
	}

	/**
	 * 签名头：SHA-1(appKey + 时间戳 + 解密后的appSecret)的Base64，与上传文件的签名相同
	 */
	public static String authentication() {
		String appKey = Constants.Constant.APP_KEY;
		String appSecret = Constants.Constant.APP_SECRET;
		// Fourteen digits, year down to second, in the device's local time. The same stamp is sent
		// in the header and folded into the signature.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String sign = "";
		// With no key or secret, sign stays empty but the header is still built.
		if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
			try {
				DesEncrypt desEncrypt = new DesEncrypt();
				// The secret is decrypted with this key before hashing; a decrypt or digest
				// failure also leaves sign empty.
				desEncrypt.setKey("YOUR_KEY");
				byte[] digest = MessageDigest.getInstance("SHA-1")
						.digest((appKey + timeStamp + desEncrypt.decrypt(appSecret)).getBytes());
				// NO_WRAP keeps line breaks out of the header value.
				sign = Base64.encodeToString(digest, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "Appkey=" + appKey + ";Sign=" + sign + ";timestamp=" + timeStamp + ";userId="
				+ Constants.Constant.APP_USERID;
	}

	/**
	 * @param params 参数名、参数值交替
	 */
	private void post(final String action, final Handler handler, final String... params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int what;
				Result result = null;
				HttpURLConnection conn = null;
				try {
					StringBuilder body = new StringBuilder();
					// Pairs are read two at a time, and an odd trailing name is dropped. For
					// ("phone", "1", "code", null) the body is "phone=1&code=".
					for (int i = 0; i + 1 < params.length; i += 2) {
						if (body.length() > 0) {
							body.append('&');
						}
						// Only values are URL-encoded in UTF-8; names go in as given, and a null
						// value becomes empty.
						body.append(params[i]).append('=')
								.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
					}
					// The URL comes from url(action), so every action shares one server base.
					conn = (HttpURLConnection) new URL(url(action)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					// Output must be enabled before getOutputStream, which sends the form as the
					// request body.
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					// Computed per request, so each request carries its own timestamp.
					conn.setRequestProperty("Authentication", authentication());
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					// Closing the stream finishes the body; getResponseCode then waits for the
					// server's answer.
					out.close();
					// Any HTTP status other than 200 gives what 1 with obj null, and the body is
					// not read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						what = 1;
					} else {
						// The whole body is buffered in memory before parsing.
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							bytes.write(buf, 0, n);
						}
						in.close();
						// A null parse result gives what 3, and so does an exception from parsing,
						// through the catch below.
						result = Result.parse(bytes.toString("UTF-8"));
						what = result == null ? 3 : 0;
					}
				} catch (SocketTimeoutException e) {
					what = 2;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure, from building the URL to reading the reply, reports what
					// 3.
					what = 3;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A null handler makes the call fire-and-forget.
				if (handler != null) {
					// Delivered on the handler's own looper, so a handler made on the main thread
					// is called there.
					handler.obtainMessage(what, result).sendToTarget();
				}
			}
		});
	}

	/** 手机号密码登录，密码为DES密文 */
	public void doPhoneLogin(String phone, String password, Handler handler) {
		// Values are sent as given; this method does no encryption of the password.
		post("phoneLogin", handler, "phone", phone, "password", password);
	}

	/** 获取注册验证码 */
	public void doGetIdentifyCode(String phone, Handler handler) {
		post("getIdentifyCode", handler, "phone", phone);
	}

	/** 注册（第三方登录绑定手机后也由它设置密码） */
	public void doGetRegister(String phone, String password, String code, String inviteCode, String imei,
			String channelNum, String loginType, String openid, String headimgurl, String nickname,
			Handler handler) {
		// Optional fields may be null; each null is sent as an empty value.
		post("register", handler, "phone", phone, "password", password, "code", code, "inviteCode", inviteCode,
				"imei", imei, "channelNum", channelNum, "loginType", loginType, "openid", openid, "headimgurl",
				headimgurl, "nickname", nickname);
	}

	/** 微博/微信登录：data.flag 1 已绑定（附用户信息），0 未绑定 */
	public void doLoginWechatOrSign(String openid, String loginType, Handler handler) {
		post("loginWechatOrSign", handler, "openid", openid, "loginType", loginType);
	}

	/** 第三方登录绑定手机：发验证码 */
	public void doSendCode(String phone, Handler handler) {
		post("sendCode", handler, "phone", phone);
	}

	/** 第三方登录绑定手机 */
	public void doRegisterWechatOrSign(String openid, String loginType, String phone, String code,
			Handler handler) {
		post("registerWechatOrSign", handler, "openid", openid, "loginType", loginType, "phone", phone, "code",
				code);
	}

	/** 找回密码：发验证码 */
	public void getCodeByUpdatePwd(String phone, Handler handler) {
		post("getCodeByUpdatePwd", handler, "phone", phone);
	}

	/** 找回密码：校验验证码 */
	public void doSureCode(String phone, String code, Handler handler) {
		post("sureCode", handler, "phone", phone, "code", code);
	}

	/** 找回密码：设置新密码 */
	public void doUpdatePwd(String phone, String newpwd, String renewpwd, String code, Handler handler) {
		post("updatePwd", handler, "phone", phone, "newpwd", newpwd, "renewpwd", renewpwd, "code", code);
	}

	/** 修改密码 */
	public void doEditPwd(String userId, String oldpwd, String newpwd, String renewpwd, Handler handler) {
		// All three passwords are sent as given, with no local check that the two new ones match.
		post("editPwd", handler, "userId", userId, "oldpwd", oldpwd, "newpwd", newpwd, "renewpwd", renewpwd);
	}

	/** 广告：type 0 开机广告，3 拨号盘广告 */
	public void doBannerBackgroundUrl(String type, Handler handler) {
		post("bannerBackgroundUrl", handler, "type", type);
	}

	/** 广告点击统计 */
	public void doBannerClickCount(String adId, Handler handler) {
		post("bannerClickCount", handler, "adId", adId);
	}

	/** 联系人的来电秀，numbers以逗号分隔 */
	public void doContactColorRing(String numbers, Handler handler) {
		// numbers is a single string; the caller joins the numbers with commas before calling.
		post("contactColorRing", handler, "numbers", numbers);
	}

	/** 回拨电话：服务器呼叫主叫和被叫，data.leftTime 为剩余通话秒数 */
	public void doCall(String phone, String beijiao, Handler handler) {
		post("call", handler, "phone", phone, "beijiao", beijiao);
	}

	/** 用户免费电话的来电秀图片：data.isUserCallPic 1 有（url），0 没有 */
	public void doUserCallPic(String userId, Handler handler) {
		post("userCallPic", handler, "userId", userId);
	}

	/** 新增闪信模板，提交后待审核 */
	public void doAddFlashSignal(String userId, String name, String content, Handler handler) {
		post("addFlashSignal", handler, "userId", userId, "name", name, "content", content);
	}

	/** 向被叫号码发送闪信 */
	public void sendFlashSignal(String userId, String phoneNumber, String flashMessage, String phone,
			Handler handler) {
		post("sendFlashSignal", handler, "userId", userId, "phoneNumber", phoneNumber, "flashMessage", flashMessage,
				"phone", phone);
	}

	/** 更换绑定手机：给当前绑定的手机发验证码 */
	public void getCodeByUpdatePwd1(String phone, Handler handler) {
		post("getCodeByUpdatePwd1", handler, "phone", phone);
	}

	/** 更换绑定手机：校验当前手机收到的验证码 */
	public void doSureCode1(String phone, String code, Handler handler) {
		post("sureCode1", handler, "phone", phone, "code", code);
	}

	/** 更换绑定手机：给新手机发验证码；301、401 不能发（看message） */
	public void doGetBindCode(String newphone, Handler handler) {
		// The new number goes out under key "phone", not "newphone".
		post("getBindCode", handler, "phone", newphone);
	}

	/** 更换绑定手机：data 为 phone、client、clientPwd */
	public void doBindPhone(String phone, String newphone, String code, Handler handler) {
		post("bindPhone", handler, "phone", phone, "newphone", newphone, "code", code);
	}

	/** 拉黑的用户，分页：data 为 totalPages、pageList */
	public void doBlackUserInfo(String userId, int pageNo, int pageNum, Handler handler) {
		// Page number and size are sent as decimal strings.
		post("blackUserInfo", handler, "userId", userId, "pageNo", String.valueOf(pageNo), "pageNum",
				String.valueOf(pageNum));
	}

	/** 拉黑(type 0)或取消拉黑(type 1) */
	public void doOuyuDefirend(String userId, String blackUserId, String type, Handler handler) {
		post("ouyuDefirend", handler, "userId", userId, "blackUserId", blackUserId, "type", type);
	}

	/** 主题标签：data.list，每项 id、themeClassify */
	public void doLdxThemeTag(String type, Handler handler) {
		post("ldxThemeTag", handler, "type", type);
	}

	/** 来电秀栏目（标签）列表 */
	public void doLdxLableByPage(String type, String pageNo, String pageSize, String phoneType, Handler handler) {
		// Every paging value here is already a string.
		post("ldxLableByPage", handler, "type", type, "pageNo", pageNo, "pageSize", pageSize, "phoneType", phoneType);
	}

	/** 来电秀主题分页：queryType 0 推荐，1 最新，2 最热，3 栏目（topLabelId），4 套图栏目 */
	public void doLdxCommingShowByPage(String userId, int pageNo, String pageSize, String queryThemeType,
			String queryType, String topLabelId, Handler handler) {
		// Only pageNo is an int here; pageSize and the rest are passed as strings.
		post("ldxCommingShowByPage", handler, "userId", userId, "pageNo", String.valueOf(pageNo), "pageSize",
				pageSize, "queryThemeType", queryThemeType, "queryType", queryType, "topLabelId", topLabelId);
	}

	/** 来电秀主题详情 */
	public void doLdxDetail(String userId, String themeId, Handler handler) {
		post("ldxDetail", handler, "userId", userId, "themeId", themeId);
	}

	/** 来电秀点赞，type 1 赞 */
	public void doLdxLikeNum(String userId, String themeId, String type, Handler handler) {
		post("ldxLikeNum", handler, "userId", userId, "themeId", themeId, "type", type);
	}

	/** 添加下载记录 */
	public void doLdxAddLoad(String userId, String themeId, Handler handler) {
		post("ldxAddLoad", handler, "userId", userId, "themeId", themeId);
	}

	/** 设为使用：queryType 1 视频彩铃，2 来电背景，3 来电秀 */
	public void doLdxSetUseNew(String userId, String themeId, String queryType, Handler handler) {
		post("ldxSetUseNew", handler, "userId", userId, "themeId", themeId, "queryType", queryType);
	}

	/** 取消使用，queryType同上 */
	public void doLdxSetNoUse(String userId, String themeId, String queryType, Handler handler) {
		post("ldxSetNoUse", handler, "userId", userId, "themeId", themeId, "queryType", queryType);
	}

	/** 来电的多媒体名片：data 为对方(to_)和自己(current_)的 signContent、imgUrl */
	public void doMultimediaInfo2(String phone, String toPhone, Handler handler) {
		post("multimediaInfo2", handler, "phone", phone, "toPhone", toPhone);
	}

	/**
	 * 同post，回复的Message另带arg1、arg2（如列表中的位置），供处理时找回对应的项
	 */
	private void post(String action, final Handler handler, final int arg1, final int arg2, String... params) {
		// The reply is relayed through a handler on the caller's looper, so handler must not be
		// null here, unlike in the plain post.
		post(action, new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(android.os.Message m) {
				// what and obj are kept; arg1 and arg2 are the values captured at call time.
				handler.obtainMessage(m.what, arg1, arg2, m.obj).sendToTarget();
			}
		}, params);
	}

	/** 用户详情：data.userDetail，含与当前用户的关系（isFocus、isFans、isBlack、friendlevel） */
	public void doToUserDetail(String userId, String toUserId, Handler handler) {
		post("toUserDetail", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 关注：data.isFriend 关注后是否互为好友；701 已是通话好友 */
	public void doOuyuAddGunzhu(String userId, String toUserId, Handler handler) {
		// A 701 reply arrives with what 0 like any parsed reply; the caller tells it apart by
		// code.
		post("ouyuAddGunzhu", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 取消关注 */
	public void doOuyuDeleteGunzhu(String userId, String toUserId, Handler handler) {
		post("ouyuDeleteGunzhu", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 关注（type "1"）或粉丝列表，分页：data.totalPages、data.users */
	public void doFanInfo(String userId, String type, int pageNo, int pageNum, Handler handler) {
		// type is a string; pageNo and pageNum are converted from ints.
		post("fanInfo", handler, "userId", userId, "type", type, "pageNo", String.valueOf(pageNo), "pageNum",
				String.valueOf(pageNum));
	}

	/** 好友等级：data.friendLevel（0 通话好友，1 普通好友，2 陌生人），data.user2 对方的年龄性别 */
	public void doIsFriend(String userId, String toUserId, Handler handler) {
		post("isFriend", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 接受对方的通话申请，双方成为通话好友 */
	public void doAccept(String userId, String toUserId, Handler handler) {
		post("accept", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 申请通话，附开场话题 */
	public void doSendapply(String userId, String toUserId, String topic, Handler handler) {
		post("sendapply", handler, "userId", userId, "toUserId", toUserId, "topic", topic);
	}

	/** 解除通话权限 */
	public void doDeltetauth(String userId, String toUserId, Handler handler) {
		post("deltetauth", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 解除好友关系 */
	public void doDeletefriend(String userId, String toUserId, Handler handler) {
		post("deletefriend", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 举报：type 举报对象的类型，content 原因 */
	public void doReport(String userId, String toUserId, String type, String content, Handler handler) {
		post("report", handler, "userId", userId, "toUserId", toUserId, "type", type, "content", content);
	}

	/** 修改个人资料（标签以逗号分隔） */
	public void doUpdateUserInfo(String userId, String nickname, String sex, String birthday, String description,
			String emotion, String job, String nativePlace, String liveArea, String userLabel, Handler handler) {
		// Every field is sent on each call, so a caller changing one field passes the others
		// unchanged, as CommonEditDialog does.
		post("updateUserInfo", handler, "userId", userId, "nickname", nickname, "sex", sex, "birthday", birthday,
				"description", description, "emotion", emotion, "job", job, "nativePlace", nativePlace, "liveArea",
				liveArea, "userLabel", userLabel);
	}

	/** 朋友圈点赞，回复的arg1为position */
	public void doZan(String userId, String friendCircleId, Integer position, Handler handler) {
		// position is unboxed to pick the arg overload; a null position throws on the calling
		// thread before anything is queued.
		post("zan", handler, position, 0, "userId", userId, "friendCircleId", friendCircleId);
	}

	/** 随大牛投票：content 所选的选项，index 0 选项一、1 选项二；回复的arg1为position，arg2为index */
	public void doSDLTp(String userId, String friendCircleId, String content, int position, int index,
			Handler handler) {
		// Replies come back with arg1 = position and arg2 = index, which FollowFragment uses to
		// find the row and the option.
		post("sDLTp", handler, position, index, "userId", userId, "friendCircleId", friendCircleId, "content",
				content);
	}

	/** 话题列表，按标题搜索，分页：data.totalPages、data.topicList */
	public void doTopicListInfo(int pageIndex, String pageSize, String title, Handler handler) {
		// This action names its page parameter pageIndex rather than pageNo.
		post("topicListInfo", handler, "pageIndex", String.valueOf(pageIndex), "pageSize", pageSize, "title", title);
	}

	/** 一条朋友圈的全部点赞：data.list */
	public void doAllLikeInfo(String circleFriendId, Handler handler) {
		// The key here is circleFriendId, while the other circle actions send friendCircleId.
		post("allLikeInfo", handler, "circleFriendId", circleFriendId);
	}

	/** 某用户的朋友圈：data.list */
	public void doUserFriendCircle(String userId, String toUserId, Handler handler) {
		post("userFriendCircle", handler, "userId", userId, "toUserId", toUserId);
	}

	/** 删除自己的朋友圈 */
	public void doDeleteFriendCircle(String userId, String friendCircleId, Handler handler) {
		post("deleteFriendCircle", handler, "userId", userId, "friendCircleId", friendCircleId);
	}

	/** 一条朋友圈的详情（含评论） */
	public void doFriendCircleDetail(String userId, String friendCircleId, Handler handler) {
		post("friendCircleDetail", handler, "userId", userId, "friendCircleId", friendCircleId);
	}

	/** 评论朋友圈 */
	public void doCommentFriendCircle(String userId, String friendCircleId, String content, Handler handler) {
		post("commentFriendCircle", handler, "userId", userId, "friendCircleId", friendCircleId, "content", content);
	}

	/** 话题下的朋友圈：data.list */
	public void doTopicFriendCircle(String userId, String topicId, Handler handler) {
		post("topicFriendCircle", handler, "userId", userId, "topicId", topicId);
	}

	/** 广场：type "0" 朋友圈（聊），"1" 随大牛（投票）；data.list */
	public void doGuangChangList(String userId, String type, Handler handler) {
		// FriendCircleFragment passes "0" and FollowFragment passes "1"; both read the reply's
		// list with FriendCircle.listOf.
		post("guangChangList", handler, "userId", userId, "type", type);
	}

	/** 设计师列表分页 */
	public void doLdxDesignerByPage(String userId, int pageNo, String pageSize, Handler handler) {
		post("ldxDesignerByPage", handler, "userId", userId, "pageNo", String.valueOf(pageNo), "pageSize", pageSize);
	}

	/** 设计师作品分页，picType 1 全景，2 半屏 */
	public void doDesignerThemeInfo(String designerUserId, int pageNo, String pageSize, String picType,
			Handler handler) {
		post("designerThemeInfo", handler, "designerUserId", designerUserId, "pageNo", String.valueOf(pageNo),
				"pageSize", pageSize, "picType", picType);
	}

	/** 我的来电秀分页：queryType 1 视频，2 背景（picType 2 半屏，1 全屏） */
	public void doMyLdxInfo(String userId, String queryType, String picType, int pageNo, String pageSize,
			Handler handler) {
		// The form order follows the argument order, with pageNo converted from an int.
		post("myLdxInfo", handler, "userId", userId, "queryType", queryType, "picType", picType, "pageNo",
				String.valueOf(pageNo), "pageSize", pageSize);
	}

	/** 删除我的来电秀 */
	public void doDeleteMyLdx(String userId, String themeId, Handler handler) {
		post("deleteMyLdx", handler, "userId", userId, "themeId", themeId);
	}

	/** 通话签名 */
	public void doMultimediaUserSign(String phone, String sign, Handler handler) {
		post("multimediaUserSign", handler, "phone", phone, "sign", sign);
	}

	/** 购买来电秀主题：trade为已支付的交易号 */
	public void doLdxOrder(String userId, String themeId, String trade, Handler handler) {
		// trade is forwarded as given; no payment happens in this call.
		post("ldxOrder", handler, "userId", userId, "themeId", themeId, "trade", trade);
	}

	/** 购买套图：trade为已支付的交易号 */
	public void doMapBgOrder(String userId, String saraPictureId, String trade, Handler handler) {
		post("mapBgOrder", handler, "userId", userId, "saraPictureId", saraPictureId, "trade", trade);
	}

	/** 自己的完整资料（进入个人资料设置前取） */
	public void doUserInfoByAccount(String userId, Handler handler) {
		post("userInfoByAccount", handler, "userId", userId);
	}

	/** 每日任务：data 为数组，每项 taskType（1-8）、result（"0" 未完成） */
	public void doDailyTask(String userId, Handler handler) {
		post("dailyTask", handler, "userId", userId);
	}

	/** 版本检查：200 有新版本（data 为 fileName、fileURL），401 已是最新（看message） */
	public void doCheckVersion(String version, Handler handler) {
		// A 401 still arrives as what 0; the caller must check the Result code to tell it apart
		// from 200.
		post("checkVersion", handler, "version", version);
	}

	/** 秀币提现申请，code 为绑定手机收到的验证码 */
	public void doWithdrawalShowb(String userId, String code, String alipayAccount, String price, String txShowb,
			String realName, Handler handler) {
		// All amounts travel as strings, exactly as the caller formats them.
		post("withdrawalShowb", handler, "userId", userId, "code", code, "alipayAccount", alipayAccount, "price",
				price, "txShowb", txShowb, "realName", realName);
	}

	/** 意见反馈记录：data.feedlist */
	public void doFeedbackRecord(String userId, Handler handler) {
		post("feedbackRecord", handler, "userId", userId);
	}

	/** 提交意见反馈 */
	public void doAddFeedback(String userId, String feedback, Handler handler) {
		post("addFeedback", handler, "userId", userId, "feedback", feedback);
	}

	/** 删除声音签名 */
	public void doDeleteVoice(String userId, String voicePath, Handler handler) {
		post("deleteVoice", handler, "userId", userId, "voicePath", voicePath);
	}

	/** 可购买的套餐：type showb 秀币、time 通话时长、month 包月；data.list，每项 id、name、price */
	public void doPacks(String type, Handler handler) {
		post("packs", handler, "type", type);
	}

	/** 购买套餐，trade 为支付的交易号 */
	public void doBuyPack(String userId, String packId, String trade, Handler handler) {
		post("buyPack", handler, "userId", userId, "packId", packId, "trade", trade);
	}

	/** 秀币明细：data.list，每项 title、showb、time */
	public void doShowbDetail(String userId, Handler handler) {
		post("showbDetail", handler, "userId", userId);
	}
}
