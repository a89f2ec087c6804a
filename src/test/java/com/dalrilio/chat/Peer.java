package com.dalrilio.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import cn.renlelin.ClsNet;

/**
 * A second account logged in on the same NetLink stand-in, playing the other side of a chat, as
 * another phone would: its own ClsNet, and the events it receives kept in order.
 */
public class Peer {
	/**
	 * Each peer has its own ClsNet, separate from the app's.
	 */
	public final ClsNet net;
	public final long handle;
	public final List<Message> events = new ArrayList<Message>();

	public Peer(String account) {
		// Events are handled on the main looper, so they reach the list only when the test idles
		// the main thread.
		net = new ClsNet(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the message is recycled after handleMessage returns.
				events.add(Message.obtain(msg));
			}
		});
		handle = net.NConnLogin(account, "123456", 1);
	}

	/** The header of the last event with this code that reached the peer, or null. */
	public ClsNet.MSGDATA last(int code) throws Exception {
		// Searches newest first. Parsing fills net.msgdata, which the next parse overwrites.
		for (int i = events.size() - 1; i >= 0; i--)
			if (events.get(i).arg1 == code) {
				net.ParseMSGDATA((byte[]) events.get(i).obj);
				return net.msgdata;
			}
		return null;
	}

	/** The first record of the last event with this code, as a SpeakInfo. */
	public ClsNet.TNConnEventData_SpeakInfo speak(int code) throws Exception {
		for (int i = events.size() - 1; i >= 0; i--)
			if (events.get(i).arg1 == code) {
				byte[] b = (byte[]) events.get(i).obj;
				// The record starts after the MSGDATA header of jlen bytes.
				return net.ParseTNConnEventDataSpeakInfo(java.util.Arrays.copyOfRange(b, ClsNet.MSGDATA.jlen, b.length));
			}
		return null;
	}

	public void logout() {
		// Destroying the handle logs the peer out, so the app sees it go offline.
		net.NConnDestory(handle);
	}
}
