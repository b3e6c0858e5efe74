/*
 * Turns a push payload into at most one EventBus event. The detail text is parsed as a JSON object
 * once. The shared identifier (the first of orderNo, id or topicId) and userAssetsId are pulled
 * from it before any routing. Types listed by getDirectTypes post a link-based SceneResult and
 * return. Every other type goes through the when, which posts a SceneResult, a DeviceCallingEvent,
 * or nothing for unlisted types. No state is kept between calls, and the Context is used only to
 * look up error message strings.
 */
package unnamed

import android.content.Context
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.gen.GHPayload
import com.telnevio.aihomelib.gen.PushType
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Both members have bodies, so an implementer gets this routing unchanged unless it overrides one
 * of them. Overriding getDirectTypes changes which types take the link path instead of the when.
 */
interface PushNotifications {
    /**
     * Returns nothing. Each call ends in one EventBus post, in no post, or in a JSONException
     * thrown out of the parse or the book-loan branch.
     */
    fun dispatch(
        payload: GHPayload?,
        mContext: Context
    ) {
        // A payload without a type gives null here. A null type never matches the link list and
        // falls through to the empty else branch.
        val type = payload?.type
        // Nothing is posted when either payload or its detail is null, because the whole routing
        // body sits inside this let.
        payload?.detail?.let {
            var identifier: String? = null
            var assetIdentifier: String? = null
            // The parse sits outside the try, so a detail whose text is not a JSON object throws a
            // JSONException out of dispatch before anything is posted.
            val data = JSONObject(payload.detail.toString())
            try {
                // Keys are checked in order and the first present one wins. For example,
                // {"id":"42","topicId":"7"} gives "42", and topicId is used only when neither
                // orderNo nor id exists.
                identifier = when {
                    data.has("orderNo") -> data.getString("orderNo")
                    data.has("id") -> data.getString("id")
                    data.has("topicId") -> data.getString("topicId")
                    else -> null
                }
                // This read comes after identifier in the same try. When userAssetsId is missing,
                // the JSONException is caught, identifier keeps its value and assetIdentifier
                // stays null. That happens, with a printed stack trace, for most payloads.
                assetIdentifier = data.getString("userAssetsId")
            } catch (e: Exception) {
                e.printStackTrace()
            }


            //优先使用跳转链接
            if (type in getDirectTypes()) {
                // Both values stay null unless read below, and the SceneResult is posted with
                // whatever nulls remain.
                var href: String? = null
                var needAuth: Boolean? = null
                try {
                    // linkUrl is read first. If it is missing, the exception skips the needAuth
                    // read and both stay null. If only needAuth is missing, href keeps the link
                    // and needAuth stays null.
                    href = data.getString("linkUrl")
                    needAuth = data.getBoolean("needAuth")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // type is non-null here because it matched the non-null list, so a SceneResult is
                // always posted. The third argument is always "", whatever identifier was found.
                // Example: {"linkUrl":"u","needAuth":true} posts SceneResult(true, type, "", label
                // "u", flag true).
                EventBus.getDefault().post(
                    type?.let {
                        SceneResult(
                            true,
                            it,
                            "",
                            label = href,
                            flag = needAuth,
                            errorMsg = ""
                        )
                    })
                // Returning here keeps a link-type push from also reaching the when, so it yields
                // exactly one event.
                return
            }

            // Types with no branch, and a null type, reach the empty else, and no event is posted
            // for them.
            when (type) {
                PushType.DeviceCalling -> {
                    // detail is parsed again for each key. Each key is read on its own, so a
                    // missing thumbUrl leaves only thumbUrl null. The event is still sent with whatever
                    // nulls remain. identifier plays no part here.
                    var thumbUrl: String? = null
                    var deviceCode: String? = null
                    try {
                        thumbUrl = JSONObject(payload.detail.toString()).optString("thumbUrl", null)
                        deviceCode = JSONObject(payload.detail.toString()).optString("deviceCode", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This branch posts a DeviceCallingEvent, not a SceneResult, and never reads
                    // the shared identifier or asset values.
                    EventBus.getDefault().post(DeviceCallingEvent(thumbUrl, deviceCode))
                }
                //新闻
                PushType.NewBulletin -> {
                    // Most branches below follow this shape. With no identifier, the first
                    // argument is false, the third is "", and errorMsg is the id-null resource
                    // string. Otherwise the first argument is true, the third is identifier, and
                    // errorMsg is "". Example: {"id":"n1"} posts (true, NewBulletin, "n1").
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            // Other keys do not help. {"linkUrl":"x"} still lands here, because
                            // only orderNo, id and topicId feed identifier.
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // An empty detail "{}" parses fine but sets no identifier, so NewAD posts the
                // failure result.
                PushType.NewAD -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // With {"orderNo":"P7","id":"2"} this posts "P7", since orderNo is checked before
                // id.
                PushType.ApplicationPassed -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // A key only has to be present. {"id":""} counts as found and posts a true result
                // whose identifier is the empty string.
                PushType.ApplicationRejected -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // This branch has three outcomes: no identifier posts a failure, identifier
                // without userAssetsId posts a true result carrying an error message, and both
                // together post a true result with both values.
                PushType.ApplyForAsset -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it, "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else {
                        // The first argument stays true here. The fourth argument is "" and
                        // errorMsg holds the userAssetsId-null string, so a receiver has to check
                        // errorMsg to tell this case from full success.
                        if (assetIdentifier == null) EventBus.getDefault().post(
                            type?.let {
                                SceneResult(
                                    true,
                                    it,
                                    identifier,
                                    "",
                                    errorMsg = mContext.getString(R.string.error_msg_payload_userAssetsI_null)
                                )
                            }) else EventBus.getDefault().post(
                            type?.let {
                                // Example: {"id":"a1","userAssetsId":"u9"} posts (true,
                                // ApplyForAsset, "a1", "u9", errorMsg "").
                                SceneResult(
                                    true,
                                    it,
                                    identifier,
                                    assetIdentifier,
                                    errorMsg = ""
                                )
                            })
                    }
                }
                //图书相关
                PushType.BookLoanAboutExpire, PushType.BookLoanDue -> {
                    // detail is parsed again, and cardNo is read outside any try. A missing cardNo
                    // throws a JSONException out of dispatch, and nothing is posted. identifier is
                    // not used for these types.
                    val resultStr = JSONObject(payload.detail.toString()).getString("cardNo")
                    // Both book types post through this one call, with `it` carrying whichever of
                    // the two actually arrived.
                    EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                resultStr,
                                errorMsg = ""
                            )
                        })
                }


                //业务相关
                PushType.WorkProcessing -> {
                    // A numeric value such as {"id":42} is read through getString, which on
                    // Android's org.json coerces it to "42", so it still counts as an identifier.
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // The two types share one branch, but the posted result carries the matched type
                // through `it`, so receivers can still tell WorkFinish from WorkEvaluable.
                PushType.WorkFinish, PushType.WorkEvaluable -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }

                // 话题
                PushType.TopicLeaveWord -> {
                    // Example: {"topicId":"t5"} posts "t5", but {"topicId":"t5","id":"c2"} posts
                    // "c2", because id is checked first.
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // userAssetsId plays no part here. Its absence only prints the stack trace from
                // the earlier read and does not change the result.
                PushType.TopicLike -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // A successful result here is usually preceded by a printed stack trace, since
                // these payloads carry no userAssetsId.
                PushType.TopicRemoval -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // As in the other branches, post hands the result to EventBus, which delivers it
                // according to each subscriber's thread mode.
                PushType.CommentRemoval -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // The first argument depends only on whether an identifier was found. It is true
                // for this type too whenever an id-like key is present.
                PushType.TopicAuditFailed -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Same rule as the branch above: {"id":"c8"} posts (true, CommentAuditFailed,
                // "c8").
                PushType.CommentAuditFailed -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }

                //下单成功
                PushType.ROBOT_ORDER_SUCCESS -> {
                    // Example: {"orderNo":"R100"} posts (true, ROBOT_ORDER_SUCCESS, "R100").
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // With {"deviceCode":"d1"} and no id-like key, this posts the failure result with
                // the id-null message.
                PushType.ROBOT_GO -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // The error text is resolved through mContext at post time, so it comes from that
                // context's resources.
                PushType.ROBOT_CANCEL -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // A detail that is a JSON array, not an object, never gets here, because the
                // earlier parse throws first.
                PushType.ROBOT_ARRIVED -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Same identifier rule applies. {"orderNo":"o1","topicId":"t1"} posts "o1".
                PushType.ROBOT_TIME_OUT -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Only the identifier is checked here. The other payload keys are ignored by this
                // branch.
                PushType.ROBOT_ABNORMAL -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Example: {"id":"s3"} posts (true, SMART_CLUB_RESERVATION_SUCCESS, "s3").
                PushType.SMART_CLUB_RESERVATION_SUCCESS -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // The first argument follows identifier presence, not the type name, so a found id
                // still gives true here.
                PushType.SMART_CLUB_RESERVATION_FAIL -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Missing all three id-like keys posts the failure result with an empty third
                // argument.
                PushType.SMART_CLUB_ADMISSION -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Same shape as above: {"orderNo":"k2"} posts "k2" with an empty errorMsg.
                PushType.SMART_CLUB_NO_ENTRY -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // {"topicId":"x"} alone is enough to post a true result here, since topicId is the
                // last fallback.
                PushType.SMART_CLUB_ABOUT_EXPIRE -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Payloads with no id-like key post the failure result, never silence.
                PushType.SMART_CLUB_EXPIRATION -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }
                // Last handled type. Anything after this reaches the empty else, and nothing is
                // posted.
                PushType.SMART_CLUB_ORDER_CANCELLATION -> {
                    if (identifier == null) EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                false,
                                it,
                                "",
                                errorMsg = mContext.getString(R.string.error_msg_payload_id_null)
                            )
                        }) else EventBus.getDefault().post(
                        type?.let {
                            SceneResult(
                                true,
                                it,
                                identifier,
                                errorMsg = ""
                            )
                        })
                }

