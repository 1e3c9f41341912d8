/*
 * Watches outgoing-call and phone-state broadcasts. It records the dialled number, hangs up
 * ringing calls from blacklisted numbers, and forwards ringing, off-hook and idle states to
 * CRService and PhoneStateService when the user's preference allows. callOutPhoneNum is a static
 * shared across broadcasts: it is set by the outgoing-call action or by ringing, and read again at
 * idle. When a call ends, the number in Constants.Constant.CALL_OUT_PHONE_NUM is sent a flash
 * message through SendFlashUtils unless Constants.Constant.IS_APP_SENDED is set. Any exception in
 * onReceive is only printed.
 */
package com.yl.axdh.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovocw.common.useful.StringUtil;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.ldx.service.CRService;
import com.yl.axdh.service.PhoneStateService;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;

/** 监听系统所有来电响铃 */
@SuppressLint("SimpleDateFormat")
public class PhoneStateReceiver extends BroadcastReceiver{
	// 来电响铃
	public static final int COMENUM = 1002;
	// 电话状态为空闲状态
	public static final int ENDNUM = 1003;
	/**
	 * Static so the number from an outgoing-call or ringing broadcast survives to the later idle
	 * broadcast, which arrives in a separate onReceive call. Ringing overwrites it, with null if
	 * the number extra is absent, and nothing here clears it.
	 */
	public static String			callOutPhoneNum = null;
	public static String lastTelNum = "";
	public static int				minTime		= 5;
	public static final int CALLING = 1004 ; 	//正在通话
	private DBService dbService;
	private UserInfo user;                       //用户信息
	private SharePreferenceUtil sharePreference;
	private String				TAGG		= "phone_status";
	private long cTime=-1;
	/**
	 * Set at the start of each onReceive so isBlackList and endCall, which take no context, can
	 * reach system services and the database.
	 */
	private Context context ; 
	@Override
	public void onReceive(Context context, Intent intent){
		Log.i(TAGG, "电话监听开始");
		try{
			this.context=context;
	        // Only a non-empty dialled number overwrites the shared CALL_OUT_PHONE_NUM, so an
	        // empty extra keeps any previous value.
	        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {  
	        	callOutPhoneNum=intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); 
	        	if(!TextUtils.isEmpty(callOutPhoneNum)){
	        		Constants.Constant.CALL_OUT_PHONE_NUM = callOutPhoneNum ;
	        	}
	        	Log.i(TAGG, "播出电话 ： " + callOutPhoneNum + " -- TelephonyManager.ACTION_NEW_OUTGOING_CALL");  
	        }else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){  
	        	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
	        	// The call state is queried from TelephonyManager for each comparison rather than
	        	// read from the broadcast's state extra.
	        	if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE){
	        		// After the call ends, only the stored outgoing number is cleared when the last number is blacklisted.
	        		// Otherwise a flash is sent only if the app did not place the call, and both
	        		// shared flags are cleared whether or not it is sent.
	        		if(TextUtils.isEmpty(callOutPhoneNum)||!isBlackList(callOutPhoneNum))
	        		{
						if(!TextUtils.isEmpty(Constants.Constant.CALL_OUT_PHONE_NUM)){
							//如果不是爱秀拨打的则发闪信
							if(!Constants.Constant.IS_APP_SENDED){
								new SendFlashUtils(context).sendFlash(context,Constants.Constant.CALL_OUT_PHONE_NUM);
							}
							Constants.Constant.IS_APP_SENDED=false;
							Constants.Constant.CALL_OUT_PHONE_NUM=null;
						}
						// Forwards ENDNUM with the last number this receiver saw, whether incoming
						// or outgoing.
						started(context, ENDNUM, callOutPhoneNum);
						Constants.Constant.NEED_LOAD_AD = true;
						Log.i(TAGG, "挂断电话 ： " + callOutPhoneNum + "" +
								" -- TelephonyManager.CALL_STATE_IDLE --- telephonyManager"+telephonyManager.getDataState());
						Constants.Constant.CALL_OUT_PHONE_NUM=null;
					}else{
						Constants.Constant.CALL_OUT_PHONE_NUM=null;
					}
	        	}else if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING){
					callOutPhoneNum=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					// A blacklisted caller is hung up and neither forwarded nor announced. A
					// hidden (empty) number is never checked against the blacklist.
					if(!TextUtils.isEmpty(callOutPhoneNum)&&(isBlackList(callOutPhoneNum))){
						endCall();
					}else{
						started(context, COMENUM, callOutPhoneNum);
						Log.i(TAGG, "来电监听 ： " + callOutPhoneNum + "" +
								" -- TelephonyManager.CALL_STATE_RINGING");
						Intent receiver = new Intent("com.yl.in.call.action");
						context.sendBroadcast(receiver);
					}
	        	}else if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
					Log.i(TAGG, "来电监听 ：正在通话 " + callOutPhoneNum + "" +
							" -- TelephonyManager.CALL_STATE_OFFHOOK");
					// Off-hook does not re-read the number, so the value from the preceding
					// outgoing or ringing broadcast is passed on.
					started(context,CALLING,callOutPhoneNum);
				}  
	        } 
		} catch (Exception e)
		{
			e.printStackTrace();
		}  
	}

	/**
	 * Reloaded from preferences in started on every call, so this initial true is only a default.
	 */
	private boolean b_isstart_ldx = true;

	/**
	 * Resolves the user from the cache or the database on every call and does nothing without one.
	 * The per-user b_isstart_ldx preference, default true, gates forwarding. When it is on, the
	 * same numtype and callOutPhoneNum extras go to CRService and, through a copy of the intent,
	 * to PhoneStateService.
	 */
	private void started(Context context, int numType, String telNum)
	{

		sharePreference = new SharePreferenceUtil(context);
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}

		if (user != null) {
			b_isstart_ldx = sharePreference.getBoolean(user.getUserId()+"b_isstart_ldx",true);

			if (b_isstart_ldx) {
				if(!StringUtil.isEmpty(telNum))
				{
					// Normalised only when non-empty; an empty or null number is passed on
					// unchanged.
					telNum = checkPhnoeNum(telNum);
				}

				Intent phoneintent = new Intent(context, CRService.class);

				phoneintent.putExtra("numtype", numType);
				phoneintent.putExtra("callOutPhoneNum",telNum);
				context.startService(phoneintent);
				// 在用的主题的来去电界面
				context.startService(new Intent(phoneintent).setClass(context, PhoneStateService.class));
			}
		}

	}

	/**
	 * Strips dashes, spaces and plus signs, then one leading 86, then one leading 17951 or 12593,
	 * in that order. For example, "+86 17951 138-0000-0000" becomes "861795113800000000", then
	 * "1795113800000000", then "13800000000". Null or empty input is returned as given.
	 */
	public static String checkPhnoeNum(String forPhoneNum)
	{
		try {
			if (forPhoneNum != null && !"".equals(forPhoneNum)) {
				forPhoneNum = forPhoneNum.replace("-", "").replace(" ", "").replace("+", "");
				if (forPhoneNum.startsWith("86")) {
					forPhoneNum = forPhoneNum.substring(2);
				}

				// 去掉IP拨号前缀
				if (forPhoneNum.startsWith("17951")  || forPhoneNum.startsWith("12593")) {
					forPhoneNum = forPhoneNum.substring(5,forPhoneNum.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return forPhoneNum;
	}


	 /**
	  * A number counts as blacklisted when selectBlackList returns a row for the exact string
	  * given. That string is the number as received in the broadcast, without checkPhnoeNum
	  * normalisation.
	  */
	 private boolean isBlackList(String phoneNumber)
	 {
		 dbService = DBService.getInstance(context);
		BlackListBean bean =  dbService.selectBlackList(phoneNumber);
		 return bean != null;
	}

	/**
	 * The platform's ITelephony has no endCall any more, so the call is ended through TelecomManager.
	 * Any failure is only printed, and the call is left as it is.
	 */
	private void endCall()
	{
		try {
			//挂断电话
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
