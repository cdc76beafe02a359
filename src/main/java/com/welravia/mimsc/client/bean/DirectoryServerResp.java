/*
 * Read-only holder with no setters, so its values come only from JSONUtil.parseJSONString setting
 * fields by reflection.
 */
package com.welravia.mimsc.client.bean;

/** Answer of the directory server; filled by JSONUtil from keys of the same names. */
public class DirectoryServerResp {

	/**
	 * Starts at -1 so an answer without an r key reads as -1 rather than 0. The other numbers
	 * default to 0 and the strings to null when their key is missing.
	 */
	private int r = -1;

	private String cid;

	private int lt;

	private String url;

	private int is;

	private long ht;

	private long iv;

	private int ud;

	private String nu;

	private String nv;

	private String u;

	private String m;

	private String lp;

	private String d;

	public int getR() {
		return r;
	}

	public String getCid() {
		return cid;
	}

	public int getLt() {
		return lt;
	}

	public String getUrl() {
		return url;
	}

	public int getIs() {
		return is;
	}

	public long getHt() {
		return ht;
	}

	public long getIv() {
		return iv;
	}

	public int getUd() {
		return ud;
	}

	public String getNu() {
		return nu;
	}

	public String getNv() {
		return nv;
	}

	public String getU() {
		return u;
	}

	public String getM() {
		return m;
	}

	public String getLp() {
		return lp;
	}

	public String getD() {
		return d;
	}
}
