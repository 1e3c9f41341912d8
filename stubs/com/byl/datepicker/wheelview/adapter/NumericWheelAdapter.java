// Stand-in for the wheel picker's number adapter: items minValue..maxValue shown as numbers,
// or, with the format "topic", as the opening topic of that number.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter {

	private static final String[] TOPICS = {
		"你好，可以聊聊吗", "你是哪里人", "你平时喜欢做什么", "你做什么工作",
		"周末一般怎么过", "你喜欢旅游吗", "去过最远的地方是哪里", "你喜欢吃什么",
		"你会做饭吗", "你喜欢听什么歌", "最近在看什么电影", "你喜欢看书吗",
		"你喜欢运动吗", "你养宠物吗", "你喜欢猫还是狗", "请问你单身吗",
		"你相信一见钟情吗", "你理想的另一半是什么样", "你最喜欢哪个季节", "你喜欢下雨天吗",
		"你早上几点起床", "你喜欢喝茶还是咖啡", "你玩游戏吗", "你喜欢拍照吗",
		"你最近开心吗", "有什么烦心事吗", "你的梦想是什么", "你最好的朋友是什么样的人",
		"你喜欢热闹还是安静", "你喜欢城市还是乡村", "你有什么特长", "你最怕什么",
		"你喜欢什么颜色", "今天过得怎么样", "想去哪里看看", "交个朋友好吗"
	};

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		if ("topic".equals(format)) {
			return showTopic(index) + label;
		}
		return value + label;
	}

	// 第 index 项的话题
	public String showTopic(int index) {
		int value = minValue + index;
		return TOPICS[value % TOPICS.length];
	}
}
