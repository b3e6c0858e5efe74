/*
 * Adds a typed data payload to the code and message; success sets code 0 and "Success!", so
 * isSuccessful is true. Because T is erased, Gson fills data as T only when given the full
 * parameterized type.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseDTO<T> extends ResultDTO {
	@Expose
	@SerializedName("data")
	public T data;

	public static <T> ResponseDTO<T> success(T data) {
		ResponseDTO<T> dto = new ResponseDTO<>();
		dto.setCode(0);
		dto.setMsg("Success!");
		dto.setData(data);
		return dto;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
