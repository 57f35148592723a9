/*
 * Keeps one TCP connection to a chat server and runs a login, register and enter-room handshake
 * over it. A ConnectThread opens the socket and starts a MessageReceiveThread. Both report back
 * only by posting numbered messages to the Handler, so command dispatch and ChatRoomListener
 * callbacks run on the Handler's thread. Outgoing commands are encoded and written on a single
 * writer thread, and only while status is CONTENT. Call init before connect. Receive and write
 * failures both end in reconnect.
 */
package com.melrevia.common.socket;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.melrevia.common.socket.codec.PacketCodec;
import com.melrevia.common.socket.entity.BaseResult;
import com.melrevia.common.socket.entity.ChatMessage;
import com.melrevia.common.socket.entity.ChatMessageByGeo;
import com.melrevia.common.socket.entity.CommandBean;
import com.melrevia.common.socket.entity.EnterRoomMessage;
import com.melrevia.common.socket.entity.FullUserInfo;
import com.melrevia.common.socket.entity.HeartbeatMessage;
import com.melrevia.common.socket.entity.LoginMessage;
import com.melrevia.common.socket.entity.NoticeMessage;
import com.melrevia.common.socket.entity.RegisterMessage;
import com.melrevia.common.socket.entity.SetUserInfoMessage;
import com.melrevia.common.socket.entity.enumerate.COMMAND_OPTIONS;
import com.melrevia.common.socket.entity.enumerate.COMMAND_TYPE;
import com.melrevia.common.socket.entity.enumerate.ERROR_CODE;
import com.melrevia.common.ui.CommonUtils;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理客户端连接、消息接收程序
 * 
 */
public class SocketManager {
	private final String logTag = "SocketManager:";
	private String serverHost;
	/**
	 * Default port, replaced by whatever init passes.
	 */
	private int serverPort = 9000;
	private String roomId;
	private String appPassword;
	private Integer appId;

	private ChatRoomListener callback;

	/**
	 * Each of the up to 3 connect attempts waits at most 5000 ms, so an unreachable host uses
	 * about 15 s of connect timeouts before failure is reported.
	 */
	private final int connectTimeout = 5000; // 连接超时时间
	private final int maxRetryCount = 3; // 最大尝试连接次数
	/**
	 * Shared with ConnectThread, which resets it to 0 at the start of every connection run.
	 */
	private int retryCount = 0;

	private DataOutputStream outputStream; // 输出流
	private Socket socket = null;
	private MessageReceiveThread receiveThread; // 消息接收线程
	
	/**
	 * Goes to DISCONNECT in disconnect and to CONNECTING in ConnectThread. The handler then moves
	 * it to CONTENT, or to FAILED only from CONNECTING. Sends and heartbeats act only in CONTENT.
	 */
	public SocketStatus status = SocketStatus.NOSTART;

	private HashSet<String> pendingKeys = new HashSet<String>();

	/**
	 * Runs on a single thread, so commands are written one at a time in the order sendCommand was
	 * called.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor(); // 写线程

	private static SocketManager instance;

	public SocketManager() {
	}

	/**
	 * Lazily creates the shared manager. The method is synchronized so two first callers get the
	 * same instance.
	 */
	public static synchronized SocketManager getInstance() {
		if (instance == null) {
			instance = new SocketManager();
		}
		return instance;
	}
	
	/**
	 * Must run before connect: ConnectThread reads host and port, and the handler paths call the
	 * callback.
	 */
	public void init(String host, int port, ChatRoomListener l){
		this.serverHost = host;
		this.serverPort = port;
		this.callback = l;
	}

	/**
	 * 连接服务器
	 */
	public void connect(String roomId, Integer appId, String appPwd) {
		this.roomId = roomId;
		this.appId = appId;
		this.appPassword = appPwd;
		reconnect();
	}
	
	/**
	 * 重连
	 */
	public void reconnect() {
		// Tearing down first stops the old receive thread, clears pending heartbeats and closes
		// the old socket before a new attempt begins.
		disconnect();
		new ConnectThread().start();
	}
	
