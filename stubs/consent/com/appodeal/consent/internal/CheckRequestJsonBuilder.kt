// Stand-in for the consent SDK's builder of the consent check's own fields: it puts the
// advertising profile and the request pair (its key with the given value) into the request JSON.
package com.appodeal.consent.internal

import org.json.JSONObject

internal class CheckRequestJsonBuilder(
    private val advertisingProfile: Map<String, Any?>,
    private val data: RequestData,
    private val requestValue: String,
) : (JSONObject) -> Unit {

    override fun invoke(json: JSONObject) {
        json.put("advertising_profile", JSONObject(advertisingProfile))
        json.put(data.requestPair.key, requestValue)
    }
}
