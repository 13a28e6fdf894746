package cn.dalsalia.com.toefl.domain;

/**
 * Payment part of an order (BuyCourseEntity.consumeNmoneyList), sent as JSON.
 */
public class BuyconsumeNmoney {
	private String price;
	private BuyConsumeMoneyType moneyType;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public BuyConsumeMoneyType getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(BuyConsumeMoneyType moneyType) {
		this.moneyType = moneyType;
	}

}
