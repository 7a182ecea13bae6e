/*
 * Four load states with no _MORE variants, starting from DEFAULT.
 */
package com.quaranor.zhaocaimao

enum class SimpleLoadStatus {
    DEFAULT,
    LOADING,
    COMPLETE,
    ERROR
}
