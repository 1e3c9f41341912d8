/*
 * Holds an app choice's title, icon and Intent in three public mutable fields.
 */
package com.yl.axdh.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 裁剪图片时可选的应用
 */
public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
