/*
 * Static activity list and the two picture limits, one and four, shared across the process.
 */
package com.yl.axdh.utils.img;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的页面和可选张数：关注（随大牛）1张，朋友圈4张
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num_1 = 1;
	public static int num_4 = 4;
}
