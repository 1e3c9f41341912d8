/*
 * Shows the stored themes in a pull grid and lets the edit button switch a delete mode on and off.
 * onResume loads themes from theme_DBService on a worker thread, moves the last item whose status
 * is "2" to the front, and passes the list to the handler, whose message 111 builds a
 * SubjectAdapter and fills in the count. Switching delete mode on marks items with status "3";
 * switching it off, onStop and changeList each reload and reorder from the database. onClick,
 * onStop and changeList call subjectAdapter directly, so they rely on message 111 having created
 * it first.
 */
package com.yl.axdh.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.SubjectAdapter;
import com.yl.axdh.utils.PullGridView;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;

import java.util.List;

public class MySubjectFragment extends Fragment implements View.OnClickListener{
	
	private Context context;
	protected theme_DBService dbService;
	private PullGridView subjectGrid;
	private View parentView;
	private LinearLayout footer;
	private LinearLayout head;
	private TextView editButton;
	private TextView tvLabel3;
	private TextView tvLabel1;
	private LinearLayout ll_progressBar;
	private ProgressBar progressBar;
	
	private TextView show_content;
	private TextView tvCount;
	/**
	 * Current theme list. Each reload replaces it whole; between reloads only the reorder and
	 * status changes alter it.
	 */
	List<SubjectBean> subs = null;
	/**
	 * True while delete mode is on. onClick flips it, and onViewCreated and onStop reset it to
	 * false.
	 */
	private boolean showDelete;
	private SubjectAdapter subjectAdapter;

	/**
	 * Runs on the thread that created the fragment. The same handler is given to SubjectAdapter,
	 * so messages can come from there as well as from onResume.
	 */
	private Handler  handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A null or empty list hides only the progress bar, not its container, and shows the
			// no-theme text.
			case 111:
				if(subs!=null&&subs.size()>0){
					ll_progressBar.setVisibility(View.GONE);
					// Every 111 message builds a new adapter, replacing the one that the other
					// methods use.
					subjectAdapter = new SubjectAdapter(subs ,
							handler, context, subjectGrid);
					subjectGrid.setAdapter(subjectAdapter);
					subjectAdapter.notifyDataSetChanged();
					tvCount.setText(subs.size()+"");
				} else {
					progressBar.setVisibility(View.GONE);
					show_content.setText("你还没有主题哦!");
				}
				break;
			// Reloads from the database and, through changeList, puts items into status "3".
			case 222:
				changeList();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity, kept for the later database and toast calls.
		context = this.getActivity();
		dbService = new theme_DBService(context);
		
