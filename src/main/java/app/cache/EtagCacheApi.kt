/*
 * Gives subclasses two steps around an EtagCacheStorage: cacheResponse saves a fresh body with its
 * ETag, and readCachedBody loads it later, turning its absence into a CacheException.
 */
package app.cache

import app.etag.EtagCacheStorage
import app.http.HttpResponse
import app.logging.Logger
import com.usercentrics.sdk.errors.CacheException

abstract class EtagCacheApi(
    private val logger: Logger,
    private val etagCacheStorage: EtagCacheStorage
) {

    /**
     * Stores the response's body with its ETag header and returns the body.
     */
    protected fun cacheResponse(response: HttpResponse): String {
        // The header is looked up only under the exact key "ETag"; if it is missing, an empty ETag
        // is stored.
        val etag = response.headers["ETag"]
        etagCacheStorage.store(etag, response.body)
        logger.log("Cached response body with ETag $etag")
        return response.body
    }

    @Throws(CacheException::class)
    protected fun readCachedBody(): String {
        val body = etagCacheStorage.readBody() ?: throw CacheException("No cached response body")
        logger.log("Read cached response body")
        return body
    }
}
