/*
 * Holds the extra key that carries the search keyword into the result screen.
 */
package com.quaranor.zhaocaimao.ui.search

const val SearchResultActivity_Key = "SearchResultActivity_Key"
