/*
 * Describes a user as Gson maps it, with every field under @Expose. Attachments go through the
 * nested adapter, which turns each array element into an org.json JSONObject and back, so callers
 * handle org.json objects inside a Gson model. Most setters return this so calls can chain;
 * setOnline returns nothing.
 */
package com.smart.sdk.rtc.icloud.auth;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class UserInfo {
	/**
	 * On read either "id" or "userId" fills this field; on write only "id" is used.
	 */
	@Expose
	@SerializedName(value = "id", alternate = {"userId"})
	public int userId;
	@Expose
	public long createTime;
	@Expose
	public String sessionKey;
	@Expose
	public boolean enabled;
	/**
	 * The adapter replaces Gson's reflective handling for this field alone, e.g. a JSON array of
	 * two objects becomes a JSONObject array of length two.
	 */
	@Expose
	@JsonAdapter(AttachmentsAdapter.class)
	public JSONObject[] attachments;
	/**
	 * Kept as text; isOnline treats only the exact value "1" as online, so "0", "true" or null all
	 * read as offline.
	 */
	@Expose
	public String online;
	@Expose
	public int level;
	@Expose
	public String region;
	@Expose
	public boolean visible;
	@Expose
	public boolean muted;
	@Expose
	public boolean verified;
	@Expose
	public String account;
	@Expose
	public String nickname;
	@Expose
	public String signature;
	@Expose
	public String address;
	@Expose
	public String remark;
	@Expose
	public String phone;

	public JSONObject[] getAttachments() {
		return attachments;
	}

	public String getRegion() {
		return region;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public UserInfo setMuted(boolean muted) {
		this.muted = muted;
		return this;
	}

	public long getCreateTime() {
		return createTime;
	}

	public UserInfo setAccount(String account) {
		this.account = account;
		return this;
	}

	public UserInfo setVerified(boolean verified) {
		this.verified = verified;
		return this;
	}

	public int getUserId() {
		return userId;
	}

	public UserInfo setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public String getOnline() {
		return online;
	}

	public UserInfo setSignature(String signature) {
		this.signature = signature;
		return this;
	}

	public String getAccount() {
		return account;
	}

	public UserInfo setAddress(String address) {
		this.address = address;
		return this;
	}

	public String getNickname() {
		return nickname;
	}

	public UserInfo setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getSignature() {
		return signature;
	}

	public UserInfo setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public int getLevel() {
		return level;
	}

	public UserInfo setUserId(int userId) {
		this.userId = userId;
		return this;
	}

	public UserInfo setCreateTime(long createTime) {
		this.createTime = createTime;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Calling equals on the literal gives false for a null online instead of throwing.
	 */
	public boolean isOnline() {
		return "1".equals(online);
	}

	public UserInfo setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
		return this;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public UserInfo setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isMuted() {
		return muted;
	}

	public UserInfo setAttachments(JSONObject[] attachments) {
		this.attachments = attachments;
		return this;
	}

	public UserInfo setLevel(int level) {
		this.level = level;
		return this;
	}

	public UserInfo setRegion(String region) {
		this.region = region;
		return this;
	}

	public boolean isVerified() {
		return verified;
	}

	public UserInfo setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * Reads and writes the attachments as the JSON objects they are; Gson would see none of
	 * JSONObject's own fields, which carry no @Expose.
	 */
	static final class AttachmentsAdapter extends TypeAdapter<JSONObject[]> {
		/**
		 * Wraps the array in a JSONArray and writes its text through jsonValue, so the objects are
		 * inserted as raw JSON rather than as one escaped string.
		 */
		@Override
		public void write(JsonWriter out, JSONObject[] value) throws IOException {
			out.jsonValue(new JSONArray(Arrays.asList(value)).toString());
		}

		@Override
		public JSONObject[] read(JsonReader in) throws IOException {
			// Parses the whole value into a Gson tree first; getAsJsonArray throws
			// IllegalStateException if the value is not an array.
			JsonArray array = JsonParser.parseReader(in).getAsJsonArray();
			JSONObject[] attachments = new JSONObject[array.size()];
			try {
				for (int i = 0; i < attachments.length; i++) {
					// Each element is turned back into JSON text and reparsed by org.json; an
					// element that is not an object, such as a number, makes JSONObject throw.
					attachments[i] = new JSONObject(array.get(i).toString());
				}
			} catch (JSONException e) {
				// Rethrows as JsonParseException so callers of Gson see Gson's own error type.
				throw new JsonParseException(e);
			}
			return attachments;
		}
	}
}
