/*
 * Seven list load states; ERROR and EMPTY each have a separate _MORE variant.
 */
package com.quaranor.zhaocaimao

enum class LoadStatus {
    REFRESH,
    LOAD_MORE,
    COMPLETE,
    ERROR,
    ERROR_MORE,
    EMPTY,
    EMPTY_MORE
}
