/*
 * Holds the fields of one enterprise authentication record as mutable nullable strings, so callers
 * can fill it in field by field.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

/**
 * Every string defaults to empty except type, which starts as "1"; categoryIdList starts null, so
 * readers must handle both empty and null values.
 */
data class AuthenticationInfo(
        var addressDetail: String? = "",
        var entWholeName: String? = "",

        var inviteCode: String? = "",
        var logoUrl: String? = "",
        var address: String? = "",
        var type: String? = "1",
        var companyId: String? = "",

        var idPicFront: String? = "",
        var idPicBack: String? = "",
        var contractName: String? = "",

        var licenseUrl: String? = "",
        var companyName: String? = "",
        var creditCode: String? = "",
        var legalPerson: String? = "",
        var contractNum: String? = "",
        var lon: String? = "",
        var lat: String? = "",
        var categoryIdList: List<String>? = null

)
