/*
 * Pairs an optional location bean and an optional search bean.
 */
package com.quaranor.zhaocaimao.model

data class HeaderInfoDataBean(val location: LocationDataBean?, val search: SearchDataBean?)
