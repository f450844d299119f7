/*
 * Holds the employee, department and company ids plus login-mode and channel values shared by
 * requests, and turns the object into XML with XStream.
 */
package cn.fenritor.vip.ui.ypk.entity;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Serializable;

public class BaseRequest implements Serializable {
	private String ygid;// 员工id
	private String bmid;// 部门id
	private String zgs;// 公司id
	// APP的登陆方式，CORDOVA的登陆方式，登陆端的方式
	private String qdzd = "11014";
	private String channel = "";// 渠道

	/**
	 * Builds a new XStream on each call; the replacer writes "$" in field names as "__" and leaves
	 * "_" unchanged. The root element is always "request", for subclasses too, because getClass()
	 * gives the runtime class.
	 */
	public String toXML() {
		XppDriver xp = new XppDriver(new XmlFriendlyReplacer("__", "_"));
		XStream xs = new XStream(xp);
		xs.alias("request", this.getClass());
		return xs.toXML(this);
	}


	public String getYgid() {
		return ygid;
	}

	public void setYgid(String ygid) {
		this.ygid = ygid;
	}

	public String getBmid() {
		return bmid;
	}

	public void setBmid(String bmid) {
		this.bmid = bmid;
	}

	public String getZgs() {
		return zgs;
	}

	public void setZgs(String zgs) {
		this.zgs = zgs;
	}

	public String getQdzd() {
		return qdzd;
	}

	public void setQdzd(String qdzd) {
		this.qdzd = qdzd;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}



}
