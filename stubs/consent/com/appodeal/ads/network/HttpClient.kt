// Stand-in for the consent SDK's HTTP client: only what CheckRequest calls. It posts the body
// gzip-compressed with the JDK's HTTP client and hands the reply bytes (null when empty) to the
// parser. The system property "consent.server" (e.g. http://127.0.0.1:8080), when set, takes the
// place of the URL's scheme and host, so runs and tests reach a server on this machine.
package com.appodeal.ads.network

import com.appodeal.ads.ext.asFailure
import kotlinx.coroutines.future.await
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse.BodyHandlers
import java.net.http.HttpTimeoutException
import java.time.Duration
import java.util.zip.GZIPOutputStream

object HttpClient {

    enum class Method { POST }

    object Zip {
        private val client by lazy {
            java.net.http.HttpClient.newBuilder()
                .version(java.net.http.HttpClient.Version.HTTP_1_1)
                .build()
        }

        /** Suspends until the reply comes; cancelling the caller abandons the request. */
        suspend fun <T> enqueue(
            method: Method,
            url: String,
            body: ByteArray,
            parser: (ByteArray?) -> T,
            timeout: Long
        ): Result<T> {
            val zipped = ByteArrayOutputStream()
            GZIPOutputStream(zipped).use { it.write(body) }
            val request = HttpRequest.newBuilder(address(url))
                .method(method.name, HttpRequest.BodyPublishers.ofByteArray(zipped.toByteArray()))
                .header("Content-Type", "application/json")
                .header("Content-Encoding", "gzip")
                .timeout(Duration.ofMillis(timeout))
                .build()
            return try {
                val reply = client.sendAsync(request, BodyHandlers.ofByteArray()).await()
                Result.success(parser(reply.body().takeIf { it.isNotEmpty() }))
            } catch (e: HttpTimeoutException) {
                HttpError.TimeoutError.asFailure()
            } catch (e: IOException) {
                Result.failure(e)
            }
        }

        private fun address(url: String): URI {
            val base = System.getProperty("consent.server") ?: return URI(url)
            val uri = URI(url)
            return URI(base.trimEnd('/') + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
        }
    }
}
