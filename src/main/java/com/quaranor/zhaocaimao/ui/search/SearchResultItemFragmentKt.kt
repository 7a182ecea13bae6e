/*
 * Argument keys for SearchResultItemFragment; initView reads the first one.
 */
package com.quaranor.zhaocaimao.ui.search

const val SearchResultItemFragment_BundleKey = "SearchResultItemFragment"

const val SearchResultItemFragment_BundleKey2 = "SearchResultItemFragment2"
