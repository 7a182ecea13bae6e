/*
 * Holds a string key constant under the SearchActivityKt class name.
 */
@file:JvmName("SearchActivityKt")

package com.quaranor.zhaocaimao.ui.search

const val Search_List_key="Search_List_key"
