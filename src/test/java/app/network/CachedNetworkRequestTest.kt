/*
 * Checks CachedNetworkRequest over an ETag cache in a fresh temp folder. A 200 is stored and a
 * later 304 gets the stored body; skipping the network serves the cache; a bad status or an empty
 * cache throws.
 */
package app.network

import app.etag.EtagCacheStorage
import app.http.HttpResponse
import app.logging.Logger
import com.usercentrics.sdk.errors.CacheException
import com.usercentrics.sdk.errors.UsercentricsException
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.junit.jupiter.api.io.TempDir

class CachedNetworkRequestTest {

    @TempDir
    lateinit var dir: Path

    /**
     * Each request gets a new EtagCacheStorage on the same folder, so a second request reads what
     * the first one stored.
     */
    private fun request(skipNetwork: Boolean) =
        object : CachedNetworkRequest(Logger(), EtagCacheStorage(dir.resolve("cache")), { skipNetwork }) {}

    private val ok = HttpResponse(mapOf("ETag" to "\"v1\""), "body v1", 200)

    @Test
    fun storesA200AndServesA304FromCache() {
        val request = request(false)
        assertEquals("body v1", request.fetchBody { ok })
        val notModified = HttpResponse(mapOf("ETag" to "\"v1\""), "", 304)
        assertEquals(notModified.copy(body = "body v1"), request.fetchWithCache { notModified })
    }

    @Test
    fun skippedNetworkServesCacheWithoutCallingRequest() {
        request(false).fetchBody { ok }
        val response = request(true).fetchWithCache { error("the request must not be called") }
        // With the network skipped, the result has empty headers, the cached body and status 304.
        assertEquals(HttpResponse(emptyMap(), "body v1", 304), response)
    }

    @Test
    fun invalidStatusOrEmptyCacheThrows() {
        val error = assertFailsWith<UsercentricsException> { request(false).fetchBody { ok.copy(statusCode = 201) } }
        assertEquals("Invalid Network Response", error.message)
        // A new temp folder has no cache, so skipping the network fails with CacheException.
        assertFailsWith<CacheException> { request(true).fetchBody { ok } }
    }
}
