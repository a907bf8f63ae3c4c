/*
 * A data class, so responses compare by headers, body and status, as the tests' copy and
 * assertEquals rely on.
 */
package app.http

data class HttpResponse(val headers: Map<String, String>, val body: String, val statusCode: Int)
