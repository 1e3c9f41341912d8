/*
 * Inflates a half-screen incoming-call card showing a stored background image or animated GIF, the
 * caller's name, number and location, and the user's head picture and sign text. The constructor
 * does all the work. A missing background path or file is reported to the CrListener as a status
 * code and ends construction early. Otherwise the views are filled and the single close button is
 * routed to the listener. Caller names come from a separate SQLite database, with the system
 * contacts provider used only when that database fails to open or query.
 */
package com.yl.axdh.ldx.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.ldx.service.CrListener;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.cr.CRMyGifView;

import java.io.File;

/***
 * 半屏的View
 */
public class HalfBgView extends LinearLayout{
	
	private Button btnClose;
	
	private ImageView mIvhalfBg;
	
	private CRMyGifView cRMyGifView;
	
	private Context mContext;
	
	/**
	 * Receives status code 3 for an empty background path, code 2 for a missing file, and close()
	 * from the button.
	 */
	private CrListener mCrListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private CircleImageView headImageView;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvGuiShuDi;
	private TextView tvSign;
	private SharePreferenceUtil sharePreference;
	/**
	 * Loaded per user from preferences under userId + "multimedia_state", defaulting to true;
	 * false skips filling the head picture and sign text.
	 */
	private boolean multimedia_state = true; //false关闭多媒体, true打开多媒体
	private ColorRingBean signBean = null;
	
	/**
	 * 半屏显示的View
	 * @param context
	 * @param user
	 * @param dbService
	 * @param cr
	 * @param callNum 通话号码
	 * @param crListener
	 */
	public HalfBgView(Context context, UserInfo user, DBService dbService,ColorRingBean cr,String callNum,CrListener crListener) {
		super(context);
		imageLoader =  ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ldx_moren_bg)
		.showImageOnFail(R.drawable.ldx_moren_bg)
		.cacheInMemory(true)
		.cacheOnDisk(false)//关闭磁盘缓存
		.displayer(new RoundedBitmapDisplayer(20))//让图片显示为圆角矩形
		.build();
		
		if(sharePreference==null){
			sharePreference = new SharePreferenceUtil(context);
		}
		multimedia_state = sharePreference.getBoolean(user.getUserId()+ "multimedia_state", true);
		
