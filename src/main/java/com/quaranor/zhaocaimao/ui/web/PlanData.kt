/*
 * Holds a navigation destination's name and coordinates, parsed from bridge messages.
 */
package com.quaranor.zhaocaimao.ui.web

data class PlanData(val toName: String?, val toLat: String?, val toLon: String?)
