/*
 * Places or answers a VoIP call to the account passed in the intent. onCreate reads the account
 * extras, asks for that account's online state and registers itself as a message listener. When
 * the state reply reaches onUserState and its first entry is online, the activity dials with a
 * Base64-encoded JSON payload. The answer button is hidden when the intent carries a "call" extra;
 * otherwise it answers an incoming call. onDestroy hangs up and unregisters the listener.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.reason.UcsReason;
import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.utils.Base64;
import com.yzx.api.CallType;
import com.yzx.api.ClientType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends Activity implements MessageListener{

	private Button btn_answer;
	private List<String> list_client;
	private UserInfo user = null;
	
	private String clientAccount = "";
	private String clientPwd = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_call);
		
		btn_answer = (Button)findViewById(R.id.btn_answer);
		
		// The extra keys are spelled "clentAccount" and "clentPwd" and must match the sender's
		// keys; an absent extra leaves the field null instead of the empty default.
		clientAccount = getIntent().getStringExtra("clentAccount");
		clientPwd = getIntent().getStringExtra("clentPwd");
		
		// The reply arrives asynchronously in onUserState, which is where dialing happens.
		UCSMessage.queryUserState(ClientType.CLIENT,clientAccount);
		
		UCSMessage.addMessageListener(this);
		
		if(getIntent().hasExtra("call")){
			UCSService.isConnected();
			btn_answer.setVisibility(View.GONE);
		}else{
			btn_answer.setVisibility(View.VISIBLE);
		}
		
		btn_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UCSCall.answer("");
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Hangs up whenever the screen is destroyed, whether the call was dialed, answered or
		// never connected.
		UCSCall.hangUp("");
		UCSMessage.removeMessageListener(this);
		super.onDestroy();
	}

	@Override
	public void onDownloadAttachedProgress(String serial, String file,
			int size, int percent) {
	}

	@Override
	public void onReceiveUcsMessage(UcsReason json, UcsMessage message) {
	}


	@Override
	public void onSendFileProgress(int percent) {
	}

	@Override
	public void onSendUcsMessage(UcsReason json, UcsMessage message) {
	}

	@Override
	public void onUserState(ArrayList status) {
		//回调里面解析UcsStatus状态  判断是否在线
	    UcsStatus ucs = (UcsStatus) status.get(0);
	    if(ucs.isOnline()){
	    	JSONObject jobj = null;
			try {
				jobj = new JSONObject();
				jobj.put("callFrom","1");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	String strBase64 = null;
			try {
				// For the payload {"callFrom":"1"} this encodes the UTF-8 bytes of that JSON text.
				strBase64 = base64Encoder(jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		    UCSCall.dial(this, CallType.VOIP,clientAccount,strBase64);
	    }
	}
	/**
	 * base64编码
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String base64Encoder(String str) throws Exception {
		// getBytes("UTF8") can throw UnsupportedEncodingException, which is why the method
		// declares throws Exception.
		return new String(Base64.encode(str.getBytes("UTF8")));
	}

	public String getPhone(){
        TelephonyManager telphone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String phone = telphone.getLine1Number();
        return phone;
	}
}
