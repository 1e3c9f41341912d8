/*
 * Starts OnLineService whenever any broadcast it is registered for arrives, ignoring the intent's
 * action and extras.
 */
package com.yl.axdh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yl.axdh.service.OnLineService;

/**
 * 启动在线服务
 *
 */
public class OnLineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, OnLineService.class);
        context.startService(intent1);
    }
}
