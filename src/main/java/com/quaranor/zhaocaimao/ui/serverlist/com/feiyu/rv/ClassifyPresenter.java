/*
 * Concrete BasePresenter whose getData does nothing, so calling it loads nothing.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

public class ClassifyPresenter  extends BasePresenter{


    @Override
    protected void getData() {

    }
}
