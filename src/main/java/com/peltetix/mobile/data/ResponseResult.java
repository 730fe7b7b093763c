/*
 * Carries a server reply's status code, message, text and an untyped payload object that callers
 * cast to whatever type the request returns.
 */
package com.peltetix.mobile.data;

/**
 * 说明：服务器请求结果. Code 0 is success; a new result without a code is not.
 */
public class ResponseResult {
	private int code = -1;
	private String msg;
	private String text;
	private Object obj;

	public ResponseResult() {
	}

	public ResponseResult(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
