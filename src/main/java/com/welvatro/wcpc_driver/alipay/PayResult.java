package com.welvatro.wcpc_driver.alipay;

/**
 * 支付宝支付结果, parsed from the "resultStatus={9000};memo={...};result={...}" string that
 * PayTask.pay returns. "9000" means paid.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult != null) {
			resultStatus = getValue(rawResult, "resultStatus");
		}
	}

	/**
	 * The text between "key={" and the next "};" (or the last "}"), or null when the key is absent.
	 */
	private String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
