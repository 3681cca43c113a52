// Stand-in for the consent SDK's extension functions: only the two that CheckRequest calls.
package com.appodeal.ads.ext

import org.json.JSONObject

/** This error as a failed [Result]. */
fun <T> Throwable.asFailure(): Result<T> = Result.failure(this)

/** Lets [builder] put its fields into this object; returns this object. */
fun JSONObject.jsonObject(builder: (JSONObject) -> Unit): JSONObject = also(builder)
