/*
 * As a fun interface it can be given as a lambda such as { false }; true means skip the network.
 */
package app.strategy

/**
 * Handed in by the caller of a CachedNetworkRequest.
 */
fun interface NetworkStrategy {
    fun shouldSkipNetwork(): Boolean
}
