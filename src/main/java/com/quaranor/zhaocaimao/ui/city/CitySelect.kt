/*
 * A process-wide holder for the current city and a status flag.
 */
package com.quaranor.zhaocaimao.ui.city

object CitySelect {
    var mCurrentCityData = CityDataItemBean()
    const val DEFAULT_LOCATION_NAME = "广州市"
    var successStatus = false
}
