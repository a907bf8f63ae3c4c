/*
 * Wraps a request in ETag caching. Unless the strategy skips the network, it runs the request,
 * caches a 200 body, reuses the cached body on a 304 and throws on any other status.
 */
package app.network

import app.cache.EtagCacheApi
import app.etag.EtagCacheStorage
import app.http.HttpResponse
import app.logging.Logger
import app.strategy.NetworkStrategy
import com.usercentrics.sdk.errors.CacheException
import com.usercentrics.sdk.errors.UsercentricsException

abstract class CachedNetworkRequest(
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    private val networkStrategy: NetworkStrategy
) : EtagCacheApi(logger, etagCacheStorage) {

    /**
     * Builds a 304 with no headers around the cached body; a failure to read the cache surfaces as
     * CacheException.
     */
    @Throws(CacheException::class)
    private fun notModifiedResponse() =
        HttpResponse(emptyMap(), readCachedBody(), 304)

    fun fetchWithCache(apiRequest: () -> HttpResponse): HttpResponse {
        if (networkStrategy.shouldSkipNetwork())
            return notModifiedResponse()

        val fetchedResponse = apiRequest()

        val responseBody = when (fetchedResponse.statusCode) {
            200 -> cacheResponse(fetchedResponse)
            304 -> readCachedBody()
            else -> throw UsercentricsException("Invalid Network Response")
        }

        // Keeps the server's headers and status, so a 304 arrives with the cached body filled in.
        return HttpResponse(fetchedResponse.headers, responseBody, fetchedResponse.statusCode)
    }

    fun fetchBody(apiRequest: () -> HttpResponse): String {
        return fetchWithCache(apiRequest).body
    }

}
