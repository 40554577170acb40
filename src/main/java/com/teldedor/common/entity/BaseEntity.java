package com.teldedor.common.entity;

import com.google.gson.Gson;

/**
 * Base of every request entity. The name passed to the constructor is the server operation
 * ("userlogin", "getorderlist", ...); JsonPostFormRequest posts it beside the encrypted body.
 */
public class BaseEntity {
	private transient String methodName;

	public BaseEntity(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	@Override
	public String toString() {
		return methodName + " " + new Gson().toJson(this);
	}
}
