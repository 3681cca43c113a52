/*
 * Builds a JSON body from the request's base parameters and a check object, posts it to the
 * consent check endpoint, and parses the reply as UTF-8 JSON, reporting a timeout failure if the
 * time limit runs out.
 */
package com.appodeal.consent.internal

import com.appodeal.ads.ext.asFailure
import com.appodeal.ads.ext.jsonObject
import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.HttpError
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal object CheckRequest {

    internal suspend fun invoke(check: RequestData): Result<JSONObject?> {
        // The same 20-second limit bounds both the whole block and the HTTP call.
        val timeout = 20_000L
        // When the limit expires, the block yields null, which the elvis turns into a TimeoutError
        // failure.
        return withTimeoutOrNull(timeout) {
            val requestJson = JSONObject(check.baseParams)
            requestJson.jsonObject(CheckRequestJsonBuilder(check.advertisingProfile, check, check.requestPair.value))
            // The parser maps an absent body to null instead of throwing.
            HttpClient.Zip.enqueue(
                HttpClient.Method.POST,
                "https://consent.example/consent/check",
                requestJson.toString().toByteArray(),
                { bytes: ByteArray? -> bytes?.let { JSONObject(String(it, Charsets.UTF_8)) } },
                timeout
            )
        } ?: HttpError.TimeoutError.asFailure()
    }
}
