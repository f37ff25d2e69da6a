/*
 * Derives every endpoint from BASE as constants, so BASE alone decides which server both the app
 * and the stub server use.
 */
package com.ixrora.util;

/**
 * The backend's endpoints; the session token is appended to each.
 */
public class httpUrl {

	/** The backend's base address: the stand-in server on this machine's loopback. */
	public static final String BASE = "http://127.0.0.1:18765/";

	public static final String DISCOVERFRIEND = BASE + "friend/discover?token=";
	public static final String ApplicationAddFriend = BASE + "friend/apply?token=";
}
