/*
 * Pairs a location's title with its details text, and title defaults to empty.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

data class LocationItemBean(val title: String = "", val details: String)
