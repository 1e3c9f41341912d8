package com.yl.axdh.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：list为显示的数据
 */
public abstract class CommonAdapter extends BaseAdapter {
	@SuppressWarnings("rawtypes")
	public List list;
}
