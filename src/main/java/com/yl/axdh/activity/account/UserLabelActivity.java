/*
 * Lets the user pick up to three interest labels, shows them as colored removable chips, and
 * returns them to the caller. onCreate fills the three slots from the incoming "label" extra and
 * builds a chip for each filled slot, while initData fills a second area with eight random
 * suggestions. Tapping a suggestion, or confirming the custom-entry dialog, goes through addLabel,
 * which fills the first free slot and appends a chip. Tapping a chip goes through deleteLabel,
 * which shifts later slots down and recolors the chips by position. Chip order in view_wordwrap
 * must match slot order in str_label_show.
 */
package com.yl.axdh.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.utils.WordWrapView;
import com.yl.axdh.view.ClearEditText;

import java.util.Random;

public class UserLabelActivity extends BaseAccountActivity implements OnClickListener{
	
	private Context context;
	private LinearLayout ll_one_line;
	private LinearLayout ll_two_line;
	private LinearLayout ll_two_add_label;
	private WordWrapView view_wordwrap,view_wordwrap_moren;
	
	private String [] label_strs_start;
	/**
	 * Eight suggestion texts chosen by initData; replaced with a fresh array when the user asks
	 * for a new batch.
	 */
	private String[] str_label_moren = new String[8];
	/**
	 * The three chosen labels by slot, where an empty string marks a free slot; addLabel and
	 * deleteLabel keep filled slots packed at the front. The slot index also sets the chip color:
	 * 0 pink, 1 green, 2 orange.
	 */
	private String[] str_label_show = new String[3];
	
