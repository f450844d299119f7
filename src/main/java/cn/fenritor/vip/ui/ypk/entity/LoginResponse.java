/*
 * Serializable holder for two user ids that come back from login. It has only plain accessors.
 */
package cn.fenritor.vip.ui.ypk.entity;

import java.io.Serializable;

public class LoginResponse implements Serializable {
	/**
	 * 唯一标识人员用户融云的id
	 */
	private String clkid;

	/**
	 * 唯一标识人员的混合id
	 */
	private String hyid;

	public String getClkid() {
		return clkid;
	}

	public void setClkid(String clkid) {
		this.clkid = clkid;
	}

	public String getHyid() {
		return hyid;
	}

	public void setHyid(String hyid) {
		this.hyid = hyid;
	}
}
