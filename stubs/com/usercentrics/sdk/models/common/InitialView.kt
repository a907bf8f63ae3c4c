// Stand-in for the consent SDK's InitialView, which no package registry serves.
package com.usercentrics.sdk.models.common

enum class InitialView {
    FIRST_LAYER,
    NONE
}
