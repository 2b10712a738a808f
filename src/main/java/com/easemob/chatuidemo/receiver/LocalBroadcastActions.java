package com.easemob.chatuidemo.receiver;

/**
 * 本地广播接受器的终端类型
 */
public final class LocalBroadcastActions {
	
	/** 新消息到达 */
	public final static String NewMessageBroadcastAction = "NewMessageBroadcastAction";
	/** 对方接受了消息 */
	public final static String AckMessageBroadcastAction = "AckMessageBroadcastAction";
	/** 透传消息 */
	public final static String CmdMessageBroadcastAction = "CmdMessageBroadcastAction";
}
