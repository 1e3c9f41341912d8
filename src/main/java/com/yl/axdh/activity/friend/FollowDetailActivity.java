package com.yl.axdh.activity.friend;

/**
 * 点赞消息打开的朋友圈详情（extra friendCircleId）：与评论消息打开的详情相同
 */
public class FollowDetailActivity extends FriendCircleDetailActivity {
}