                else -> {
                }
            }
        }
    }

    // Push types that are opened through the linkUrl carried in the payload
    fun getDirectTypes(): Array<PushType> {
        // A new array of 17 types is built on every call, and the caller's `in` check scans it.
        // Any type added here that also has a when branch would make that branch unreachable,
        // because the link path returns first.
        return arrayOf(
            PushType.DELIVERY_WILL_START,
            PushType.DELIVERY_FILES_REVIEWED,
            PushType.DELIVERY_MATERIAL_READY,
            PushType.DELIVERY_TAKE_NO,
            PushType.DELIVERY_EVALUATE,
            PushType.DELIVERY_KEY_SEND,
            PushType.WORKORDER_STATE_UPDATED,
            PushType.WORKORDER_WILL_ABNORMAL_CLOSE,
            PushType.WORKORDER_ABNORMAL_CLOSED,
            PushType.WORKORDER_EVALUATE,
            PushType.WARRANTY_WILL_EXPIRE,
            PushType.SATISFACTION_EVALUATE,
            PushType.SERVICE_EVALUATE,
            PushType.ACTIVITY_WILL_APPOINTMENT,
            PushType.ACTIVITY_WILL_START,
            PushType.ACTIVITY_EVALUATE,
            PushType.ACTIVITY_PRODUCTION_REVIEWED
        )
    }
}