	private class ConnectThread extends Thread
	{
		@Override
		public void run() {
			retryCount = 0; // 初始化为0 
			while (retryCount < maxRetryCount) {
				try {
					status = SocketStatus.CONNECTING;
					socket = new Socket();
					// Blocks this thread for up to connectTimeout. A timeout or refusal throws,
					// counts one retry and loops with a fresh Socket.
					socket.connect(new InetSocketAddress(serverHost, serverPort), connectTimeout);
					outputStream = new DataOutputStream(socket.getOutputStream());
					DataInputStream inputStream = new DataInputStream(socket.getInputStream());

					// 启动接收消息线程
					receiveThread = new MessageReceiveThread(inputStream, new MessageReceiveThread.ReceiveListener() {
						@Override
						public void onMessage(CommandBean msg) {
							handler.sendMessage(handler.obtainMessage(MSG_RECEIVE_MSG, msg));
						}
						@Override
						public void onError(Exception e){
							CommonUtils.log(logTag + "onReceiveFaile" + e.getMessage());
							handler.sendEmptyMessage(MSG_RECEIVE_MSG_ERROR);
						}
					});
					// Posted after the receive thread is running, so the reply to the login that
					// the handler sends next can already be read.
					handler.sendEmptyMessage(MSG_CONNECTION_SUCCEEDED);

					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					retryCount++;
				}
			}
			// Reached only after maxRetryCount failed attempts. The handler then reports failure
			// if status is still CONNECTING.
			handler.sendEmptyMessage(MSG_CONNECTION_FAILED);
		}
	}
	

	/**
	 * 断开连接
	 */
	public void disconnect() {
		try {
			status = SocketStatus.DISCONNECT;
			// Removes any queued heartbeat tick, which ends the self-rescheduling heartbeat loop
			// for this connection.
			clearState(); 
			// Stopping the receive thread before closing the socket means the read error caused by
			// the close is not reported, so it does not set off another reconnect.
			if (receiveThread != null) {
				receiveThread.stopReceiving();
				receiveThread = null;
			}
			if (socket != null)
				socket.close();
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException el) {
			el.printStackTrace();
		} finally {
			// Cleared even when a close throws.
			socket = null;
		}
	}

	private void clearState() {
		pendingKeys.clear();
		handler.removeMessages(MSG_HEART_START);
	}