		mContext = context;
		mCrListener = crListener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.halfbg_layout, this);
		String localPath = cr.getLocalPath(); // 获取sd卡上存放背景的路径
		// Reported before any findViewById call, so nothing is filled and the close button is
		// never wired when the path is empty.
		if(TextUtils.isEmpty(localPath)&&mCrListener!=null){
			mCrListener.msgManage(3, cr);
			return;
		}
		btnClose = (Button) findViewById(R.id.btn_close);
		mIvhalfBg = (ImageView) findViewById(R.id.iv_background);
		cRMyGifView = (CRMyGifView) findViewById(R.id.gif_view);
		
		// 名片相关UI初始化
		headImageView = (CircleImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvGuiShuDi = (TextView) findViewById(R.id.tv_place);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		File file = new File(localPath);
		// Reports code 2 and stops here, leaving the close button without a listener.
		if (!file.exists()) {
			mCrListener.msgManage(2, cr);
			return;
		}
		// 图片显示
		SDFileExtension = localPath.substring(localPath.length() - 4,
				localPath.length());
		// Compares the last four characters case-sensitively, so "a.gif" plays in the GIF view
		// while "a.GIF" or "a.jpg" go to the image loader.
		if (SDFileExtension.equals(".gif")) {// 再此判断是否为.gif
			mIvhalfBg.setVisibility(GONE);
			cRMyGifView.setVisibility(VISIBLE);
			cRMyGifView.setMoiveFile(localPath);
		} else {
			mIvhalfBg.setVisibility(VISIBLE);
			cRMyGifView.setVisibility(GONE);
			imageLoader.displayImage("file:///"+localPath, mIvhalfBg,options);
		}
		
		if(!TextUtils.isEmpty(callNum)){
			String contacntName = getContactNameByNumber(context, callNum);
			if(!contacntName.equals("")){
				tvName.setText(contacntName);
			}else{
				tvName.setText("陌生人");
			}
			tvPhone.setText(callNum);
			// Only numbers longer than seven characters get a lookup, using their first seven,
			// e.g. "13900001111" gives "1390000".
			if (callNum.length()>7) {
				String shoudi = callNum.substring(0, 7);
				tvGuiShuDi.setText(Compare.getGuiShuDi(shoudi, 0));
			}else {
				tvGuiShuDi.setText("未知号码");
			}
		}else{
			tvName.setText("未知姓名");
			tvPhone.setText("未知号码");
			tvGuiShuDi.setText("");
		}

		if (multimedia_state) {
			// The type "3" record supplies the head picture path and sign text; an empty sign, or
			// no record at all, shows the fixed welcome text.
			signBean = dbService.selectColorRingByUidAndTpye(user.getUserId(), "3");// 新creat的头像 加文字
			if (signBean != null) {
				if (!TextUtils.isEmpty(signBean.getHeadPicPath())) {
					imageLoader.displayImage(signBean.getHeadPicPath(), headImageView);
				}
				if (!TextUtils.isEmpty(signBean.getHeadSign())) {
					tvSign.setText(signBean.getHeadSign());
				} else {
					tvSign.setText("欢迎使用爱秀电话");
				}
			} else {
				tvSign.setText("欢迎使用爱秀电话");
			}
		}
		
		// Reached only when both early-return checks passed, and this is the one button this card
		// wires.
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCrListener!=null){
					mCrListener.close();
				}
			}
		});
	}
	
    public HalfBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private String SDFileExtension; //背景文件的扩展名

    
    /**
     * 根据号码获取联系人名称
     * @param context
     * @param number
     * @return
     */
    public String getContactNameByNumber(Context context, String number) {
    	String contactName = getDBContactNameByNumber(number);
		// Only the "ERR" failure marker triggers the provider lookup; a database miss already
		// returns the number itself.
		if("ERR".equals(contactName)){
			contactName = number;
			Uri uri = Uri.parse("content://com.android.contacts/"+ "data/phones/filter/" + number);
			Cursor cursor = context.getContentResolver().query(uri,new String[] { Data.DISPLAY_NAME }, null, null, null);
			// A null cursor gives the unknown label; an empty cursor keeps the number as the name.
			if (cursor == null) {
				contactName = "未知";
				return contactName;
			}
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			cursor.close();
	    }
		return contactName;
	}
    
    public static String getDBContactNameByNumber(String number) {
    	SQLiteDatabase db = null;
		Cursor cursor = null;
		// Holds the number as passed, before "+86" or "86" is stripped, and is returned unchanged
		// when no row matches.
		String contactName = number;
		try{
			if(number.startsWith("+86")){
				number = number.substring(3);
			}else if(number.startsWith("86"))
				number = number.substring(2);
	        db = SQLiteDatabase.openDatabase("/data/data/com.yl.signature/databases/phonesign",
	                null, SQLiteDatabase.OPEN_READONLY);
			// Removes "+86", "86", dashes and spaces from each stored number in SQL so it can
			// equal the stripped argument.
			cursor=db.rawQuery("select name from contacts where replace(replace(replace(replace(number,'+86',''),'86',''),'-',''),' ','') = ? ",
					new String[]{number});
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
		} catch(Exception e){
			return "ERR";
		} finally {
	        if (cursor != null)
	            try {
	                cursor.close();
	            } catch (Exception ex) {
	                ;
	            }
	        if (db != null)
	            try {
	                db.close();
	            } catch (Exception ex) {
	                ;
	            }
		}
		// Reached after finally has closed the cursor and database; a failure to open or query has
		// already returned "ERR" from the catch.
		return contactName;
	}

 
}
