package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

/**
 * Presenter with nothing to load; the fragment builds its rows from its arguments.
 */
public class SortDetailPresenter extends BasePresenter {

    @Override
    protected void getData() {

    }
}
