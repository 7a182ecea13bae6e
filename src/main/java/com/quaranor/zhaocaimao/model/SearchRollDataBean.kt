/*
 * Holds a nullable id and title together as one immutable value.
 */
package com.quaranor.zhaocaimao.model

data class SearchRollDataBean(val id:String?,val title:String?)
