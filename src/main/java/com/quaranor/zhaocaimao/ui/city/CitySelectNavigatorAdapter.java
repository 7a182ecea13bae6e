package com.quaranor.zhaocaimao.ui.city;

import android.content.Context;

import com.quaranor.zhaocaimao.view.viewpager.BusinessNavigatorAdapter;

import java.util.List;

/**
 * Tab titles for the city groups (also used by the search result and purchased services tabs), in
 * larger type; a tap reports the tab's index and name.
 */
public class CitySelectNavigatorAdapter extends BusinessNavigatorAdapter {

    public interface OnTabClickListener extends BusinessNavigatorAdapter.OnTabClickListener {
    }

    public CitySelectNavigatorAdapter(Context context, List<String> titleList) {
        super(titleList, 15, 16, 10);
    }
}
