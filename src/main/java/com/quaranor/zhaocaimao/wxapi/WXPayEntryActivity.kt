/*
 * Receives WeChat payment callbacks through the SDK's handleIntent, which reports back to onResp
 * here. Each response triggers a broadcast and closes the activity.
 */
package com.quaranor.zhaocaimao.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaranor.zhaocaimao.service.AppService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppService.tencentService.wxApi?.handleIntent(intent, this)
  }
  
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the stored intent keeps getIntent in step with the newest callback.
    setIntent(intent)
    AppService.tencentService.wxApi?.handleIntent(intent, this)
  }
  
  override fun onReq(req: BaseReq?) {
  
  }
  
  override fun onResp(resp: BaseResp?) {
    val i = Intent()
    sendBroadcast(i)
    // Finishing after each response removes this callback screen from the back stack.
    finish()
  }
  
}
