/*
 * Holds one ViewCallBack reference, which add sets and remove clears; subclasses implement
 * getData.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

public abstract class BasePresenter{

    protected ViewCallBack mViewCallBack;

    void add(ViewCallBack viewCallBack){
        mViewCallBack = viewCallBack;
    }

    void remove(){
        mViewCallBack = null;
    }

    protected abstract void getData();

}