	private TextView tv_replace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_setting_label);
		// Registers with APP's activity list; onDestroy removes it again.
		APP.getInstance().addActivity(this);
		context = this;
		initView();
		initTitle("添加标签");
		
		// Start with all slots as empty strings so the equals checks in addLabel and deleteLabel
		// see strings rather than null.
		str_label_show[0] = "";
		str_label_show[1] = "";
		str_label_show[2] = "";
		
		initData();
		
		// The caller may pass its current labels; the code reads indices 0 to 2, so a passed array
		// is expected to hold at least three entries.
		label_strs_start = getIntent().getStringArrayExtra("label");
		if(label_strs_start != null){
			if(label_strs_start[0].equals("")&&label_strs_start[1].equals("")&&label_strs_start[2].equals("")){
				ll_one_line.setVisibility(View.VISIBLE);
				ll_two_line.setVisibility(View.GONE);
			}else{
				// From here str_label_show refers to the array returned for the extra, so later
				// edits write into that array.
				str_label_show = label_strs_start;
				ll_one_line.setVisibility(View.GONE);
				ll_two_line.setVisibility(View.VISIBLE);
				for(int i=0; i<str_label_show.length; i++){
					if(str_label_show[i] != null && !TextUtils.isEmpty(str_label_show[i])){
						final TextView textview = new TextView(UserLabelActivity.this);
						// Two trailing spaces separate the text from the delete icon; deleteLabel
						// trims them off before comparing the text with the slots.
						textview.setText(str_label_show[i]+"  ");
						textview.setTextSize(12);
						
						Drawable drawable = null;
						
						//手动设置文字颜色
						if(i==0){
							textview.setBackgroundResource(R.drawable.shape_btn_label_pink);
							textview.setTextColor(Color.parseColor("#ff6262"));
							drawable = getResources().getDrawable(R.drawable.label_delete_pink_icon);
						}else if(i==1){
							textview.setBackgroundResource(R.drawable.shape_btn_label_green);
							textview.setTextColor(Color.parseColor("#00ce27"));
							drawable = getResources().getDrawable(R.drawable.label_delete_green_icon);
						}else if(i==2){
							textview.setBackgroundResource(R.drawable.shape_btn_label_orange);
							textview.setTextColor(Color.parseColor("#ff9500"));
							drawable = getResources().getDrawable(R.drawable.label_delete_orange_icon);
						}
						
						//放在右边
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						textview.setCompoundDrawables(null,null,drawable,null);
						
						//删除标签点击事件
						textview.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								deleteLabel(textview);
							}
						});
						//放进容器
						view_wordwrap.addView(textview);
					}
				}
			}
		}else{
			// No extra was passed, so the empty prompt is shown instead of the chip area.
			ll_one_line.setVisibility(View.VISIBLE);
			ll_two_line.setVisibility(View.GONE);
		}
	}
	
	public void initView(){
		ll_one_line = (LinearLayout) findViewById(R.id.ll_one_line);
		ll_two_line = (LinearLayout) findViewById(R.id.ll_two_line);
		ll_two_add_label = (LinearLayout) findViewById(R.id.ll_two_add_label);
		tv_replace = (TextView) findViewById(R.id.tv_replace);
		
		ll_one_line.setOnClickListener(this);
		ll_two_add_label.setOnClickListener(this);
		tv_replace.setOnClickListener(this);
		
		view_wordwrap = (WordWrapView) findViewById(R.id.view_wordwrap);
		view_wordwrap_moren = (WordWrapView) findViewById(R.id.view_wordwrap_moren);
	}
	
	/**
	 * Pool of suggestion texts that initData draws from.
	 */
	public String [] str_labels = {"美食","美妆","时装秀","聊天","淘宝控","福州生活","冷笑话","韩剧"
			,"思考","多愁善感","瘦身","瑜伽","80后的尾巴","香港生活","跑步","蓝色调调","开心","90后","设计师","哈尔滨生活双子女"
			,"哈哈","魔兽世界","诗词","登山","星星","钓鱼","服装设计","宅男低调","我就是我","四川生活","懒人",
			"旅游爱好者","减肥","健身","爱幻想","随性淡定","微博控","拍照","博客","书","电脑","游戏","吃货","小说","篮球","幽默","搞笑神经病","单身求解救","外貌协会"
			,"文艺青年","身影控","深夜私房话","交换秘密腐女","学习党","动漫迷","二次元","大叔控","吃吃货"
			,"听歌看电影","LOL","COSPLAY","IT男工科女","猫咪","巧克力","唱Ｋ","古典音乐","火影"
			,"９０后非脑残","跳舞狂神经大条","音痴","装bility","自由世界","科学家","股票","八卦","抗日战争"
			,"美剧重口味","死神","高尔夫","幂幂","东莞生活","情绪化","逢人配","老王","恐怖片潮人","暮光之城"
			,"正太控","萝莉控","大妈控","爷爷控","海绵宝宝","志愿者","考研中南京生活","睡觉睡到自然醒"
			,"热爱生活","写作","语录","芈月Fans","世界杯","抖腿取暖","丧心病狂","圣诞爷爷","爱金星","呼叫中心","培训","麦霸","你妹控","寻仙控","熊猫控","袜子控"
			,"变态控","文章控","大龄青年","桌游逛论坛","月光族","乐活族","往死里宅","购物狂","坐等猿粪","手机控","果粉Justin","Jolin","MJ粉"
			,"尊迷","锋蜜","数码控","国货控","菌丝","京粉","可爱多","薇迷","玉米","哥哥","宏迷本山迷","纲丝"
			,"彪马控","Nokia迷","凉粉","好好先生","星际之门","达芬奇","霍金","MOP","UFOUSO伪装者",
			"拉风老年","美腿","游泳","真实","此处省略N个字","爱坦荡","IU","主要看气质"	};
	
	public void initData(){
		Random rand = new Random();

		// nextInt(length) yields 0 to length-1 and each draw is independent, so the same text can
		// appear more than once in a batch of eight.
		for(int i=0; i<8; i++){
			String content = str_labels[rand.nextInt(str_labels.length)].toString();
			str_label_moren[i] = content;
		}
		
		for(int j=0; j<8; j++){
			final TextView textview = new TextView(UserLabelActivity.this);
			textview.setText(str_label_moren[j]);
			textview.setTextColor(Color.parseColor("#bebfca"));
			textview.setTextSize(12);
			textview.setBackgroundResource(R.drawable.shape_btn_label);
			
			textview.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String labeltext = textview.getText().toString().trim();
					addLabel(labeltext);
				}
			});
			
			view_wordwrap_moren.addView(textview);
		}
	}

	/**
	 * 把标签变成点击
	 * @param labeltext 标签名称
	 */
	private void addLabel(String labeltext) {
		// All three slots are filled, so nothing is added and only the limit toast is shown.
		if(str_label_show[0] != null && !str_label_show[0].equals("") && 
				str_label_show[1] != null && !str_label_show[1].equals("") &&
				str_label_show[2] != null && !str_label_show[2].equals("")){
			Toast.makeText(context, "最多可以添加3个兴趣标签", Toast.LENGTH_SHORT).show();
		}else{
			//判断数组是否重复元素
			int state = 0;
			if(str_label_show.length > 0){
				for(int j=0; j<str_label_show.length; j++){
					if(str_label_show[j] == null){
						continue;
					}
					if(str_label_show[j].equals(labeltext)){
						state = -1;
					}
				}
			}
			
			if(state == -1){
				Toast.makeText(context, "您已添加过该标签", Toast.LENGTH_SHORT).show();
				return;
			}else{
				//显示其他的
				ll_one_line.setVisibility(View.GONE);
				ll_two_line.setVisibility(View.VISIBLE);
				
				final TextView textView = new TextView(context);
				textView.setTextSize(12);
				
				Drawable drawable = null;
				
				// Picks the first free slot, assuming the filled slots are packed at the front.
				// For example, slots ["A","",""] match the second branch, so the label goes to
				// slot 1 with green styling.
				if(str_label_show[0].equals("") && str_label_show[1].equals("") && str_label_show[2].equals("")){
					str_label_show[0] = labeltext;
					textView.setText(labeltext+"  ");
					//手动设置文字颜色
					textView.setBackgroundResource(R.drawable.shape_btn_label_pink);
					textView.setTextColor(Color.parseColor("#ff6262"));
					drawable = getResources().getDrawable(R.drawable.label_delete_pink_icon);
				}else if(!str_label_show[0].equals("") && str_label_show[1].equals("") && str_label_show[2].equals("")){
					str_label_show[1] = labeltext;
					textView.setText(labeltext+"  ");
					//手动设置文字颜色
					textView.setBackgroundResource(R.drawable.shape_btn_label_green);
					textView.setTextColor(Color.parseColor("#00ce27"));
					drawable = getResources().getDrawable(R.drawable.label_delete_green_icon);
				}else if(!str_label_show[0].equals("") && !str_label_show[1].equals("") && str_label_show[2].equals("")){
					str_label_show[2] = labeltext;
					textView.setText(labeltext+"  ");
					//手动设置文字颜色
					textView.setBackgroundResource(R.drawable.shape_btn_label_orange);
					textView.setTextColor(Color.parseColor("#ff9500"));
					drawable = getResources().getDrawable(R.drawable.label_delete_orange_icon);
				}
				
				//放在右边
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null,null,drawable,null);
				
				//删除标签点击事件
				textView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						deleteLabel(textView);
					}
				});
				
				//放进容器
				view_wordwrap.addView(textView);
			}
		}
	}
	
	/**
	 * 把点击的标签删除
	 * @param textView 要操作的textView
	 */
	public void deleteLabel(TextView textView){
		// Trimming removes the two padding spaces so the text matches the stored slot value.
		String labeltext = textView.getText().toString().trim();
		view_wordwrap.removeView(textView);
		
		//把数组删除
		if(str_label_show[0] != null && str_label_show[0].equals(labeltext)){
			str_label_show[0] = str_label_show[1];
			str_label_show[1] = str_label_show[2];
			str_label_show[2] = "";
			
			if(!str_label_show[0].equals("")){
				TextView textView2 = (TextView) view_wordwrap.getChildAt(0);
				textView2.setText(str_label_show[0]+"  ");
				textView2.setTextSize(12);
				textView2.setBackgroundResource(R.drawable.shape_btn_label_pink);
				textView2.setTextColor(Color.parseColor("#ff6262"));
				Drawable rightImage = getResources().getDrawable(R.drawable.label_delete_pink_icon);
				rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
				textView2.setCompoundDrawables(null,null,rightImage,null);
			}
			if(!str_label_show[1].equals("")){
				TextView textView3 = (TextView) view_wordwrap.getChildAt(1);
				textView3.setText(str_label_show[1]+"  ");
				textView3.setTextSize(12);
				textView3.setBackgroundResource(R.drawable.shape_btn_label_green);
				textView3.setTextColor(Color.parseColor("#00ce27"));
				Drawable rightImage = getResources().getDrawable(R.drawable.label_delete_green_icon);
				rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
				textView3.setCompoundDrawables(null,null,rightImage,null);
			}
		}else if(str_label_show[1] != null && str_label_show[1].equals(labeltext)){
			str_label_show[1] = str_label_show[2];
			str_label_show[2] = "";
			
			if(!str_label_show[1].equals("")){
				TextView textView3 = (TextView) view_wordwrap.getChildAt(1);
				textView3.setText(str_label_show[1]+"  ");
				textView3.setTextSize(12);
				textView3.setBackgroundResource(R.drawable.shape_btn_label_green);
				textView3.setTextColor(Color.parseColor("#00ce27"));
				Drawable rightImage = getResources().getDrawable(R.drawable.label_delete_green_icon);
				rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
				textView3.setCompoundDrawables(null,null,rightImage,null);
			}
		}else if(str_label_show[2] != null && str_label_show[2].equals(labeltext)){//本身是尾号部分
			// The last slot was cleared, so no other chip changes position or color.
			str_label_show[2] = "";
		}
	
		//如果子view一个都木有,重新显示层
		if(view_wordwrap.getChildCount() == 0){
			ll_one_line.setVisibility(View.VISIBLE);
			ll_two_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own click ids first; the switch below adds this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		// Returns the current slots, with empty strings for free ones, under result code 700, then
		// closes the screen.
		case R.id.ll_save:
			Intent data = new Intent();
			data.putExtra("label", str_label_show);
			setResult(700, data);
			finish();
			break;
		case R.id.ll_one_line:
			ShowAddLabelDialog labelDialog = new ShowAddLabelDialog(context, R.style.CustomProgressDialog);
			labelDialog.show();
			break;
		case R.id.ll_two_add_label:	
			// Uses the same full check as addLabel, so the dialog does not open when no slot is
			// free.
			if(str_label_show[0] != null && !str_label_show[0].equals("") && 
				str_label_show[1] != null && !str_label_show[1].equals("") &&
				str_label_show[2] != null && !str_label_show[2].equals("")){
				Toast.makeText(context, "最多可以添加3个兴趣标签", Toast.LENGTH_SHORT).show();
			}else{
				ShowAddLabelDialog labelDialog2 = new ShowAddLabelDialog(context, R.style.CustomProgressDialog);
				labelDialog2.show();
			}
			
			break;
		case R.id.tv_replace:
			// A new array and a cleared container let initData draw a fresh batch of eight without
			// the new chips stacking on the old ones.
			str_label_moren = null;
			str_label_moren = new String[8];
			view_wordwrap_moren.removeAllViews();
			initData();
			break;
		default:
			break;
		}
	}	
	
	/**
	 * 手动添加标签
	 *
	 */
	public class ShowAddLabelDialog extends Dialog{
		
		private ClearEditText et_label;
		private Button btn_cancel;
		private Button btn_sure;
		private Context context;
		private String label = "";

		/**
		 * Dialog for typing a custom label. Confirmed text goes through the activity's addLabel,
		 * so the same limit and duplicate checks apply.
		 */
		public ShowAddLabelDialog(Context context, int theme) {
			super(context,theme);
			this.context = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_setting_add_label_dialog);
			// Sets full height, 90% of screen width (a 1080 px screen gives 972) and a 0.8 dim
			// behind the dialog. The attributes object is a WindowManager.LayoutParams, which is
			// why the cast is made.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);;
			android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) params;
			lp.dimAmount = 0.8f;
			getWindow().setAttributes(lp);
			
			et_label = (ClearEditText) findViewById(R.id.et_label);
			btn_sure = (Button) findViewById(R.id.btn_sure);
			// Both buttons get whatever listener the field holds at this point, so replacing the
			// field later does not rewire them.
			btn_sure.setOnClickListener(onClickListener);
			btn_cancel = (Button) findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(onClickListener);
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					// Empty input and input over ten characters are rejected with a toast and the
					// dialog stays open. Otherwise the label is added and the dialog closes.
					label = et_label.getText().toString().trim();
					if(!TextUtils.isEmpty(label)){
						if(label.length() > 10){
							Toast.makeText(context, "兴趣标签长度不能超过10个字符", Toast.LENGTH_SHORT).show();
						}else{
							addLabel(label);
							dismiss();
						}
					}else{
						Toast.makeText(context, "请输入兴趣标签", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_cancel:
					dismiss();
					break;
				default:
					break;
				}
			}
			
		};
		
		/**
		 * Replaces the listener field; the new listener reaches the buttons only if this is called
		 * before onCreate registers them.
		 */
		public void setOnClickListener(View.OnClickListener onClickListener) {
			 this.onClickListener = onClickListener;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}
}
