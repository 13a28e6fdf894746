/*
 * Holds one purchase order as plain fields: the buyer (user name, group, id, device id), the order
 * terms (free flag, source, number sold, original, final and unit price) and two lists, the
 * consumed items and the payment parts. Every field has a getter and setter that store and return
 * the value with no check. Because the JSON is written through the getters, renaming a getter
 * renames the key the pay service receives, and removing one drops that field from the order.
 */
package cn.dalsalia.com.toefl.domain;

import java.util.List;

/**
 * Order sent to the pay service; JSONObject.toJSONString writes it through the getters.
 */
public class BuyCourseEntity {
	private String username;
	private String usergroup;
	private String userid;
	private String usercomment;
	private String deviceid;
	/**
	 * Kept as a string rather than a boolean, so the flag goes out in whatever text form the
	 * caller sets.
	 */
	private String isfree;
	private String ordercome;
	private String sellnumber;
	private String originalprice;
	/**
	 * Prices are strings; nothing here parses them or checks that price, originalprice and
	 * unitprice agree with each other or with sellnumber.
	 */
	private String price;
	private String unitprice;
	/**
	 * Both lists start as null, unlike ClassMain's pre-filled list, so a caller that never sets
	 * them sends an order without items or payment parts.
	 */
	private List<BuyConsumeInfoEntity> consumeInfoList;
	private List<BuyconsumeNmoney> consumeNmoneyList;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getIsfree() {
		return isfree;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public String getOrdercome() {
		return ordercome;
	}

	public void setOrdercome(String ordercome) {
		this.ordercome = ordercome;
	}

	public String getSellnumber() {
		return sellnumber;
	}

	public void setSellnumber(String sellnumber) {
		this.sellnumber = sellnumber;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public List<BuyConsumeInfoEntity> getConsumeInfoList() {
		return consumeInfoList;
	}

	public void setConsumeInfoList(List<BuyConsumeInfoEntity> consumeInfoList) {
		this.consumeInfoList = consumeInfoList;
	}

	public List<BuyconsumeNmoney> getConsumeNmoneyList() {
		return consumeNmoneyList;
	}

	public void setConsumeNmoneyList(List<BuyconsumeNmoney> consumeNmoneyList) {
		this.consumeNmoneyList = consumeNmoneyList;
	}

}
