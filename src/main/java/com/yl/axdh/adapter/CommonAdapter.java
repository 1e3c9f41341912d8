/*
 * Abstract BaseAdapter that only adds a public list field for subclasses to use.
 */
package com.yl.axdh.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类，持有列表数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	public List<T> list;
}
