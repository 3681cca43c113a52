// Stand-in for the consent SDK's request data: only the members CheckRequest reads.
package com.appodeal.consent.internal

internal class RequestData(
    val baseParams: Map<String, Any?>,
    val advertisingProfile: Map<String, Any?>,
    val requestPair: Map.Entry<String, String>,
)
