/*
 * Reads commands from the socket stream on its own thread. Each loop pass decodes one CommandBean
 * with PacketCodec and hands it to the ReceiveListener on that same thread. The first exception
 * stops the loop and is reported once through onError, unless stopReceiving was called first.
 */
package com.melrevia.common.socket;

import com.melrevia.common.socket.codec.PacketCodec;
import com.melrevia.common.socket.entity.CommandBean;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 消息接收处理线程
 * 
 */
public class MessageReceiveThread extends Thread {

	private volatile boolean running = true; // 是否处理消息
	
	private DataInputStream inputStream;
	
	private ReceiveListener listener;

	public MessageReceiveThread(DataInputStream i, ReceiveListener listener) throws IOException {
		this.inputStream = i;
		this.listener = listener;
		this.setName("ReceiveMsgThread");
		// The thread starts inside the constructor, so the listener can be called before the
		// caller has stored the new object.
		this.start();
	}

	/**
	 * 终止消息接收处理
	 */
	public void stopReceiving() {
		this.running = false;
	}

	@Override
	public void run() {
		while(running) {
			DataInputStream stream = inputStream;
			if(stream != null) {
				try {
					CommandBean cb = PacketCodec.decode(stream);
					listener.onMessage(cb);
				} catch (Exception e) {
					if (running) {
						running = false;
						e.printStackTrace();
						listener.onError(e);
					}
				}
			}
		}
	}
	
	public interface ReceiveListener {

		public void onMessage(CommandBean msg);
		public void onError(Exception e);
	}
}
