/*
 * Defines the outcomes of service calls, each as a number plus a reason phrase. The 200/4xx/5xx
 * constants are the dispatch results that the service manager reports through its error callbacks.
 */
package com.sdk.beehive.enums;

/**
 * 服务调用错误枚举
 *
 */
public enum ErrorCode {

	ERROR_MISSION_URL(400,"找不到方法"),
	ERROR_SUCESS(200,"正常响应"),
	ERROR_PARAM(401,"参数错误"),
	ERROR_INNER_UNKOWN(500,"模块内部错误"),
	ERROR_INNER_METHOD_MISSING(501,"模块找不到方法"),
	ERROR_INNER_MODULE_MISSING(502,"找不到模块"),
	ERROR_INNER_REQUEST_MISSING(503,"请求找不到"),
	ERROR_INNER_CALLBACK_MISSING(504,"回调找不到"),
	ERROR_INNER_URL_ERROR(505,"url格式错误"),
	ERROR_INNER_PARAM_FORMAT_ERROR(506,"参数格式格式错误"),

	/**
	 * These codes start at 1000, apart from the HTTP-like dispatch codes above, and describe
	 * processing results.
	 */
	RESULT_SUCCESS(1000,"处理成功"),
	RESULT_PARAMS_ERROR(1001,"参数错误"),
	RESULT_NET_ERROR(1002,"网络错误"),
	RESULT_FAILED(1003,"处理失败");


	private final String reasonPhrase;
	private final int value;

	private ErrorCode(int value, String reasonPhrase) {
		this.value = value;
		this.reasonPhrase = reasonPhrase;
	}

	public String getReasonPhrase() {
        return this.reasonPhrase;
    }
	
    public int value() {
        return value;
    }

}
