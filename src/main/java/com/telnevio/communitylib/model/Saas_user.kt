/*
 * Wraps three Saas endpoints for the current user's face: upload by PUT, detail by GET and removal
 * by DELETE. It also holds JSON codecs for the face request and detail types and an integer
 * mapping for CHUserType. inputUserFace packs its three optional strings into a CHInputUserFaceP,
 * which is encoded as the PUT body. getUserFace's mapper decodes the response text into a
 * CHUserFaceDetailInfo, giving null when decoding fails, and deleteUserFace sends no body.
 * Decoders catch exceptions and return null, while encoders throw on a null argument and emit only
 * non-null fields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONObject
import unnamed.StringUtil2

// "/users/face" [PUT] 上传用户人脸
private fun WebApi.Companion._inputUserFace(p: CHInputUserFaceP)
        : Observable<Unit> {
    return requireInstance().request(
            ServerType.Saas,
            HttpMethod.PUT, path = "/users/face",
            json = JsonUtil.encodeCHInputUserFaceP(p).toString(),
    )
}
// @function_name: inputUserFace
fun WebApi.Companion.inputUserFace(faceUrl: String? = null, faceImageKey: String? = null, faceMd5: String? = null): Observable<Unit> {
	// With every argument left null, the encoded body is an empty object, {}.
	return WebApi._inputUserFace(CHInputUserFaceP(faceUrl=faceUrl, faceImageKey=faceImageKey, faceMd5=faceMd5))
}

// "/users/faceDetail" [GET] 获取用户人脸详情
// @function_name: getUserFace
fun WebApi.Companion.getUserFace(): Observable<CHUserFaceDetailInfo?> {
    // Empty or malformed response text makes the mapper return null instead of throwing.
    return requireInstance().requestData(
            ServerType.Saas,
            HttpMethod.GET, path = "/users/faceDetail",
            mapper = { subStr: String ->
                JsonUtil.decodeCHUserFaceDetailInfo(subStr)
            },
    )
}

// "/users/face" [DELETE] 删除用户人脸
// @function_name: deleteUserFace
fun WebApi.Companion.deleteUserFace(): Observable<Unit> {
    // Unlike the upload, no json body is passed for the delete.
    return requireInstance().request(
            ServerType.Saas,
            HttpMethod.DELETE, path = "/users/face",
    )
}

fun JsonUtil.Companion.decodeCHInputUserFaceP(text: String?): CHInputUserFaceP? {
	return try {
		if (StringUtil2.isEmpty(text)) {
			return null
		}
		// Each field is read on its own key, so one absent key does not stop the others from being
		// read.
		JSONObject(text).run {
			CHInputUserFaceP(
				faceUrl=getStringOrNull(this, "faceUrl"),
				faceImageKey=getStringOrNull(this, "faceImageKey"),
				faceMd5=getStringOrNull(this, "faceMd5"),
			)
		}
	} catch (ex: Exception) {
		ex.printStackTrace()
		null
	}
}
fun JsonUtil.Companion.encodeCHInputUserFaceP(p: CHInputUserFaceP?): JSONObject {
	// Throws NullPointerException with this message for a null argument, outside any catch.
	val params = Objects.requireNonNull<CHInputUserFaceP>(p, "CHInputUserFaceP is null")
	return JSONObject().apply {
		params.faceUrl?.also{ put("faceUrl", it) }
		params.faceImageKey?.also{ put("faceImageKey", it) }
		params.faceMd5?.also{ put("faceMd5", it) }
	}
}
fun JsonUtil.Companion.decodeCHUserFaceDetailInfo(text: String?): CHUserFaceDetailInfo? {
	return try {
		if (StringUtil2.isEmpty(text)) {
			return null
		}
		JSONObject(text).run {
			CHUserFaceDetailInfo(
				faceUrl=getStringOrNull(this, "faceUrl"),
				faceImageKey=getStringOrNull(this, "faceImageKey"),
				faceUpdateTime=getLongOrNull(this, "faceUpdateTime"),
				publicsDeviceEnable=getIntOrNull(this, "publicsDeviceEnable"),
				publicsDeviceEffectTime=getStringOrNull(this, "publicsDeviceEffectTime"),
				expiredTime=getStringOrNull(this, "expiredTime"),
			)
		}
	} catch (ex: Exception) {
		ex.printStackTrace()
		null
	}
}
fun JsonUtil.Companion.encodeCHUserFaceDetailInfo(info: CHUserFaceDetailInfo?): JSONObject {
	val detail = Objects.requireNonNull<CHUserFaceDetailInfo>(info, "CHUserFaceDetailInfo is null")
	return JSONObject().apply {
		detail.faceUrl?.also{ put("faceUrl", it) }
		detail.faceImageKey?.also{ put("faceImageKey", it) }
		detail.faceUpdateTime?.also{ put("faceUpdateTime", it) }
		detail.publicsDeviceEnable?.also{ put("publicsDeviceEnable", it) }
		detail.publicsDeviceEffectTime?.also{ put("publicsDeviceEffectTime", it) }
		detail.expiredTime?.also{ put("expiredTime", it) }
	}
}
fun JsonUtil.Companion.decodeCHUserType(text: String?): CHUserType? {
	return try {
		// The text must be the integer code itself. Null text falls to the else branch and gives
		// null, "abc" throws NumberFormatException and is caught as null, "4" gives null, and "2"
		// gives Tenant.
		when (text?.toInt()) {
			0 -> CHUserType.Owner
			1 -> CHUserType.Family
			2 -> CHUserType.Tenant
			3 -> CHUserType.Property
			else -> null
		}
	} catch (ex: Exception) {
		// Unlike the other decoders, a failed parse here prints no stack trace.
		null
	}
}
fun JsonUtil.Companion.encodeCHUserType(type: CHUserType?): Int? {
	// This is the inverse of decodeCHUserType, so encoding Tenant gives 2 and decoding "2" gives
	// Tenant again, and a null type maps to null.
	return when (type) {
		CHUserType.Owner -> { 0 }
		CHUserType.Family -> { 1 }
		CHUserType.Tenant -> { 2 }
		CHUserType.Property -> { 3 }
		else -> { null }
	}
}
