/*
 * Holds a result code and message where code 0 means success. A new instance starts at -1, so a
 * response lacking "code" reads as unsuccessful. The factories fill both fields in one call.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultDTO {
	@Expose
	@SerializedName("code")
	public int code = -1;
	@Expose
	@SerializedName("msg")
	public String msg;

	public static ResultDTO error(int code, String msg) {
		ResultDTO dto = new ResultDTO();
		dto.setCode(code);
		dto.setMsg(msg);
		return dto;
	}

	public static ResultDTO success() {
		ResultDTO dto = new ResultDTO();
		dto.setCode(0);
		dto.setMsg("Success!");
		return dto;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccessful() {
		return code == 0;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
