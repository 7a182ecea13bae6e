/*
 * Builds a three-level region lookup from a JSON asset. getAssetsData reads the asset into a
 * string, getInnerData parses it with Gson into a list of items, and getData sorts each item into
 * the maps of a RealCityDataBean. Each item is placed by its parentCode, so a parent must come
 * before its children in the file.
 */
package com.quaranor.zhaocaimao.ui.city

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.LinkedList

class CityDataConvert {
    companion object {
        fun getData(context: Context, path: String): RealCityDataBean {
            val data = RealCityDataBean()
            getInnerData(context, path).forEach {
                // Null entries in the parsed list are skipped.
                if (it == null) return@forEach
                // Example: item A with parentCode "0" sets map1["A"] and map2["A"] = [title "市"].
                // Item B with parent "A" makes map2["A"] = [title, B] and map3["B"] = [title B].
                // Item C with parent "B" is appended to map3["B"].
                if (it.parentCode == "0") {
                    // parentCode 表示没有父亲节点
                    data.map1[it.code] = it
                    data.map2[it.code] = LinkedList()
                    data.map2[it.code]?.add(CityDataItemBean(name = "市", title = true))
                } else if (data.map2[it.parentCode] != null) {
                    // 第二级表示市级 第二级中有map3
                    it.city = true
                    data.map2[it.parentCode]?.add(it)
                    data.map3[it.code] = LinkedList()
                    data.map3[it.code]?.add(CityDataItemBean(name = it.name, title = true))
                } else if (data.map3[it.parentCode] != null) {
                    // 在第三级 也就是县级 或行政直辖级
                    data.map3[it.parentCode]?.add(it)
                } else {
                    Log.d("CityDataConvert", "解析失败")
                }
            }

            return data
        }

        private fun getInnerData(context: Context, path: String): MutableList<CityDataItemBean?> {
            val json = getAssetsData(context, path)
            val list = Gson().fromJson<MutableList<CityDataItemBean?>>(
                json, object : TypeToken<ArrayList<CityDataItemBean?>>() {}.type
            )

            return list
        }

        /**
         * 获取asset下的文件内容
         *
         * @param context  上下文
         * @param fileName 文件名
         * @return 文件内容
         */
        private fun getAssetsData(context: Context, fileName: String): String {
            return try {
                //Return an AssetManager instance for your application's package
                val inputStream = context.assets.open(fileName)
                // The buffer is sized by available() and filled by a single read call.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()

                // byte buffer into a string
                String(buffer)
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(javaClass.name, e.message!!)
                ""
            }
        }
    }
}
