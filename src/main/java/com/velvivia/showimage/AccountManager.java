/*
 * Keeps one process-wide AccountManager that caches the current account's name and key, plus one
 * shared d instance created on first use.
 */
package com.velvivia.showimage;

import b.d;
import b.a.b_2;

public final class AccountManager {

	private b_2 accountInfo;

	private static AccountManager instance = null;
	private static d sharedWeibo = null;

	private String name;
	private String key;

	private AccountManager() {
	}

	/**
	 * The method is synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Lazily creates one shared Weibo client on the first call and returns it afterwards.
	 */
	public static d getWeibo() {
		if (sharedWeibo == null) {
			sharedWeibo = new d();
		}
		return sharedWeibo;
	}

	/**
	 * Name and key are read once here; getName and getKey return null until this has been called.
	 */
	public void setAccountInfo(b_2 accountInfo) {
		this.accountInfo = accountInfo;
		this.name = accountInfo.c();
		this.key = accountInfo.b();
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
