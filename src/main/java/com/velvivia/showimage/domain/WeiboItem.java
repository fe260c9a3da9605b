/*
 * An entry that WeiboItemDao maps to and from a weibo_item row. id mirrors the _id column, and
 * name, follow, keyword, screenname, searchtype, username and password each match a column of the
 * same name. position has no column and lives only in memory. The class is Serializable, so a
 * serialized copy carries every field, password included.
 */
package com.velvivia.showimage.domain;

import java.io.Serializable;

public final class WeiboItem implements Serializable{
	/**
	 * loadAll sets this from _id and insert ignores it, so a newly built item holds 0 until it is
	 * read back from the table.
	 */
	private int id;
	
	private String name;
	
	private int follow;
	
	private String keyword;
	
	private String screenname;
	
	private int searchtype;
	
	private String username;
	
	private String password;
	
	private int position;
	
	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getFollow() {
		return this.follow;
	}

	public final void setFollow(int follow) {
		this.follow = follow;
	}

	public final void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public final String getKeyword() {
		return this.keyword;
	}

	public final void setSearchtype(int searchtype) {
		this.searchtype = searchtype;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getScreenname() {
		return this.screenname;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getSearchtype() {
		return this.searchtype;
	}

	public final String getUsername() {
		return this.username;
	}

	public final String getPassword() {
		return this.password;
	}
}
