/*
 * Receives WeChat callbacks through the SDK's handleIntent, which calls back onResp on this
 * activity. Share results are rebroadcast as action strings, and any other response type goes to
 * the login service. The activity finishes in both cases.
 */
package com.quaranor.zhaocaimao.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaranor.zhaocaimao.service.AppService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppService.tencentService.wxApi?.handleIntent(intent, this)
  }
  
  /**
   * A relaunch carries a new callback, so the incoming intent is handled rather than the one from
   * onCreate.
   */
  override fun onNewIntent(i: Intent) {
    super.onNewIntent(i)
    AppService.tencentService.wxApi?.handleIntent(i, this)
  }
  
  override fun onReq(req: BaseReq) {
  
  }
  
  override fun onResp(resp: BaseResp) {
    if (resp.type == RETURN_MSG_TYPE_SHARE) {
      val i = Intent()
      // For example, ERR_USER_CANCEL yields the cancel action, while auth denied and every
      // unlisted code share the error action.
      when (resp.errCode) {
        BaseResp.ErrCode.ERR_OK -> i.action = "ACTION_WX_SHARE_RESULT_SUCCESS"
        BaseResp.ErrCode.ERR_USER_CANCEL -> i.action = "ACTION_WX_SHARE_RESULT_CANCEL"
        BaseResp.ErrCode.ERR_AUTH_DENIED -> i.action = "ACTION_WX_SHARE_RESULT_ERROR"
        else -> i.action = "ACTION_WX_SHARE_RESULT_ERROR"
      }
      sendBroadcast(i)
    } else {
      AppService.loginService.handWxResp(resp)
    }
    finish()
  }
  
  companion object {
    // Response type of a message shared to WeChat
    private const val RETURN_MSG_TYPE_SHARE = 2
  }
  
}
