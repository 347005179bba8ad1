/*
 * Enumerates SDK result codes, each constant pairing an int code with a Chinese description that
 * callers read back through value() and getReasonPhrase(). The hundreds digit groups the codes:
 * 2xx finished, 3xx init and pay, 4xx login, 5xx logout, 6xx account switch, 7xx platform-side
 * init and pay failures, and 8xx and 9xx product info. There is no lookup from a code back to its
 * constant.
 */
package com.weldetec.enumer;

public enum ResultStatus{

	/**
	 * 成功状态 ,系列的状态一般为XYZ0
	 *   |  | |
	 *   |  | └- 细分状态
	 *   |  └--  模块
	 *   └-----	 结果 (XYZ)
	 *
	 * 2__,已经完成
	 * */
	//已经完成
	FINISHED(200,"已经完成"),
	//已经完成，切换账号，不弹出
	@Deprecated
	FINISHED_SWITCH_EXISTS_LOGIN(201,"切换帐号, 不弹出登录窗口"),
	//已经完成，切换账号，弹登录
	@Deprecated
	FINISHED_SWITCH_LOGIN(202,"切换帐号, 直接弹出登录窗口"),

	/** 错误状态,系列的状态一般为XYZ0
	 *  |  | |
	 *  |  | └- 细分状态
	 *  |  └--  模块
	 *  └-----   结果  (XYZ)
	 *
	 *  3__ ,初始化错误
	 */
	//初始化失败
	ERROR_INIT_FAILURE(301,"初始化失败"),
	//平台初始化失败
	ERROR_INIT_DO_FAILURE(701,"平台初始化失败"),

	/**
	 *  3__ ,支付错误
	 */
	//订单号不能为空
	ERROR_PAY_ORDER_NOT_NULL(302,"订单号不能为空"),
	//充值金额不能为空
	ERROR_PAY_AMOUNT_NOT_NULL(303,"充值金额不能为空"),
	//商品ID不能为空
	ERROR_PAY_PRODUCT_ID_NOT_NULL(304,"商品ID不能为空"),
	//商品名称不能为空
	ERROR_PAY_PRODUCT_NAME_NOT_NULL(305,"商品名称不能为空"),
	//支付描述不能为空
	@Deprecated
	ERROR_PAY_PAYDES_NOT_NULL(306,"支付描述不能为空"),
	//支付失败
	ERROR_PAY_FAILURE(307,"支付失败"),
	//平台支付失败
	ERROR_PAY_DO_FAILURE(702,"平台支付失败"),
	//未知错误
	ERROR_PAY_UNKNOWN(308,"未知错误"),
	//取消支付
	ERROR_PAY_CANCEL(309,"取消支付"),
	//再次点击
	ERROR_PAY_TRYAGAIN(310,"再次点击"),

	/**
	 *  4__ , 登录错误
	 */
	//登录失败
	ERROR_LOGIN_FAILURE(400,"登录失败"),
	//取消登录
	ERROR_LOGIN_CANCAL(401,"取消登录"),

	/**
	 *  5__ , 注销错误
	 */
	//注销失败
	ERROR_LOGOUT_FAILURE(500,"注销失败"),


	/**
	 *  6__ , 切换帐号
	 */

	//切换帐号失败
	ERROR_SWITCH_ACCOUNT_FAILURE(600,"帐号切换失败"),

	/**
	 *  8__ / 9__ , 获取商品信息错误
	 */
	ERROR_GET_PRODUCT_FAILURE(800,"获取商品信息失败"),
	ERROR_GET_PRODUCT_UNSUPPORT(801,"该渠道不支持获取商品信息"),

	/**
	 * The semicolon ends the constant list; all shown codes are distinct, so a value() result
	 * names a single constant.
	 */
	ERROR_GET_PRODUCT_LIST_UNSUPPORT(901,"该渠道不支持获取商品列表信息");

	private final int value;//状态码

	private final String reasonPhrase;//描述

	private ResultStatus(int value, String reasonPhrase) {
		this.value = value;
		this.reasonPhrase = reasonPhrase;
	}

	/**
	 * 返回对应的枚举描述
	 */
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	/**
	 * 返回对应的枚举码
	 */
	public int value() {
		return this.value;
	}
}
