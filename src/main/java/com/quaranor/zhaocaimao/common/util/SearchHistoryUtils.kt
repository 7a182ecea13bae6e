/*
 * Keeps a most-recent-first search history as one preference string whose entries are joined by
 * the key itself. Reading splits that string. Adding either moves an existing keyword to the front
 * by rebuilding the string, or prepends a new keyword to the stored text.
 */
package com.quaranor.zhaocaimao.common.util

import com.quaranor.zhaocaimao.update.utils.SPUtils

class SearchHistoryUtils {

    companion object {
        // Key under which the history is stored; also used as the separator between entries
        private const val Search_List_key = "Search_List_key"

        fun getSearchHistoryList(): List<String> {
            return (SPUtils.get(Search_List_key, "") as CharSequence).split(Search_List_key)
        }

        fun addSearchHistory(keyWord: String?) {

            if (keyWord.isNullOrBlank()) return

            val searchHistoryList = getSearchHistoryList().toMutableList()

            // A repeat is moved to the front: a stored "b, a" plus "a" becomes "a, b".
            if (searchHistoryList.contains(keyWord)) {
                searchHistoryList.remove(keyWord)
                var result = keyWord
                for (str in searchHistoryList) {
                    result += Search_List_key + str
                }
                SPUtils.put(Search_List_key, result)
            } else {
                SPUtils.put(Search_List_key, keyWord + Search_List_key + (SPUtils.get(Search_List_key, "") as String))
            }
        }
    }
}
