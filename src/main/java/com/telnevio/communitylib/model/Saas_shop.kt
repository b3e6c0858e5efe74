/*
 * Fetches the user's recommended goods from the Saas server and converts the request and goods
 * types to and from JSON. The public getRecommendedGoods wraps page and size into a
 * CHGetRecommendedGoodsP. The private helper encodes that object as the request JSON and supplies
 * a mapper that turns the response text into an array of CHGoodsInfo, which the caller receives
 * paired with a GHSaasListResult. Decoders catch their exceptions and return null, while encoders
 * throw on a null argument and write only non-null fields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

// "/users/recommendedGoods" [GET] 获取用户商品
private fun WebApi.Companion._getRecommendedGoods(p: CHGetRecommendedGoodsP)
        : Observable<ValuePair<Array<CHGoodsInfo>, GHSaasListResult>> {
    return requireInstance().requestData(
            ServerType.Saas,
            HttpMethod.GET, path = "/users/recommendedGoods",
            json = JsonUtil.encodeCHGetRecommendedGoodsP(p).toString(),
            mapper = { subStr: String ->
                try {
                    // Text that is not a JSON array makes this constructor throw, and the catch
                    // below then yields an empty array.
                    val array = JSONArray(subStr)
                    ArrayList<CHGoodsInfo>().apply {
                        for (i in 0 until array.length()) {
                            val text = array.get(i).toString()
                            // Elements that decode to null are skipped by continue, so three
                            // elements with one unreadable one give an array of two.
                            add(JsonUtil.decodeCHGoodsInfo(text) ?: continue)
                        }
                    }.toTypedArray()
                } catch (ex: Exception) {
                    // One exception discards the whole list, including elements already decoded.
                    ex.printStackTrace()
                    emptyArray<CHGoodsInfo>()
                }
            },
            isList = true,
    )
}
// @function_name: getRecommendedGoods
fun WebApi.Companion.getRecommendedGoods(page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHGoodsInfo>, GHSaasListResult>> {
	// A null page or size is left out of the request JSON by the encoder.
	return WebApi._getRecommendedGoods(CHGetRecommendedGoodsP(page=page, size=size))
}

fun JsonUtil.Companion.decodeCHGetRecommendedGoodsP(text: String?): CHGetRecommendedGoodsP? {
	return try {
		// This return leaves the whole function with null, not just the try block.
		if (StringUtil2.isEmpty(text)) {
			return null
		}
		JSONObject(text).run {
			CHGetRecommendedGoodsP(
				page=getIntOrNull(this, "page"),
				size=getIntOrNull(this, "size"),
			)
		}
	} catch (ex: Exception) {
		ex.printStackTrace()
		null
	}
}
fun JsonUtil.Companion.encodeCHGetRecommendedGoodsP(p: CHGetRecommendedGoodsP?): JSONObject {
	// A null argument throws NullPointerException with this message, which is not caught here.
	val params = Objects.requireNonNull<CHGetRecommendedGoodsP>(p, "CHGetRecommendedGoodsP is null")
	return JSONObject().apply {
		// Only set fields are written, so page=2 with size=null encodes as {"page":2}.
		params.page?.also{ put("page", it) }
		params.size?.also{ put("size", it) }
	}
}
fun JsonUtil.Companion.decodeCHGoodsInfo(text: String?): CHGoodsInfo? {
	return try {
		if (StringUtil2.isEmpty(text)) {
			return null
		}
		// Text that is not a JSON object throws here and the function returns null.
		JSONObject(text).run {
			CHGoodsInfo(
				id=getStringOrNull(this, "id"),
				name=getStringOrNull(this, "name"),
				picture=getStringOrNull(this, "picture"),
				price=getFloatOrNull(this, "price"),
				salesCount=getLongOrNull(this, "salesCount"),
				detailUrl=getStringOrNull(this, "detailUrl"),
			)
		}
	} catch (ex: Exception) {
		ex.printStackTrace()
		null
	}
}
fun JsonUtil.Companion.encodeCHGoodsInfo(info: CHGoodsInfo?): JSONObject {
	val goods = Objects.requireNonNull<CHGoodsInfo>(info, "CHGoodsInfo is null")
	return JSONObject().apply {
		goods.id?.also{ put("id", it) }
		goods.name?.also{ put("name", it) }
		goods.picture?.also{ put("picture", it) }
		goods.price?.also{ put("price", it) }
		goods.salesCount?.also{ put("salesCount", it) }
		goods.detailUrl?.also{ put("detailUrl", it) }
	}
}
