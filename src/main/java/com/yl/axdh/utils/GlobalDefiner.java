package com.yl.axdh.utils;

import com.yl.axdh.bean.SignatureShowBean;

import java.util.List;

/**
 * 列表页交给详情页的数据（详情页左右滑动切换图片用）
 */
public class GlobalDefiner {
	// 网友秀拍列表
	public static List<SignatureShowBean> ImageDetailRecomBeanList = null;
	// 我的秀拍列表
	public static List<SignatureShowBean> MyImageDetailRecomBeanList = null;
}
