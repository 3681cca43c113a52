// Stand-in for the consent SDK's HTTP errors: only the timeout that CheckRequest reports.
package com.appodeal.ads.network

sealed class HttpError : Exception() {
    object TimeoutError : HttpError()
}
