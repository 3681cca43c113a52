package com.appodeal.consent.internal

import com.appodeal.ads.network.HttpError
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

class CheckRequestTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val release = CountDownLatch(1)
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile.
     */
    @Volatile private var posted = ""
    private val data = RequestData(
        mapOf("app_key" to "key", "sdk" to "3.0"),
        mapOf("ifa" to "0000-1111", "lat" to false),
        mapOf("type" to "gdpr").entries.single()
    )

    @Before
    fun start() {
        server.start()
        // Port 0 lets the OS pick a free port, so the real port can only be read after start.
        System.setProperty("consent.server", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stop() {
        // Frees a handler still blocked in the timeout test before the server stops.
        release.countDown()
        server.stop(0)
        System.clearProperty("consent.server")
    }

    private fun answer(reply: String, handle: (HttpExchange) -> Unit = {}) {
        server.createContext("/consent/check") { exchange ->
            handle(exchange)
            val bytes = reply.toByteArray()
            // A length of -1 tells HttpServer there is no body, so the client gets an empty reply.
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    @Test
    fun postsBaseParamsWithBuilderFieldsAndReturnsTheReply() = runBlocking {
        answer("""{"consent":"granted"}""") {
            posted = it.requestMethod + " " + String(GZIPInputStream(it.requestBody).readBytes())
        }
        val reply = CheckRequest.invoke(data).getOrThrow()!!
        assertEquals("granted", reply.getString("consent"))
        assertEquals(
            """POST {"app_key":"key","sdk":"3.0",""" +
                """"advertising_profile":{"ifa":"0000-1111","lat":false},"type":"gdpr"}""",
            posted
        )
    }

    @Test
    fun emptyReplyIsSuccessWithNull() = runBlocking {
        answer("")
        val result = CheckRequest.invoke(data)
        assertTrue(result.isSuccess)
        // The client passes null for an empty body, and it comes back as a successful null.
        assertNull(result.getOrThrow())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun unansweredRequestFailsWithTimeoutErrorAfterTwentySeconds() = runTest {
        // Virtual time: the 20-second limit passes at once once the server holds the request.
        val received = CountDownLatch(1)
        answer("{}") { received.countDown(); release.await() }
        val result = async { CheckRequest.invoke(data) }
        testScheduler.runCurrent()
        // Waits up to 5 real seconds for the handler to hold the request, so the timeout is
        // checked only after the request has reached the server.
        assertTrue(received.await(5, TimeUnit.SECONDS))
        assertSame(HttpError.TimeoutError, result.await().exceptionOrNull())
        assertEquals(20_000L, testScheduler.currentTime)
    }
}
