/*
 * Holds user fields; Moshi reads registerTime from the JSON key registrationtime.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.Json

data class User(var authType:Int?,
                 var gender:Int?,
                 var id:Long?,
                 @Json(name = "registrationtime") var registerTime:String?
                 )
