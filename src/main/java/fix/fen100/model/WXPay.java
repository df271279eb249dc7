/*
 * Holds the seven fields of a WeChat Pay app request as received, all as strings. Nothing here
 * builds or checks sign, so the values must reach the payment call unchanged for that signature to
 * match them.
 */
package fix.fen100.model;

/**
 * WeChat Pay request parameters; the key "package" is kept as packages.
 */
public class WXPay {
	String appid;
	String noncestr;
	/**
	 * package is a Java keyword and cannot name a field, which is why the value sits in packages.
	 */
	String packages;
	String partnerid;
	String prepayid;
	String sign;
	/**
	 * timestamp is text, so its digits are passed on exactly as received.
	 */
	String timestamp;

	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public String getPackages() {
		return packages;
	}
	public void setPackages(String packages) {
		this.packages = packages;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
