/*
 * Companion helpers that wrap SugarAdapter.Builder.with and apply the holder registrations and the
 * dispatcher from the makeAdapterBuild and adapterBuild extensions.
 */
package com.quaranor.zhaocaimao.view

import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter

class SugarAdapterFactory {
    companion object {
        fun makeAdapter(dataList: List<Any>): SugarAdapter {
            val builder = SugarAdapter.Builder.with(dataList)
            return builder.makeAdapterBuild().adapterBuild()
        }
        /**
         * Returns the builder with holders registered but with no dispatcher yet. The caller still
         * has to build it, for example through adapterBuild().
         */
        fun makeAdapterBuild(dataList: List<HomeItemBean>): SugarAdapter.Builder {
            val builder = SugarAdapter.Builder.with(dataList)
            return builder.makeAdapterBuild()
        }
    }
}
