package cn.dalsalia.com.toefl.alipay;

/**
 * 支付结果: parses the SDK result string, e.g.
 * resultStatus={9000};memo={...};result={...}.
 */
public class Result {

	private String rawResult;

	private String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
		if (rawResult != null) {
			resultStatus = getValue(rawResult, "resultStatus");
		}
	}

	/** The text between "key={" and the next "}", or null when the key is absent. */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return content.substring(start, end);
	}

	/**
	 * @return the resultStatus code ("9000" paid, "6001" cancelled, ...), or null
	 */
	public String getResult() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return rawResult;
	}
}