		parentView = inflater.inflate(
				R.layout.mysubject_activity, container,false);
		return parentView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Each new view starts outside delete mode, which matches the white header colours.
		showDelete = false;
		initView();
		initEvent();
		
	}
	protected void initView() {
		editButton = (TextView) parentView.findViewById(R.id.lala1);
		tvLabel3 = (TextView) parentView.findViewById(R.id.aa3);
		tvLabel1 = (TextView) parentView.findViewById(R.id.aa1);
		tvCount = (TextView) parentView.findViewById(R.id.aa2);
		progressBar = (ProgressBar) parentView.findViewById(R.id.ppb);
		show_content = (TextView) parentView.findViewById(R.id.show_content);
		ll_progressBar = (LinearLayout) parentView.findViewById(R.id.ll_progressBar);
		footer = (LinearLayout) parentView.findViewById(R.id.footer);
		head = (LinearLayout) parentView.findViewById(R.id.head);
		subjectGrid = (PullGridView) parentView.findViewById(R.id.subjectGrid);
	}

	protected void initData() {
	};

	protected void initEvent() {

		editButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lala1:
			if ((subs != null) && (subs.size() > 0)) {
				if (!showDelete) {
						editButton.setBackgroundResource(R.drawable.lala2);
						tvLabel1.setTextColor(Color.parseColor("#1b92ed"));
						tvCount.setTextColor(Color.parseColor("#1b92ed"));
						tvLabel3.setTextColor(Color.parseColor("#1b92ed"));
						
						// Items whose id is -1 keep their status, so they are never marked "3".
						for (int i = 0; i < subs.size(); i++) {
							if(subs.get(i).getId()!=-1){
								subs.get(i).setStatus("3");
							}
						}
					
						subjectAdapter.notifyDataSetChanged();
						showDelete = true;
				} else {
						editButton.setBackgroundResource(R.drawable.lala1);
						tvLabel1.setTextColor(Color.WHITE);
						tvCount.setTextColor(Color.WHITE);
						tvLabel3.setTextColor(Color.WHITE);
						if (dbService == null) {
							dbService = new theme_DBService(context);
						}
						subs = dbService.findAllTheme();
						// x ends at the last index whose status is "2", or 0 if there is none.
						// Example: [A,B,C] with C at "2" gives x=2; add(0,C) makes [C,A,B,C];
						// remove(3) leaves [C,A,B]. With x=0 the add and the remove cancel out.
						int x=0;
						for (int i = 0; i < subs.size(); i++) {
							if (subs.get(i).getStatus().equals("2")) {
								x=i;
							}
						}
						SubjectBean sb1 = subs.get(x);
						subs.add(0,sb1);
						subs.remove(x+1);
						// The list has just been reloaded, so this chooses between showing the
						// grid and showing the no-theme text.
						if (subs != null && subs.size() > 0) 
						{
								ll_progressBar.setVisibility(View.GONE);
								subjectAdapter.setData(subs);
								subjectAdapter.notifyDataSetChanged();
								tvCount.setText(subs.size() + "");
						} 
						else {
								progressBar.setVisibility(View.GONE);
								show_content.setText("你还没有主题哦!");
						}
						showDelete = false;
				}
			} else {
				// With no themes, the button returns to its normal background and a toast is shown
				// instead.
				editButton.setBackgroundResource(R.drawable.lala1);
				Toast.makeText(context, "您还没有任何主题哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
	public void onPause() {
		super.onPause();
	}
	/**
	 * Leaving the screen ends delete mode: the header goes back to white and the list is reloaded
	 * in its normal order.
	 */
	@Override
	public void onStop() {
		super.onStop();
		editButton.setBackgroundResource(R.drawable.lala1);
		tvLabel1.setTextColor(Color.WHITE);
		tvCount.setTextColor(Color.WHITE);
		tvLabel3.setTextColor(Color.WHITE);
		if (dbService == null) {
			dbService = new theme_DBService(context);
		}
		subs = dbService.findAllTheme();
		int x=0;
		for (int i = 0; i < subs.size(); i++) {
			if (subs.get(i).getStatus().equals("2")) {
				x=i;
			}
		}
		// On an empty list get(0) throws. The catch prints the error, and showDelete is still
		// reset below.
		try {
			SubjectBean sb1 = subs.get(x);
			subs.add(0,sb1);
			subs.remove(x+1);
			
			if (subs != null && subs.size() > 0) 
			{
					ll_progressBar.setVisibility(View.GONE);
					subjectAdapter.setData(subs);
					subjectAdapter.notifyDataSetChanged();
					tvCount.setText(subs.size() + "");
			} 
			else {
					progressBar.setVisibility(View.GONE);
					show_content.setText("你还没有主题哦!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showDelete = false;
	}
	/**
	 * The grid is refilled from the database every time the fragment resumes.
	 */
	@Override
	public void onResume() {

		super.onResume();
		try {
			if (dbService == null) {
				dbService = new theme_DBService(context);
			}

			// Database work runs on a new thread, and only the result is posted back.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final List<SubjectBean> list = dbService.findAllTheme();
					if (list != null && list.size() > 0) {
						// The same move of the last "2" item to the front, skipped for a null or
						// empty list.
						int x=0;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("2")) {
								x=i;
							}
						}
						SubjectBean sb1 = list.get(x);
						list.add(0,sb1);
						list.remove(x+1);
					}
					// subs is assigned inside the posted Runnable, so the write happens on the
					// handler's thread just before message 111 is queued to display it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							subs = list;
							handler.obtainMessage(111).sendToTarget();
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	};
	
	/**
	 * Reloads and reorders the list, then puts every item whose id is not -1 into status "3", the
	 * same state the edit button sets. It then refreshes the adapter and the count.
	 */
	public void changeList(){
		if (dbService == null) {
			dbService = new theme_DBService(context);
		}
		subs = dbService.findAllTheme();
		if(subs.size()>0)
		{
			int x=0;
			for (int i = 0; i < subs.size(); i++) {
				if (subs.get(i).getStatus().equals("2")) {
					x=i;
				}
			}
			SubjectBean sb1 = subs.get(x);
			subs.add(0,sb1);
			subs.remove(x+1);
			for (int i = 0; i < subs.size(); i++) {
				if(subs.get(i).getId()!=-1){
					subs.get(i).setStatus("3");
				}
			}
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			editButton.setBackgroundResource(R.drawable.lala1);
			show_content.setText("你还没有主题哦!");
		}
		
		// Runs for both branches, so an empty result also updates the adapter and sets the count
		// to 0.
		subjectAdapter.setData(subs);
		subjectAdapter.notifyDataSetChanged();
		tvCount.setText(subs.size()+"");
		if (subs != null && subs.size() > 0) {
			ll_progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			editButton.setBackgroundResource(R.drawable.lala1);
			show_content.setText("你还没有主题哦!");
		}
		
	};
}
