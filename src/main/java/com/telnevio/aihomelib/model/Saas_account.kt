/*
 * Converts account-related parameter and result objects to and from org.json JSON, and exposes the
 * account endpoints of the Saas server as RxJava Observables. A public extension on
 * WebApi.Companion packs its arguments into a parameter object. It hands that object to a private
 * underscore helper, which serializes it with the matching encode function and sends the text as
 * the json argument of request or requestData on the instance from WebApi.requireInstance(). For
 * requestData, a mapper lambda passes the response text to a decode function. Decoders return null
 * on rejected or unparsable text or a missing required key, while encoders throw on null input and
 * leave out null optional fields.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * Builds a GHPhoneAreaCode from one JSON object. No field is checked for presence here, so the
 * result is null only when the emptiness check rejects the text or an exception is raised while
 * parsing or reading.
 */
fun decodeGHPhoneAreaCode(companion: JsonUtil.Companion, jsonText: String?): GHPhoneAreaCode? {
    return try {
        // This return leaves the whole function, not just the try expression, so rejected input
        // skips parsing and nothing is printed.
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        // JSONObject throws on text that is not a JSON object, such as a JSON array or a bare
        // word, and the catch below turns that into null.
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        GHPhoneAreaCode(
            companion.getStringOrNull(json, "id"),
            companion.getStringOrNull(json, "enShort"),
            companion.getStringOrNull(json, "name"),
            companion.getStringOrNull(json, "en"),
            companion.getStringOrNull(json, "tel"),
            companion.getStringOrNull(json, "pinyin"),
            companion.getStringOrNull(json, "code")
        )
    } catch (e: Exception) {
        // Failures are printed and swallowed, so callers, including the list mappers further down,
        // get null rather than an exception.
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the answer of getAuthLink. Its only key is authLink, and unlike the decoders that throw
 * on a missing value, no key is required here.
 */
fun decodeGHGetAuthLinkR(companion: JsonUtil.Companion, jsonText: String?): GHGetAuthLinkR? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        GHGetAuthLinkR(companion.getStringOrNull(json, "authLink"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Maps the numeric wire code of a GHVerifyType back to the enum. It is the inverse of
 * encodeGHVerifyType, so a code added to one must be added to the other.
 */
fun decodeGHVerifyType(companion: JsonUtil.Companion, value: String?): GHVerifyType? {
    if (value != null) {
        try {
            // The string is parsed as a decimal Int. "16" gives Bind, while "3", "7" or any code
            // not listed falls out of the when to the null return. Text such as "abc" or " 5"
            // makes parseInt throw, and the empty catch absorbs that.
            when (java.lang.Integer.parseInt(value)) {
                0 -> return GHVerifyType.Register
                1 -> return GHVerifyType.Forget
                2 -> return GHVerifyType.Login
                5 -> return GHVerifyType.Certificate
                6 -> return GHVerifyType.ModifyPhone
                15 -> return GHVerifyType.Logoff
                16 -> return GHVerifyType.Bind
                17 -> return GHVerifyType.AppleBind
                18 -> return GHVerifyType.SetPassword
            }
        } catch (e: Exception) {
        }
    }
    // Null input, unknown codes and unparsable text all end here, so callers cannot tell these
    // cases apart.
    return null
}

/**
 * Decodes paging parameters: unPage is read as a Boolean and page and size as Ints, all optional,
 * under the same keys encodeGHGetUserAccountsP writes.
 */
fun decodeGHGetUserAccountsP(companion: JsonUtil.Companion, jsonText: String?): GHGetUserAccountsP? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        GHGetUserAccountsP(
            companion.getBooleanOrNull(json, "unPage"),
            companion.getIntOrNull(json, "page"),
            companion.getIntOrNull(json, "size")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * mobilePhone and certificateNumber are required. If either is missing, the thrown
 * NullPointerException is caught below, only its stack trace is printed, and the whole result
 * becomes null. token, name and certificateType may be absent.
 */
fun decodeGHIdentifyUserP(companion: JsonUtil.Companion, jsonText: String?): GHIdentifyUserP? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        val mobilePhone = companion.getStringOrNull(json, "mobilePhone") ?: throw NullPointerException("Decode failed: GHIdentifyUserP.mobilePhone, tag: \"mobilePhone\"")
        val token = companion.getStringOrNull(json, "token")
        val name = companion.getStringOrNull(json, "name")
        val certificateNumber = companion.getStringOrNull(json, "certificateNumber") ?: throw NullPointerException("Decode failed: GHIdentifyUserP.certificateNumber, tag: \"certificateNumber\"")
        val typeKey = "certificateType"
        // certificateType is checked with has/isNull first, so a missing key or JSON null hands
        // null to JsonUtil.decodeGHCertificateType instead of reaching getString, which throws for
        // a missing key.
        val certificateType = if (!json.has(typeKey) || json.isNull(typeKey)) null else json.getString(typeKey)
        GHIdentifyUserP(mobilePhone, token, name, certificateNumber, JsonUtil.decodeGHCertificateType(certificateType))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * loginName and password are required and mobileArea is optional. For example,
 * {"loginName":"a","password":"b"} decodes with mobileArea null, while leaving out password ends
 * in null through the catch.
 */
fun decodeGHLoginP(companion: JsonUtil.Companion, jsonText: String?): GHLoginP? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        val loginNameKey = "loginName"
        val loginName = companion.getStringOrNull(json, loginNameKey) ?: throw NullPointerException("Decode failed: GHLoginP.${loginNameKey}, tag: \"$loginNameKey\"")
        val passwordKey = "password"
        GHLoginP(loginName, companion.getStringOrNull(json, "mobileArea"), companion.getStringOrNull(json, passwordKey) ?: throw NullPointerException("Decode failed: GHLoginP.${passwordKey}, tag: \"$passwordKey\""))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the login result shared by _login, _loginSms, _registerUser, _identifyUser and the apple
 * and wechat bind and login helpers. The nested tokenInfo and userInfo values are read as text and
 * handed to JsonUtil decoders.
 */
fun decodeGHLoginResult(companion: JsonUtil.Companion, jsonText: String?): GHLoginResult? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        val tokenKey = "tokenInfo"
        val userKey = "userInfo"
        // For tokenInfo and userInfo, a missing key or JSON null passes null to the nested decoder
        // rather than calling getString, which throws on a missing key. authCode and isBind are
        // plain optional reads.
        GHLoginResult(JsonUtil.decodeGHToken(if (json.has(tokenKey) && !json.isNull(tokenKey)) json.getString(tokenKey) else null), companion.getStringOrNull(json, "authCode"), JsonUtil.decodeGHUserInfo(if (json.has(userKey) && !json.isNull(userKey)) json.getString(userKey) else null), companion.getBooleanOrNull(json, "isBind"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * smsCode is the only required field. mobilePhone, mobileArea and mail are all optional, so this
 * decoder does not check that a phone or a mail is present.
 */
fun decodeGHLoginSmsP(companion: JsonUtil.Companion, jsonText: String?): GHLoginSmsP? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        val key = "smsCode"
        GHLoginSmsP(companion.getStringOrNull(json, "mobilePhone"), companion.getStringOrNull(json, "mobileArea"), companion.getStringOrNull(json, key) ?: throw NullPointerException("Decode failed: GHLoginSmsP.${key}, tag: \"$key\""), companion.getStringOrNull(json, "mail"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the answer of logoffCheck as two optional Booleans, exitFace and
 * exitSmarthomeManagerApartments.
 */
fun decodeGHLogoffCheckResult(companion: JsonUtil.Companion, jsonText: String?): GHLogoffCheckResult? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        GHLogoffCheckResult(companion.getBooleanOrNull(json, "exitFace"), companion.getBooleanOrNull(json, "exitSmarthomeManagerApartments"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Gives the number sent in the type field. The codes skip 3, 4 and 7 to 14, so they cannot be
 * derived from enum order and must match decodeGHVerifyType one for one. A null type, or any
 * constant not listed, gives null.
 */
fun encodeGHVerifyType(companion: JsonUtil.Companion, type: GHVerifyType?): Int? {
    return when (type) {
        GHVerifyType.Register -> 0
        GHVerifyType.Forget -> 1
        GHVerifyType.Login -> 2
        GHVerifyType.Certificate -> 5
        GHVerifyType.ModifyPhone -> 6
        GHVerifyType.Logoff -> 15
        GHVerifyType.Bind -> 16
        GHVerifyType.AppleBind -> 17
        GHVerifyType.SetPassword -> 18
        else -> null
    }
}

/**
 * Decodes membership info: level and levelName as strings and availablePoints as an Int, all
 * optional.
 */
fun decodeGHVIPInfo(companion: JsonUtil.Companion, jsonText: String?): GHVIPInfo? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        GHVIPInfo(companion.getStringOrNull(json, "level"), companion.getStringOrNull(json, "levelName"), companion.getIntOrNull(json, "availablePoints"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the verify-SMS parameters, where every field, including type, is optional.
 */
fun decodeGHVerifySmsCodeP(companion: JsonUtil.Companion, jsonText: String?): GHVerifySmsCodeP? {
    return try {
        if (StringUtil2.isEmpty(jsonText)) {
            return null
        }
        val json = JSONObject(jsonText)
        val companion = JsonUtil.Companion
        val mobilePhone = companion.getStringOrNull(json, "mobilePhone")
        val mobileArea = companion.getStringOrNull(json, "mobileArea")
        val typeKey = "type"
        // type goes through decodeGHVerifyType, so an unknown code such as 9 leaves type null
        // instead of failing the whole decode. In decodeGHGetSmsCodeP, by contrast, a null type is
        // fatal.
        val decodedValue = decodeGHVerifyType(companion, if (json.has(typeKey) && !json.isNull(typeKey)) json.getString(typeKey) else null)
        GHVerifySmsCodeP(mobilePhone, mobileArea, decodedValue, companion.getStringOrNull(json, "smsCode"), companion.getStringOrNull(json, "mail"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The private helpers below share one pattern: encode the parameter object, send its text as the
 * json argument to a path on ServerType.Saas, and, for requestData, turn the response text into a
 * model through the mapper lambda.
 */
private fun _appleBind(companion: WebApi.Companion, p: GHAppleBindP): Observable<GHLoginResult> {
    // The mapper reuses decodeGHLoginResult, so empty or malformed response text makes the mapper
    // yield null rather than throw.
    return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/apple:bind", json = encodeGHAppleBindP(JsonUtil.Companion, p).toString(),
        mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Decodes the same way as _appleBind, but the body carries only the code field.
 */
private fun _appleLogin(companion: WebApi.Companion, p: GHAppleLoginP): Observable<GHLoginResult> {
    return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/apple/login", json = encodeGHAppleLoginP(JsonUtil.Companion, p).toString(),
        mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Uses request rather than requestData, so the Observable carries Unit and no response data is
 * decoded.
 */
private fun _forgetPassword(companion: WebApi.Companion, p: GHForgetPasswordP): Observable<kotlin.Unit> {
    return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/forgetPassword", json = encodeGHForgetPasswordP(JsonUtil.Companion, p).toString())
}

/**
 * The body always holds type, because encodeGHGetSmsCodeP writes it unconditionally.
 */
private fun _getSmsCode(companion: WebApi.Companion, p: GHGetSmsCodeP): Observable<kotlin.Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/smsCode", json = encodeGHGetSmsCodeP(JsonUtil.Companion, p).toString())
}

/**
 * The paging parameters go through the json argument as in the POST helpers, even though the
 * method is GET. isList = true is passed, which matches the ValuePair return type pairing the
 * decoded array with a GHSaasListResult.
 */
private fun _getUserAccounts(companion: WebApi.Companion, p: GHGetUserAccountsP): Observable<ValuePair<Array<GHUserInfo>, GHSaasListResult>> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.GET, path = "/users:identifyVerify", json = encodeGHGetUserAccountsP(JsonUtil.Companion, p).toString(),
       mapper = { subStr ->
           try {
               // The mapper expects a JSON array. Any other text throws here and is answered with
               // an empty array, so a parse failure looks the same as an empty page.
               val array = JSONArray(subStr)
               val arrayList = ArrayList<GHUserInfo>()
               var i = 0
               val length = array.length()
               while (i < length) {
                   // Each element is turned back into text so that the string-based
                   // JsonUtil.decodeGHUserInfo can parse it on its own.
                   val json = array.get(i).toString()
                   val userInfo = JsonUtil.decodeGHUserInfo(json)
                   // Elements that fail to decode are dropped. With three elements where the
                   // second is malformed, the result has two entries, the first and the third, in
                   // their original order.
                   if (userInfo != null) {
                       arrayList.add(userInfo)
                   }
                   i++
               }
               arrayList.toTypedArray()
           } catch (e: Exception) {
               e.printStackTrace()
               arrayOf<GHUserInfo>()
           }
       },
       isList = true)
}

/**
 * Uses PUT. mobilePhone and smsCode are always in the body, and mobileArea only when given.
 */
private fun _identifyMobilePhone(companion: WebApi.Companion, p: GHIdentifyMobilePhoneP): Observable<kotlin.Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.PUT, path = "/users/changePhone", json = encodeGHIdentifyMobilePhoneP(JsonUtil.Companion, p).toString())
}

/**
 * The identity submission returns a login result, decoded the same way as the login calls.
 */
private fun _identifyUser(companion: WebApi.Companion, p: GHIdentifyUserP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/identify", json = encodeGHIdentifyUserP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Sends loginName and password every time and mobileArea only when given, then decodes a
 * GHLoginResult.
 */
private fun _login(companion: WebApi.Companion, p: GHLoginP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/login", json = encodeGHLoginP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * smsCode is always sent, and the answer is decoded as a GHLoginResult.
 */
private fun _loginSms(companion: WebApi.Companion, p: GHLoginSmsP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/loginSms", json = encodeGHLoginSmsP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Every body field is optional here, so the body can be an empty object.
 */
private fun _logoff(companion: WebApi.Companion, p: GHLogoffP): Observable<kotlin.Unit> {
     return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/delete", json = encodeGHLogoffP(JsonUtil.Companion, p).toString())
}

/**
 * Only the non-null registration fields are sent, and the answer is decoded as a GHLoginResult.
 */
private fun _registerUser(companion: WebApi.Companion, p: GHRegisterUserP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/register", json = encodeGHRegisterUserP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Uses PUT with only the profile fields that were supplied, so fields left null do not appear in
 * the body at all.
 */
private fun _setAccountInfo(companion: WebApi.Companion, p: GHSetAccountInfoP): Observable<kotlin.Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.PUT, path = "/users/info", json = encodeGHSetAccountInfoP(JsonUtil.Companion, p).toString())
}

/**
 * Sends password and confirmPassword when present. Neither is checked here for presence or
 * equality.
 */
private fun _setPassword(companion: WebApi.Companion, p: GHSetPasswordP): Observable<kotlin.Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/password", json = encodeGHSetPasswordP(JsonUtil.Companion, p).toString())
}

/**
 * Differs from _setPassword by its path and by also carrying mobilePhone, mobileArea, mail and
 * smsCode.
 */
private fun _setUserPassword(companion: WebApi.Companion, p: GHSetUserPasswordP): Observable<kotlin.Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/password:set", json = encodeGHSetUserPasswordP(JsonUtil.Companion, p).toString())
}

/**
 * The result is a GHToken decoded directly from the response text by JsonUtil.decodeGHToken, not
 * wrapped in a GHLoginResult.
 */
private fun _verifySmsCode(companion: WebApi.Companion, p: GHVerifySmsCodeP): Observable<GHToken> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/smsCode/verify", json = encodeGHVerifySmsCodeP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> JsonUtil.decodeGHToken(subStr) })
}

/**
 * Has the same body shape and result decoding as _appleBind, sent to the wechat:bind path.
 */
private fun _wechatBind(companion: WebApi.Companion, p: GHWechatBindP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/wechat:bind", json = encodeGHWechatBindP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * Mirrors _appleLogin, sending only code to the wechat/login path.
 */
private fun _wechatLogin(companion: WebApi.Companion, p: GHWechatLoginP): Observable<GHLoginResult> {
   return WebApi.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/wechat/login", json = encodeGHWechatLoginP(JsonUtil.Companion, p).toString(),
       mapper = { subStr -> decodeGHLoginResult(JsonUtil.Companion, subStr) })
}

/**
 * The public entry points are extensions on WebApi.Companion. Each packs its arguments
 * positionally into a parameter object, so their order must match that class's constructor, then
 * calls the matching private helper.
 */
fun WebApi.Companion.appleBind(mobilePhone: String? = null, mobileArea: String? = null, code: String? = null, smsCode: String? = null, password: String? = null, token: String? = null): Observable<GHLoginResult> {
   val param = GHAppleBindP(mobilePhone, mobileArea, code, smsCode, password, token)
   return _appleBind(this, param)
}

/**
 * code is non-null, so encodeGHAppleLoginP always writes it.
 */
fun WebApi.Companion.appleLogin(code: String): Observable<GHLoginResult> {
   val param = GHAppleLoginP(code)
   return _appleLogin(this, param)
}

/**
 * Has no parameter object and no body, and calls request directly.
 */
fun WebApi.Companion.appleUnbind(): Observable<Unit> {
   return WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/apple:unbind")
}

/**
 * password is the only required argument. The others default to null and are then left out of the
 * body.
 */
fun WebApi.Companion.forgetPassword(mobilePhone: String? = null, mobileArea: String? = null, mail: String? = null, password: String, token: String? = null): Observable<Unit> {
    val param = GHForgetPasswordP(mobilePhone, mobileArea, mail, password, token)
    return _forgetPassword(this, param)
}

/**
 * A GET with no body, whose response text is decoded into GHGetAuthLinkR.
 */
fun WebApi.Companion.getAuthLink(): Observable<GHGetAuthLinkR> {
   return this.requireInstance().requestData(ServerType.Saas, HttpMethod.GET, path = "/users/identifyVerify",
       mapper = { subStr -> decodeGHGetAuthLinkR(JsonUtil.Companion, subStr) })
}

/**
 * The area codes come back as a JSON array, which is decoded element by element.
 */
fun WebApi.Companion.getPhoneAreaCode(): Observable<Array<GHPhoneAreaCode>> {
   return this.requireInstance().requestData(ServerType.Saas, HttpMethod.GET, path = "/phones/internationalCode",
       mapper = { subStr ->
           try {
               val jsonArray = JSONArray(subStr)
               val list = ArrayList<GHPhoneAreaCode>()
               // Handles elements the same way as _getUserAccounts: each element's text is decoded
               // separately and null results are skipped, so one bad entry does not drop the
               // others.
               for (i in 0 until jsonArray.length()) {
                   val json = jsonArray.get(i).toString()
                   val phoneAreaCode = decodeGHPhoneAreaCode(JsonUtil.Companion, json)
                   if (phoneAreaCode != null) {
                       list.add(phoneAreaCode)
                   }
               }
               list.toTypedArray()
           } catch (e: Exception) {
               e.printStackTrace()
               // A response that is not a JSON array yields an empty array instead of an error.
               arrayOf<GHPhoneAreaCode>()
           }
       })
}

/**
 * type is required and is sent as its numeric code, so GHVerifyType.Register goes out as "type":0.
 */
fun WebApi.Companion.getSmsCode(mobilePhone: String? = null, mobileArea: String? = null, mail: String? = null, type: GHVerifyType): Observable<Unit> {
    val param = GHGetSmsCodeP(mobilePhone, mobileArea, mail, type)
    return _getSmsCode(this, param)
}

/**
 * Every paging argument is optional, and any left null is left out of the body.
 */
fun WebApi.Companion.getUserAccounts(unPage: Boolean? = null, page: Int? = null, size: Int? = null): Observable<ValuePair<Array<GHUserInfo>, GHSaasListResult>> {
   val param = GHGetUserAccountsP(unPage, page, size)
   return _getUserAccounts(this, param)
}

/**
 * A GET with no body, decoded by decodeGHVIPInfo.
 */
fun WebApi.Companion.getVIPInfo(): Observable<GHVIPInfo> {
   return this.requireInstance().requestData(ServerType.Saas, HttpMethod.GET, path = "/users/memberInfo",
       mapper = { subStr -> decodeGHVIPInfo(JsonUtil.Companion, subStr) })
}

/**
 * mobilePhone and smsCode must be supplied, and mobileArea is optional.
 */
fun WebApi.Companion.identifyMobilePhone(mobilePhone: String, mobileArea: String? = null, smsCode: String): Observable<Unit> {
    val param = GHIdentifyMobilePhoneP(mobilePhone, mobileArea, smsCode)
    return _identifyMobilePhone(this, param)
}

/**
 * certificateType is optional. When given, it is encoded by JsonUtil.encodeGHCertificateType.
 */
fun WebApi.Companion.identifyUser(mobilePhone: String, token: String? = null, name: String? = null, certificateNumber: String, certificateType: GHCertificateType? = null): Observable<GHLoginResult> {
    val param = GHIdentifyUserP(mobilePhone, token, name, certificateNumber, certificateType)
    return _identifyUser(this, param)
}

fun WebApi.Companion.login(loginName: String, mobileArea: String? = null, password: String): Observable<GHLoginResult> {
    val param = GHLoginP(loginName, mobileArea, password)
    return _login(this, param)
}

fun WebApi.Companion.loginSms(mobilePhone: String? = null, mobileArea: String? = null, smsCode: String, mail: String? = null): Observable<GHLoginResult> {
    val param = GHLoginSmsP(mobilePhone, mobileArea, smsCode, mail)
    return _loginSms(this, param)
}

fun WebApi.Companion.logoff(mobilePhone: String? = null, mail: String? = null, smsCode: String? = null): Observable<Unit> {
    val param = GHLogoffP(mobilePhone, mail, smsCode)
    return _logoff(this, param)
}

/**
 * A POST with no body. The answer is decoded into the two optional Booleans of
 * GHLogoffCheckResult.
 */
fun WebApi.Companion.logoffCheck(): Observable<GHLogoffCheckResult> {
   return this.requireInstance().requestData(ServerType.Saas, HttpMethod.POST, path = "/users/delete/check",
       mapper = { subStr -> decodeGHLogoffCheckResult(JsonUtil.Companion, subStr) })
}

/**
 * A POST with no body and no decoded result.
 */
fun WebApi.Companion.logout(): Observable<Unit> {
   return this.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/logout")
}

fun WebApi.Companion.registerUser(mobilePhone: String? = null, mobileArea: String? = null, mail: String? = null, smsCode: String? = null, password: String? = null): Observable<GHLoginResult> {
    val param = GHRegisterUserP(mobilePhone, mobileArea, mail, smsCode, password)
    return _registerUser(this, param)
}

/**
 * A POST with no body to the resetRealIdentity path, with nothing decoded.
 */
fun WebApi.Companion.resetIdentifyStatus(): Observable<Unit> {
   return this.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users:resetRealIdentity")
}

/**
 * gender is an Int and birthday a String, and both are passed through unchanged.
 */
fun WebApi.Companion.setAccountInfo(nickName: String? = null, avatar: String? = null, avatarKey: String? = null, gender: Int? = null, birthday: String? = null): Observable<Unit> {
    val param = GHSetAccountInfoP(nickName, avatar, avatarKey, gender, birthday)
    return _setAccountInfo(this, param)
}

fun WebApi.Companion.setPassword(password: String? = null, confirmPassword: String? = null): Observable<Unit> {
    val param = GHSetPasswordP(password, confirmPassword)
    return _setPassword(this, param)
}

fun WebApi.Companion.setUserPassword(mobilePhone: String? = null, mobileArea: String? = null, mail: String? = null, smsCode: String? = null, password: String? = null): Observable<Unit> {
    val param = GHSetUserPasswordP(mobilePhone, mobileArea, mail, smsCode, password)
    return _setUserPassword(this, param)
}

/**
 * Every argument is optional here, including type, which is left out of the body when null.
 */
fun WebApi.Companion.verifySmsCode(mobilePhone: String? = null, mobileArea: String? = null, type: GHVerifyType? = null, smsCode: String? = null, mail: String? = null): Observable<GHToken> {
    val param = GHVerifySmsCodeP(mobilePhone, mobileArea, type, smsCode, mail)
    return _verifySmsCode(this, param)
}

fun WebApi.Companion.wechatBind(mobilePhone: String? = null, mobileArea: String? = null, code: String? = null, smsCode: String? = null, password: String? = null, token: String? = null): Observable<GHLoginResult> {
    val param = GHWechatBindP(mobilePhone, mobileArea, code, smsCode, password, token)
    return _wechatBind(this, param)
}

fun WebApi.Companion.wechatLogin(code: String): Observable<GHLoginResult> {
    val param = GHWechatLoginP(code)
    return _wechatLogin(this, param)
}

/**
 * The counterpart of appleUnbind for the wechat:unbind path, with no body.
 */
fun WebApi.Companion.wechatUnbind(): Observable<Unit> {
   return this.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/users/wechat:unbind")
}

/**
 * Decodes the apple bind parameters with every field optional, reading the same keys
 * encodeGHAppleBindP writes.
 */
fun decodeGHAppleBindP(companion: JsonUtil.Companion, jsonText: String?): GHAppleBindP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHAppleBindP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "code"),
            companion.getStringOrNull(json, "smsCode"),
            companion.getStringOrNull(json, "password"),
            companion.getStringOrNull(json, "token")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

/**
 * Encoders throw NullPointerException on null input instead of returning null, and nothing here
 * catches it. The private helpers always pass non-null parameter objects.
 */
fun encodeGHAppleBindP(companion: JsonUtil.Companion, p: GHAppleBindP?): JSONObject {
   if (p == null) throw NullPointerException("GHAppleBindP is null")
   val json = JSONObject()
   // Optional fields are written only when non-null, so a parameter object whose fields are all
   // null encodes to {}.
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.code != null) {
      json.put("code", p.code)
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   if (p.password != null) {
      json.put("password", p.password)
   }
   if (p.token != null) {
      json.put("token", p.token)
   }
   return json
}

/**
 * code is required, so an object without it makes the thrown exception end in a null result.
 */
fun decodeGHAppleLoginP(companion: JsonUtil.Companion, jsonText: String?): GHAppleLoginP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         val key = "code"
         GHAppleLoginP(
            companion.getStringOrNull(json, key) ?: throw NullPointerException("Decode failed: GHAppleLoginP.$key, tag: \"$key\"")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHAppleLoginP(companion: JsonUtil.Companion, p: GHAppleLoginP?): JSONObject {
   if (p == null) throw NullPointerException("GHAppleLoginP is null")
   val json = JSONObject()
   json.put("code", p.code)
   return json
}

/**
 * password is required here, matching encodeGHForgetPasswordP, which always writes it.
 */
fun decodeGHForgetPasswordP(companion: JsonUtil.Companion, jsonText: String?): GHForgetPasswordP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         val key = "password"
         GHForgetPasswordP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "mail"),
            companion.getStringOrNull(json, key) ?: throw NullPointerException("Decode failed: GHForgetPasswordP.$key, tag: \"$key\""),
            companion.getStringOrNull(json, "token")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHForgetPasswordP(companion: JsonUtil.Companion, p: GHForgetPasswordP?): JSONObject {
   if (p == null) throw NullPointerException("GHForgetPasswordP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   // password is written without a check because it is the one required field of this type.
   json.put("password", p.password)
   if (p.token != null) {
      json.put("token", p.token)
   }
   return json
}

/**
 * Encodes the auth-link result, writing authLink only when present.
 */
fun encodeGHGetAuthLinkR(companion: JsonUtil.Companion, r: GHGetAuthLinkR?): JSONObject {
   if (r == null) throw NullPointerException("GHGetAuthLinkR is null")
   val json = JSONObject()
   if (r.authLink != null) {
      json.put("authLink", r.authLink)
   }
   return json
}

/**
 * type is required here. A missing, null or unknown code makes decodeGHVerifyType return null,
 * which triggers the thrown exception and a null result.
 */
fun decodeGHGetSmsCodeP(companion: JsonUtil.Companion, jsonText: String?): GHGetSmsCodeP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         val key = "type"
         GHGetSmsCodeP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "mail"),
            decodeGHVerifyType(companion, if (json.has(key) && !json.isNull(key)) json.getString(key) else null)
               ?: throw NullPointerException("Decode failed: GHGetSmsCodeP.$key, tag: \"$key\"")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHGetSmsCodeP(companion: JsonUtil.Companion, p: GHGetSmsCodeP?): JSONObject {
   if (p == null) throw NullPointerException("GHGetSmsCodeP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   // type is always written as the code from encodeGHVerifyType, so GHVerifyType.Logoff puts
   // "type":15 in the body.
   json.put("type", encodeGHVerifyType(JsonUtil.Companion, p.type))
   return json
}

/**
 * Copies each nullable field into a local val, so the null check and the put use the same value.
 */
fun encodeGHGetUserAccountsP(companion: JsonUtil.Companion, p: GHGetUserAccountsP?): JSONObject {
   if (p == null) throw NullPointerException("GHGetUserAccountsP is null")
   val json = JSONObject()
   val unPage = p.unPage
   if (unPage != null) {
      json.put("unPage", unPage)
   }
   val page = p.page
   if (page != null) {
      json.put("page", page)
   }
   val size = p.size
   if (size != null) {
      json.put("size", size)
   }
   return json
}

/**
 * mobilePhone and smsCode are required. The key variable is reused so that each exception message
 * names the field that was missing.
 */
fun decodeGHIdentifyMobilePhoneP(companion: JsonUtil.Companion, jsonText: String?): GHIdentifyMobilePhoneP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         var key = "mobilePhone"
         val mobilePhone = companion.getStringOrNull(json, key) ?: throw NullPointerException("Decode failed: GHIdentifyMobilePhoneP.$key, tag: \"$key\"")
         val mobileArea = companion.getStringOrNull(json, "mobileArea")
         key = "smsCode"
         GHIdentifyMobilePhoneP(mobilePhone, mobileArea, companion.getStringOrNull(json, key)
               ?: throw NullPointerException("Decode failed: GHIdentifyMobilePhoneP.$key, tag: \"$key\"")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

/**
 * mobilePhone and smsCode are written unconditionally, and mobileArea only when present.
 */
fun encodeGHIdentifyMobilePhoneP(companion: JsonUtil.Companion, p: GHIdentifyMobilePhoneP?): JSONObject {
   if (p == null) throw NullPointerException("GHIdentifyMobilePhoneP is null")
   val json = JSONObject()
   json.put("mobilePhone", p.mobilePhone)
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   json.put("smsCode", p.smsCode)
   return json
}

/**
 * mobilePhone and certificateNumber always go in. certificateType is converted only when set, so a
 * null type leaves the key out.
 */
fun encodeGHIdentifyUserP(companion: JsonUtil.Companion, p: GHIdentifyUserP?): JSONObject {
   if (p == null) throw NullPointerException("GHIdentifyUserP is null")
   val json = JSONObject()
   json.put("mobilePhone", p.mobilePhone)
   if (p.token != null) {
      json.put("token", p.token)
   }
   if (p.name != null) {
      json.put("name", p.name)
   }
   json.put("certificateNumber", p.certificateNumber)
   val certificateType = p.certificateType
   if (certificateType != null) {
      json.put("certificateType", JsonUtil.encodeGHCertificateType(certificateType))
   }
   return json
}

/**
 * loginName and password are always present, matching the two required keys of decodeGHLoginP.
 */
fun encodeGHLoginP(companion: JsonUtil.Companion, p: GHLoginP?): JSONObject {
   if (p == null) throw NullPointerException("GHLoginP is null")
   val json = JSONObject()
   json.put("loginName", p.loginName)
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   json.put("password", p.password)
   return json
}

/**
 * The nested token and user info are stored under tokenInfo and userInfo as whatever the JsonUtil
 * encoders return. isBind is written as a Boolean, and each value only when non-null.
 */
fun encodeGHLoginResult(companion: JsonUtil.Companion, result: GHLoginResult?): JSONObject {
   if (result == null) throw NullPointerException("GHLoginResult is null")
   val json = JSONObject()
   val tokenInfo = result.tokenInfo
   if (tokenInfo != null) {
      json.put("tokenInfo", JsonUtil.encodeGHToken(tokenInfo))
   }
   if (result.authCode != null) {
      json.put("authCode", result.authCode)
   }
   val userInfo = result.userInfo
   if (userInfo != null) {
      json.put("userInfo", JsonUtil.encodeGHUserInfo(userInfo))
   }
   val bind = result.isBind
   if (bind != null) {
      json.put("isBind", bind)
   }
   return json
}

/**
 * smsCode is always written, while mobilePhone, mobileArea and mail are written only when
 * non-null.
 */
fun encodeGHLoginSmsP(companion: JsonUtil.Companion, p: GHLoginSmsP?): JSONObject {
   if (p == null) throw NullPointerException("GHLoginSmsP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   json.put("smsCode", p.smsCode)
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   return json
}

/**
 * Writes each flag only when it is known, so an unknown flag is absent from the object rather than
 * false.
 */
fun encodeGHLogoffCheckResult(companion: JsonUtil.Companion, result: GHLogoffCheckResult?): JSONObject {
   if (result == null) throw NullPointerException("GHLogoffCheckResult is null")
   val json = JSONObject()
   val exitFace = result.exitFace
   if (exitFace != null) {
      json.put("exitFace", exitFace)
   }
   val exitSmarthomeManagerApartments = result.exitSmarthomeManagerApartments
   if (exitSmarthomeManagerApartments != null) {
      json.put("exitSmarthomeManagerApartments", exitSmarthomeManagerApartments)
   }
   return json
}

/**
 * Decodes the account-deletion parameters, all three of them optional.
 */
fun decodeGHLogoffP(companion: JsonUtil.Companion, jsonText: String?): GHLogoffP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHLogoffP(
            companion.getStringOrNull(json, "mobilePhone"), companion.getStringOrNull(json, "mail"), companion.getStringOrNull(json, "smsCode")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

/**
 * With every field null this produces {}, which _logoff still sends.
 */
fun encodeGHLogoffP(companion: JsonUtil.Companion, p: GHLogoffP?): JSONObject {
   if (p == null) throw NullPointerException("GHLogoffP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   return json
}

/**
 * Writes the seven area-code fields under the same keys decodeGHPhoneAreaCode reads, skipping
 * nulls.
 */
fun encodeGHPhoneAreaCode(companion: JsonUtil.Companion, code: GHPhoneAreaCode?): JSONObject {
   if (code == null) throw NullPointerException("GHPhoneAreaCode is null")
   val json = JSONObject()
   if (code.id != null) {
      json.put("id", code.id)
   }
   if (code.enShort != null) {
      json.put("enShort", code.enShort)
   }
   if (code.name != null) {
      json.put("name", code.name)
   }
   if (code.en != null) {
      json.put("en", code.en)
   }
   if (code.tel != null) {
      json.put("tel", code.tel)
   }
   if (code.pinyin != null) {
      json.put("pinyin", code.pinyin)
   }
   if (code.code != null) {
      json.put("code", code.code)
   }
   return json
}

/**
 * Decodes the registration parameters, where all five fields are optional.
 */
fun decodeGHRegisterUserP(companion: JsonUtil.Companion, jsonText: String?): GHRegisterUserP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHRegisterUserP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "mail"),
            companion.getStringOrNull(json, "smsCode"),
            companion.getStringOrNull(json, "password")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHRegisterUserP(companion: JsonUtil.Companion, p: GHRegisterUserP?): JSONObject {
   if (p == null) throw NullPointerException("GHRegisterUserP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   if (p.password != null) {
      json.put("password", p.password)
   }
   return json
}

/**
 * gender is read as an Int, and the other four fields as strings.
 */
fun decodeGHSetAccountInfoP(companion: JsonUtil.Companion, jsonText: String?): GHSetAccountInfoP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         val nickName = companion.getStringOrNull(json, "nickName")
         val avatar = companion.getStringOrNull(json, "avatar")
         val avatarKey = companion.getStringOrNull(json, "avatarKey")
         val gender = companion.getIntOrNull(json, "gender")
         GHSetAccountInfoP(
            nickName,
            avatar,
            avatarKey,
            gender,
            companion.getStringOrNull(json, "birthday")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

/**
 * Writes only the profile fields that are set, with gender as a number.
 */
fun encodeGHSetAccountInfoP(companion: JsonUtil.Companion, p: GHSetAccountInfoP?): JSONObject {
   if (p == null) throw NullPointerException("GHSetAccountInfoP is null")
   val json = JSONObject()
   if (p.nickName != null) {
      json.put("nickName", p.nickName)
   }
   if (p.avatar != null) {
      json.put("avatar", p.avatar)
   }
   if (p.avatarKey != null) {
      json.put("avatarKey", p.avatarKey)
   }
   val gender = p.gender
   if (gender != null) {
      json.put("gender", gender)
   }
   if (p.birthday != null) {
      json.put("birthday", p.birthday)
   }
   return json
}

/**
 * Decodes password and confirmPassword, both optional.
 */
fun decodeGHSetPasswordP(companion: JsonUtil.Companion, jsonText: String?): GHSetPasswordP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHSetPasswordP(
            companion.getStringOrNull(json, "password"), companion.getStringOrNull(json, "confirmPassword")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHSetPasswordP(companion: JsonUtil.Companion, p: GHSetPasswordP?): JSONObject {
   if (p == null) throw NullPointerException("GHSetPasswordP is null")
   val json = JSONObject()
   if (p.password != null) {
      json.put("password", p.password)
   }
   if (p.confirmPassword != null) {
      json.put("confirmPassword", p.confirmPassword)
   }
   return json
}

/**
 * Reads the same five optional keys as decodeGHRegisterUserP, here for the password:set
 * parameters.
 */
fun decodeGHSetUserPasswordP(companion: JsonUtil.Companion, jsonText: String?): GHSetUserPasswordP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHSetUserPasswordP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "mail"),
            companion.getStringOrNull(json, "smsCode"),
            companion.getStringOrNull(json, "password")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHSetUserPasswordP(companion: JsonUtil.Companion, p: GHSetUserPasswordP?): JSONObject {
   if (p == null) throw NullPointerException("GHSetUserPasswordP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   if (p.password != null) {
      json.put("password", p.password)
   }
   return json
}

/**
 * availablePoints is copied to a local before the null check and written as a number.
 */
fun encodeGHVIPInfo(companion: JsonUtil.Companion, info: GHVIPInfo?): JSONObject {
   if (info == null) throw NullPointerException("GHVIPInfo is null")
   val json = JSONObject()
   if (info.level != null) {
      json.put("level", info.level)
   }
   if (info.levelName != null) {
      json.put("levelName", info.levelName)
   }
   val availablePoints = info.availablePoints
   if (availablePoints != null) {
      json.put("availablePoints", availablePoints)
   }
   return json
}

/**
 * type is written only when set, as its numeric code, unlike encodeGHGetSmsCodeP, where it is
 * always written.
 */
fun encodeGHVerifySmsCodeP(companion: JsonUtil.Companion, p: GHVerifySmsCodeP?): JSONObject {
   if (p == null) throw NullPointerException("GHVerifySmsCodeP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   val type = p.type
   if (type != null) {
      json.put("type", encodeGHVerifyType(JsonUtil.Companion, type))
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   if (p.mail != null) {
      json.put("mail", p.mail)
   }
   return json
}

/**
 * Reads the same keys as decodeGHAppleBindP, here for the wechat bind parameters.
 */
fun decodeGHWechatBindP(companion: JsonUtil.Companion, jsonText: String?): GHWechatBindP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         GHWechatBindP(
            companion.getStringOrNull(json, "mobilePhone"),
            companion.getStringOrNull(json, "mobileArea"),
            companion.getStringOrNull(json, "code"),
            companion.getStringOrNull(json, "smsCode"),
            companion.getStringOrNull(json, "password"),
            companion.getStringOrNull(json, "token")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

fun encodeGHWechatBindP(companion: JsonUtil.Companion, p: GHWechatBindP?): JSONObject {
   if (p == null) throw NullPointerException("GHWechatBindP is null")
   val json = JSONObject()
   if (p.mobilePhone != null) {
      json.put("mobilePhone", p.mobilePhone)
   }
   if (p.mobileArea != null) {
      json.put("mobileArea", p.mobileArea)
   }
   if (p.code != null) {
      json.put("code", p.code)
   }
   if (p.smsCode != null) {
      json.put("smsCode", p.smsCode)
   }
   if (p.password != null) {
      json.put("password", p.password)
   }
   if (p.token != null) {
      json.put("token", p.token)
   }
   return json
}

/**
 * code is the only required key, so decoding without it ends in null.
 */
fun decodeGHWechatLoginP(companion: JsonUtil.Companion, jsonText: String?): GHWechatLoginP? {
   return try {
      if (StringUtil2.isEmpty(jsonText)) {
         return null
      } else {
         val json = JSONObject(jsonText)
         val companion = JsonUtil.Companion
         val key = "code"
         GHWechatLoginP(
            companion.getStringOrNull(json, key) ?: throw NullPointerException("Decode failed: GHWechatLoginP.$key, tag: \"$key\"")
         )
      }
   } catch (e: Exception) {
      e.printStackTrace()
      null
   }
}

/**
 * Writes code without a null check, as encodeGHAppleLoginP does.
 */
fun encodeGHWechatLoginP(companion: JsonUtil.Companion, p: GHWechatLoginP?): JSONObject {
   if (p == null) throw NullPointerException("GHWechatLoginP is null")
   val json = JSONObject()
   json.put("code", p.code)
   return json
}
