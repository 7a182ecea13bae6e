/*
 * Holds the optional banner list and the service categories that fill the server list screen.
 */
package com.quaranor.zhaocaimao.ui.serverlist

import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.SortBean

data class ServerListDataBean(val banners: List<BannerItemDataBean>?, val serviceList:ArrayList<SortBean.CategoryOneArrayBean>) {
}
