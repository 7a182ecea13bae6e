package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

/**
 * Callback that hands a view an int type code together with a data value of type V.
 */
public interface ViewCallBack<V> {

    void refreshView(int type, V data);

}
