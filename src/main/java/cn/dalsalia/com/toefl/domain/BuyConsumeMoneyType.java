/*
 * Plain holder for a chosen payment method id, kept as a string.
 */
package cn.dalsalia.com.toefl.domain;

public class BuyConsumeMoneyType {
	//支付方式id：1微信支付 2支付宝
	private 	String moneyid;

	public String getMoneyid() {
		return moneyid;
	}

	public void setMoneyid(String moneyid) {
		this.moneyid = moneyid;
	}
}
