// Stand-in for the consent SDK's error types, which no package registry serves.
package com.usercentrics.sdk.errors

open class UsercentricsException(message: String) : Exception(message)

class CacheException(message: String) : UsercentricsException(message)
