/*
 * Shows one group of cities for CitySelectActivity, sharing the activity's CitySelectViewModel
 * with the other city pages. initData asks the view model for city data with the coordinates held
 * so far. requestData asks again, or stores the coordinates for initData when initView has not yet
 * set the view model. Each non-null result on mResultLiveData rebuilds two lists: mProvinceList
 * with one row per province, and mCityList where each province's title row is followed by its
 * cities. Tapping a province scrolls the three-column city grid to that title. Tapping a city or
 * the located-city label passes the city to CitySelectActivity.onCitySelected, and the relocate
 * label calls its resetLocation.
 */
package com.quaranor.zhaocaimao.ui.city

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * One group of cities (mainland, or Hong Kong / Macao / Taiwan when the CITY_SELECT_Hong_Kong
 * argument is set): the located city on top, provinces on the left, their cities on the right.
 * Picking a city hands it to CitySelectActivity.
 */
class CitySelectItemFragment : BaseVMFragment<CitySelectViewModel>() {
    /**
     * Taken from the activity rather than the fragment, so every city page of the activity
     * observes the same instance and the same results.
     */
    private var mViewModel: CitySelectViewModel? = null
    /**
     * Set in initView from the arguments; setData uses it to decide which half of data.normal this
     * page keeps.
     */
    private var isHongKong = false

    /** Coordinates of a fix that arrived before this page was created. */
    private var mPendingLat = ""
    private var mPendingLon = ""

    /**
     * These are the adapters' data lists, so setData clears and refills these same objects rather
     * than assigning new ones.
     */
    private val mProvinceList = mutableListOf<CityDataItemBean>()
    /**
     * Mixes title rows (title == true, one per province) with city rows; title rows are not
     * selectable and fill a whole grid row.
     */
    private val mCityList = mutableListOf<CityDataItemBean>()
    private var mProvinceAdapter: CityAdapter? = null
    private var mCityAdapter: CityClassifyDetailAdapter? = null
    private var mCityLayoutManager: GridLayoutManager? = null
    /**
     * Stays null until a result with onLocal arrives, and until then a tap on the location label
     * does nothing.
     */
    private var mLocatedCity: CityDataItemBean? = null

    override fun getLayoutResId() = R.layout.city_select_item_fragment

    override fun initView() {
        // A missing argument, or no arguments at all, means the mainland page.
        isHongKong = arguments?.getBoolean("CITY_SELECT_Hong_Kong") ?: false
        mViewModel = activity?.getViewModel<CitySelectViewModel>()

        requireView().findViewById<TextView>(R.id.city_select_location_city).setOnClickListener {
            mLocatedCity?.let { selectCity(it) }
        }
        requireView().findViewById<TextView>(R.id.city_select_relocate).setOnClickListener {
            (activity as? CitySelectActivity)?.resetLocation()
        }

        mProvinceAdapter = CityAdapter(requireContext(), mProvinceList, object : RvListener {
            override fun onItemClick(v: View?, position: Int) {
                // A position outside the province list is ignored.
                if (position < 0 || position >= mProvinceList.size) return
                mProvinceAdapter?.setCheckedPosition(position)
                // Finds the header row whose name equals the tapped province, which setData writes
                // with the same name. Example: provinces A with 3 cities and B give [A title, a1,
                // a2, a3, B title, ...], so tapping B gives 4. If no header matches, only the
                // check mark moves.
                val titleIndex = mCityList.indexOfFirst { it.title == true && it.name == mProvinceList[position].name }
                if (titleIndex >= 0) {
                    mCityLayoutManager?.scrollToPositionWithOffset(titleIndex, 0)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.city_select_province_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mProvinceAdapter
        }

        mCityAdapter = CityClassifyDetailAdapter(requireContext(), mCityList, object : RvListener {
            override fun onItemClick(v: View?, position: Int) {
                if (position < 0 || position >= mCityList.size) return
                val city = mCityList[position]
                // Province title rows act as headers, so tapping them selects nothing.
                if (city.title != true) {
                    selectCity(city)
                }
            }
        })
        mCityLayoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With 3 spans, a header takes all 3 so it always starts and fills its own
                    // line, while each city takes one column. getOrNull gives positions past the
                    // list a width of 1.
                    return if (mCityList.getOrNull(position)?.title == true) 3 else 1
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.city_select_city_list).apply {
            layoutManager = mCityLayoutManager
            adapter = mCityAdapter
        }
    }

    override fun startObserve() {
        mViewModel?.mResultLiveData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                setData(it)
            }
        })
    }

    override fun initData() {
        mViewModel?.getCitySelectData(mPendingLat, mPendingLon)
    }

    /**
     * Asks for the city list around a new location fix.
     */
    fun requestData(lat: String, lon: String) {
        if (mViewModel == null) {
            mPendingLat = lat
            mPendingLon = lon
        } else {
            mViewModel?.getCitySelectData(lat, lon)
        }
    }

    private fun setData(data: CitySelectDataBean) {
        // Example: the Hong Kong page keeps only cities whose area equals AREA_HONG_KONG, and the
        // mainland page keeps every city with any other area value.
        val cities = data.normal.filter { (it.area == AREA_HONG_KONG) == isHongKong }
        val currentCityId = CitySelect.mCurrentCityData.cityId

        // Searches the unfiltered data.normal, so both pages can show the located city. If it is
        // not listed, a bean is built from onLocal's id and name with nulls turned into "". With
        // no onLocal, the label falls back to DEFAULT_LOCATION_NAME.
        mLocatedCity = data.onLocal?.let { local ->
            data.normal.firstOrNull { it.cityId == local.cityId }
                ?: CityDataItemBean(cityId = local.cityId ?: "", name = local.name ?: "")
        }
        requireView().findViewById<TextView>(R.id.city_select_location_city).text =
            mLocatedCity?.name ?: CitySelect.DEFAULT_LOCATION_NAME

        mProvinceList.clear()
        mCityList.clear()
        // groupBy keeps provinces in the order of their first city and cities in their original
        // order, so both lists line up province by province.
        cities.groupBy { it.provinceName }.forEach { (province, list) ->
            mProvinceList.add(CityDataItemBean(cityId = "", name = province))
            mCityList.add(CityDataItemBean(cityId = "", name = province, title = true))
            // Marks the city whose id equals the currently chosen city; every other city is reset
            // to unselected on each refresh.
            list.forEach { it.selected = it.cityId == currentCityId }
            mCityList.addAll(list)
        }
        // After a refresh, the first province is shown as checked.
        mProvinceAdapter?.setCheckedPosition(0)
        mCityAdapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing when the fragment is not attached to a CitySelectActivity.
     */
    private fun selectCity(city: CityDataItemBean) {
        (activity as? CitySelectActivity)?.onCitySelected(city)
    }

    companion object {
        /** area of the cities in Hong Kong, Macao and Taiwan, as the city list marks them. */
        const val AREA_HONG_KONG = "hmt"
    }
}
