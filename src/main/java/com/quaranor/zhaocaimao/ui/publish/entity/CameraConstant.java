/*
 * Camera limits and result codes: a capture cap of 24 and separate codes for finish and cancel.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

/**
 * 相机框架框架相关配置
 */

public final class CameraConstant {
    public static final int CAPTURE_MAX_NUM = 24;
    
    // 确认关闭相机时的resultCode
    public static final int RESULT_CODE_FINISH = 38;
    // 取消当前编辑时的resultCode
    public static final int RESULT_CODE_CANCEL = 37;
}