	private void handleCommand(final CommandBean commandBean) {
		if(commandBean == null) return;
		try {
			// The op value is mapped to COMMAND_TYPE. Any exception here, in JSON parsing or in a
			// callback is caught below and printed, and the command is dropped.
			switch (COMMAND_TYPE.valueOf(commandBean.getOp())) {
				case CMD_LOGIN:
					BaseResult loginResult = fromJson(commandBean.getContent(), BaseResult.class);
					Integer loginErrorCode = loginResult.getErrorCode();
					// On login success, user info is sent and then the room is entered. On failure
					// the code falls back to registering, and that reply is handled under
					// CMD_REGISTER.
					if(ERROR_CODE.isSucceeded(loginErrorCode)) {
						sendUserInfo();
						sendEnterRoom();
					} else {
						sendRegister();
					}
					break;
					
				case CMD_REGISTER:
					BaseResult registerResult = fromJson(commandBean.getContent(), BaseResult.class);
					// The register command already carries the user info, so success goes straight
					// to entering the room without a separate set-user-info command.
					if (ERROR_CODE.isSucceeded(registerResult.getErrorCode())) {
						sendEnterRoom();
					} else {
						callback.onError("聊天室注册失败：" + registerResult.getErrorCode());
					}
					break;

				case CMD_ENTER_ROOM:
					BaseResult enterRoomResult = fromJson(commandBean.getContent(), BaseResult.class);
					// Only a successful room entry starts the user-count request and the heartbeat
					// loop.
					if (ERROR_CODE.isSucceeded(enterRoomResult.getErrorCode())) {
						sendUserCountRequest();
						sendHeartbeat();
					} else {
						CommonUtils.toast("进入房间失败："+enterRoomResult.getErrorCode(), false);
					}
					break;

				case CMD_SEND_MSG_IN_ROOM:
					// Commands with the IS_RESP option are skipped; only the others reach the
					// listener. The geo case below follows the same rule.
					if(!COMMAND_OPTIONS.isField(commandBean.getOptions(), COMMAND_OPTIONS.IS_RESP)) {
						ChatMessage chatMessge = fromJson(commandBean.getContent(), ChatMessage.class);
						callback.onChatMessage(chatMessge);
					}
					break;
				case CMD_SEND_MSG_IN_ROOM_BY_GEO:
					if(!COMMAND_OPTIONS.isField(commandBean.getOptions(), COMMAND_OPTIONS.IS_RESP)) {
						ChatMessageByGeo chatMsg = fromJson(commandBean.getContent(), ChatMessageByGeo.class);
						callback.onGeoChatMessage(chatMsg);
					}
					break;
				case CMD_NOTICE_MSG:
					NoticeMessage notice = fromJson(commandBean.getContent(), NoticeMessage.class);
					callback.onNotice(notice.getCt());
					break;
				case CMD_GET_USER_COUNT:
					BaseResult ubr = fromJson(commandBean.getContent(), BaseResult.class);
					// The extraData values are cast to double. For userCount 12 and robotCount 3
					// the listener gets 15.0, and with no robotCount it gets 12.0. A missing
					// userCount fails the unboxing and the command is dropped.
					double userCount = (double) ubr.getExtraData().get("userCount");
					Object robot = ubr.getExtraData().get("robotCount");
					double robotCount = 0;
					if(robot != null) {
						robotCount = (double) robot;
					}
					callback.onUserCount(
							userCount + robotCount
					);
					break;
				case CMD_DISCONNECT:
					// The code -1001 becomes onDisconnected and -1002 becomes onKicked; any other
					// code is ignored.
					int erroCode = fromJson(commandBean.getContent(), BaseResult.class).getErrorCode();
					switch (erroCode) {
						case -1001:
							callback.onDisconnected();
							break;
						case -1002:
							callback.onKicked();
							break;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定义消息编号
	 */
	private static final int MSG_HEART_START = 1;
	private static final int MSG_RECEIVE_MSG = 2;
	private static final int MSG_RECEIVE_MSG_ERROR = 3;
	private static final int MSG_CONNECTION_SUCCEEDED = 4;
	private static final int MSG_CONNECTION_FAILED = 5;
	private static final int MSG_CONNECTION_DISCONNECT = 6;
	

	/**
	 * 定义Heart间隔时间（单位毫秒）
	 */
	private final int heartbeatInterval = 30 * 1000;

	/**
	 * Created with the Looper of the thread that constructs the manager, so handleMessage, and
	 * with it every listener callback made here, runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HEART_START:
					CommonUtils.log(logTag + "MSG_HEART_START");
					sendHeartbeat();
					break;


				case MSG_CONNECTION_SUCCEEDED:
					CommonUtils.log(logTag + "MSG_CONNECTION_SUCCEEDED");
					
					// CONTENT is set as soon as the socket is up, before login finishes, because
					// sendCommand writes nothing in any other state.
					status = SocketStatus.CONTENT;
					sendLogin();	
					break;
					
				case MSG_CONNECTION_FAILED:	
					CommonUtils.log(logTag + "MSG_CONNECTION_FAILED");
					// The connect thread leaves CONNECTING when every attempt failed (never CONTENT).
					if(status == SocketStatus.CONNECTING){
						status = SocketStatus.FAILED;
						callback.onError("聊天室连接失败！");
					}
					break;
					
				case MSG_CONNECTION_DISCONNECT:
					CommonUtils.log(logTag + "MSG_CONNECTION_DISCONNECT");
					// A failed write restarts the whole connection, including a fresh login.
					reconnect();
					break;
					
				case MSG_RECEIVE_MSG:
					CommandBean ret = (CommandBean) msg.obj;
					handleCommand(ret);
					break;

				case MSG_RECEIVE_MSG_ERROR:
					CommonUtils.log(logTag + "MSG_RECEIVE_MSG_ERROR");
					// The receive thread reports only its first error, so this reconnect runs once
					// per failed stream.
					reconnect();
					break;
			}
		}
	};

	
	private void sendHeartbeat() {
		// The loop reschedules itself only while connected. Once status leaves CONTENT, the next
		// tick sends nothing and schedules no more.
		if (status == SocketStatus.CONTENT) {
			HeartbeatMessage heartbeatMessage = new HeartbeatMessage();
			heartbeatMessage.setTimestamp(System.currentTimeMillis());
			
			CommandBean cb = new CommandBean();
			cb.setAppId(appId);
			cb.setOp(COMMAND_TYPE.CMD_HEARTBEAT.getValue());
			cb.setContent(toJson(heartbeatMessage));
			sendCommand(cb);
			// The next heartbeat comes in 30000 ms. clearState removes this pending tick on
			// disconnect.
			handler.sendEmptyMessageDelayed(MSG_HEART_START, heartbeatInterval);
		}
	}
	
	private void sendRegister() {
		CommonUtils.log(logTag + "sendRegisterCommond");
		FullUserInfo u = callback.getUserInfo();
		RegisterMessage loginMessage = new RegisterMessage();
		// The user id doubles as the password, the same value sendLogin uses.
		loginMessage.setPassword(u.getUserId());
		loginMessage.setUserInfo(u);

		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_REGISTER.getValue());
		cb.setContent(toJson(loginMessage));
		sendCommand(cb);
	}

	private void sendLogin() {
		CommonUtils.log(logTag + "sendLoginCommand");
		FullUserInfo u = callback.getUserInfo();
		String mac = CommonUtils.getMacId();
		LoginMessage loginMessage = new LoginMessage();
		loginMessage.setUserId(u.getUserId());
		loginMessage.setPassword(u.getUserId());
		loginMessage.setAppPassword(appPassword);
		loginMessage.setMacId(mac);

		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_LOGIN.getValue());
		cb.setContent(toJson(loginMessage));
		sendCommand(cb);
	}
	
	private void sendEnterRoom() {
		CommonUtils.log(logTag + "sendEnterRoomCommond");
		EnterRoomMessage enterRoomMessage = new EnterRoomMessage();
		Location location = callback.getLocation();
		// Location is optional. Without one, the room entry carries only the room id.
		if(location != null){
			enterRoomMessage.setLatitude(location.getLatitude());
			enterRoomMessage.setLongitude(location.getLongitude());
		}
		enterRoomMessage.setRid(roomId);
		
		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_ENTER_ROOM.getValue());
		cb.setContent(toJson(enterRoomMessage));
		sendCommand(cb);
	}
	
	private void sendUserInfo() {
		CommonUtils.log(logTag + "sendUserInfoCommond");
		SetUserInfoMessage setUserInfoMessage = new SetUserInfoMessage();
		setUserInfoMessage.setUserInfo(callback.getUserInfo());
		
		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_SET_USER_INFO.getValue());
		cb.setContent(toJson(setUserInfoMessage));
		sendCommand(cb);
	}
	
	private void sendLeaveRoom() {
		CommonUtils.log(logTag + "sendLeaveRoomCommond");
		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_LEAVE_ROOM.getValue());
		sendCommand(cb);
	}
	
	private void sendUserCountRequest() {
		CommonUtils.log(logTag + "sendRoomUserCountMsg");
		CommandBean cb = new CommandBean();
		cb.setAppId(appId);
		cb.setOp(COMMAND_TYPE.CMD_GET_USER_COUNT.getValue());
		sendCommand(cb);
	}

	private static <T> T fromJson(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}

	private static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}

	public void sendTextMessage(String msg) {
		CommonUtils.log(logTag + "sendTextMsg");
		// Only allowed in CONTENT. Otherwise a toast is shown and nothing is queued.
		if (status == SocketStatus.CONTENT) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setCt(msg);
			
			CommandBean cb = new CommandBean();
			cb.setAppId(appId);
			cb.setOp(COMMAND_TYPE.CMD_SEND_MSG_IN_ROOM.getValue());
			cb.setContent(toJson(chatMessage));
			sendCommand(cb);

		} else {
			CommonUtils.toast("聊天室还没连接上", false);			
		}
	}
	
	public void sendVoiceMessage(String msg, Double longitude, Double latitude) {
		CommonUtils.log(logTag + "sendVoiceMsg");
		if (status == SocketStatus.CONTENT) {
			ChatMessageByGeo chatMessageByGeo = new ChatMessageByGeo();
			chatMessageByGeo.setCt(msg);
			chatMessageByGeo.setLongitude(longitude);
			chatMessageByGeo.setLatitude(latitude);

			CommandBean cb = new CommandBean();
			cb.setAppId(appId);
			cb.setOp(COMMAND_TYPE.CMD_SEND_MSG_IN_ROOM_BY_GEO.getValue());
			cb.setContent(toJson(chatMessageByGeo));
			sendCommand(cb);

		} else {
			CommonUtils.toast("聊天室还没连接上", false);			
		}
	}

	/**
	 * 发送流程数据（在写线程上写，主线程不可做网络写）
	 * @param cb
	 */
	public void sendCommand(final CommandBean cb) {
		// The state check and the write happen when the writer thread runs the task, not when it
		// is submitted. So a command queued just before the status leaves CONTENT is not written.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (status == SocketStatus.CONTENT) {
						// appId is set again here so every encoded packet carries the value from
						// the latest connect call.
						cb.setAppId(appId);
						byte[] msgData = PacketCodec.encode(cb);
						outputStream.write(msgData);
						outputStream.flush();
					}
					CommonUtils.log(logTag + "sendData:suc");
				} catch (Exception e) {
					// Any encode or write failure posts a disconnect message, which the handler
					// turns into a reconnect.
					e.printStackTrace();
					// 断开连接
					handler.sendEmptyMessage(MSG_CONNECTION_DISCONNECT);
				}
			}
		});
	}

}
