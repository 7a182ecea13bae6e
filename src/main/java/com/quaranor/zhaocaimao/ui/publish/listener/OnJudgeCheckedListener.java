/*
 * Callback invoked with a single bean whose checked state is being judged.
 */
package com.quaranor.zhaocaimao.ui.publish.listener;

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;

/**
 * check是否被选中的接口
 */
public interface OnJudgeCheckedListener<T extends BaseBean> {
    void onJudgeChecked(T o);
}
