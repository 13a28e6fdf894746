package cn.dalsalia.com.toefl.alipay;

/**
 * 支付宝订单信息: builds the order string handed to the payment SDK, in its key="value"&...
 * form. No signing key is configured, so the string carries no signature.
 */
public class Ypay {

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额 (元)
	 * @param orderNo 服务器生成的订单号
	 */
	public static String getInfo(String subject, String body, String price, String orderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
