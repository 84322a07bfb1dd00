package com.privaria.beauty.zuimei.api;

/** The "data" part of a server answer to a command: flag (1 done), msg, first login, registered. */
public class ApiBack {

	private int flag;
	private String msg;
	private int first;
	private int reg;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getReg() {
		return reg;
	}

	public void setReg(int reg) {
		this.reg = reg;
	}

	@Override
	public String toString() {
		return "ApiBack [flag=" + flag + ", msg=" + msg + ", first=" + first
				+ ", reg=" + reg + "]";
	}
}
