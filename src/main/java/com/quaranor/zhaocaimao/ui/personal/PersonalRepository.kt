/*
 * Fetches the personal center page and a merchant homepage through the shared Retrofit service,
 * wrapping each request in safeApiCall and executeResponse so callers get a ResultBean. Only the
 * personal page request reads shared state: the currently selected city's coordinates.
 */
package com.quaranor.zhaocaimao.ui.personal

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect

class PersonalRepository : BaseRepository() {
    //个人中心-个人主页数据
    //经纬度为当前选择城市位置
    suspend fun getPersonalHomepage(): ResultBean<PersonalDataBean> {
        // Coordinates are read at call time, so the latest city selection is what gets sent.
        val params = mapOf(
            "lat" to CitySelect.mCurrentCityData.lat,
            "lon" to CitySelect.mCurrentCityData.lon
        )
        return safeApiCall {
            executeResponse(RetrofitClient.apiService.getPersonHomePage(params))
        }
    }

    //商家主页
    suspend fun getEnterpriseHomepage(companyId: String?): ResultBean<EnterPriseDataBean> {
        // A null companyId is kept in the map as a null value.
        val params = mapOf(
            "companyId" to companyId
        )
        return safeApiCall {
            executeResponse(RetrofitClient.apiService.getEnterpriseData(params))
        }
    }
}
