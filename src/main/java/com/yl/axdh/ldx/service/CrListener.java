/*
 * Callbacks from ring overlay views: stop video, handle a message, close, hang up, answer.
 */
package com.yl.axdh.ldx.service;

import com.yl.axdh.bean.ColorRingBean;
import com.yl.cr.CRVideo;

public interface CrListener {
	void videoStop(CRVideo mCRVideo);

	void msgManage(int type, ColorRingBean colorRingBean);

	void close();

	void guaDuan();

	void jieTing();
}
