/*
 * Inflates a full-screen incoming-call card showing a stored background image or animated GIF, the
 * caller's name, number and location, and the user's head picture and sign text. All of the work
 * runs in the constructor. If the background path is missing, it reports a status code to the
 * CrListener and stops early. Otherwise it fills the views and routes the close, hang-up and
 * answer buttons to that same listener. Names come from getContactNameByNumber, which tries a
 * separate SQLite database first and uses the system contacts provider only when that database
 * cannot be read.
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

public class FullBgView extends LinearLayout{
	
	private Button btnClose;
	
	private ImageView mIvhalfBg;
	
	private CRMyGifView cRMyGifView;
	
	private Context mContext;
	
	private CrListener mCrListener;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleImageView headImageView;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvGuiShuDi;
	private TextView tvSign;
	private Button btnGuaDuan;
	private Button btnJieTing;
	private SharePreferenceUtil sharePreference;
	/**
	 * Read in the constructor under the key userId + "multimedia_state"; when false, the head
	 * picture and sign text stay as the layout defines them.
	 */
	private boolean multimedia_state = true; //false关闭多媒体, true打开多媒体
	private ColorRingBean signBean = null;
	
	/**
	 * 全屏显示的View
	 * @param context
	 * @param user
	 * @param dbService
	 * @param cr
	 * @param callNum 通话号码
	 * @param crListener
	 */
	public FullBgView(Context context, UserInfo user, DBService dbService, ColorRingBean cr,String callNum, CrListener crListener) {
		super(context);
		// The background and the head picture both load through this shared ImageLoader; the
		// options show the default background drawable when the URI is empty or loading fails.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ldx_moren_bg)
		.showImageOnFail(R.drawable.ldx_moren_bg)
		.cacheInMemory(true)
		.cacheOnDisk(false)//关闭磁盘缓存
		.build();
		
		if(sharePreference==null){
			sharePreference = new SharePreferenceUtil(context);
		}
		multimedia_state = sharePreference.getBoolean(user.getUserId()+"multimedia_state", true);
		mContext = context;
		
		mCrListener = crListener;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.fullbg_layout, this);
		
		String localPath = cr.getLocalPath(); // 获取sd卡上存放背景的路径
		// An empty path is reported as code 3 before any child view is looked up, so none of the
		// buttons get listeners in this case.
		if(TextUtils.isEmpty(localPath)&&mCrListener!=null){
			mCrListener.msgManage(3, cr);
			return;
		}
		
		btnClose = (Button) findViewById(R.id.btn_close);
		
		mIvhalfBg = (ImageView) findViewById(R.id.iv_background);
		
		cRMyGifView = (CRMyGifView) findViewById(R.id.gif_view);
		

		// 名片的显示
		headImageView = (CircleImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvGuiShuDi = (TextView) findViewById(R.id.tv_place);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		btnGuaDuan = (Button) findViewById(R.id.btn_guanduan);
		btnJieTing = (Button) findViewById(R.id.btn_jieting);

		File file = new File(localPath);
		// A path naming no existing file is reported as code 2, and the constructor returns before
		// the views are filled or the buttons wired.
		if (!file.exists()) {
			mCrListener.msgManage(2, cr);
			return;
		}
		// 图片的显示
		SDFileExtension = localPath.substring(localPath.length() - 4,localPath.length());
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
			// The first seven characters go to the location lookup, e.g. "13812345678" becomes
			// "1381234"; numbers of seven characters or fewer show the unknown-number label.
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
			// Type "3" selects the user's record that carries the head picture path and sign text;
			// the head picture is loaded without the options above, so it has no fallback
			// drawable.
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
		
		// 关闭的监听
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCrListener != null){
					mCrListener.close();
				}
			}
		});
		
		// 挂断监听
		btnGuaDuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCrListener != null){
					mCrListener.guaDuan();
				}
			}
		});
		
		// 接听监听
		btnJieTing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCrListener != null){
					mCrListener.jieTing();
				}
			}
		});

	}
	
    public FullBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String SDFileExtension;

    /**
     * 根据号码获取联系人名称
     * @param context
     * @param number
     * @return
     */
    public String getContactNameByNumber(Context context, String number) {
	   	// "ERR" means the private database could not be opened or queried. Any other result is
	   	// returned as is, including the unchanged number when no row matched.
	   	String contactName = getDBContactNameByNumber(number);
		if("ERR".equals(contactName)){
			contactName = number;
			// Because the name starts out as the number, a provider query with no match still
			// returns the number; only a null cursor gives the unknown label.
			Uri uri = Uri.parse("content://com.android.contacts/"+ "data/phones/filter/" + number);
			Cursor cursor = context.getContentResolver().query(uri,new String[] { Data.DISPLAY_NAME }, null, null, null);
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
		// Set before the prefix is stripped, so a miss returns the number exactly as passed, e.g.
		// "+8613812345678" rather than "13812345678".
		String contactName = number;
		try{
			if(number.startsWith("+86")){
				number = number.substring(3);
			}else if(number.startsWith("86"))
				number = number.substring(2);
	        db = SQLiteDatabase.openDatabase("/data/data/com.yl.signature/databases/phonesign",
	                null, SQLiteDatabase.OPEN_READONLY);
			// Prefixes, dashes and spaces are removed from stored numbers inside SQL so they can
			// equal the stripped argument, e.g. "138-1234-5678" matches "13812345678".
			cursor=db.rawQuery("select name from contacts where replace(replace(replace(replace(number,'+86',''),'86',''),'-',''),' ','') = ? ",
					new String[]{number});
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			// The finally block still runs after this return, closing the cursor and database and
			// ignoring any error from closing.
			return contactName;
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
	}
    
}
