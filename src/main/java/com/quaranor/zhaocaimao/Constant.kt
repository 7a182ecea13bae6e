/*
 * Collects the app's shared names and codes as compile-time constants in a companion object, read
 * as Constant.NAME with no state. It holds the keys prefixed SP_KEY and Intent extra names, and
 * the request and result codes for activities. It also holds document suffixes and contact
 * strings. Its H5 jump prefixes, route paths and route parameter keys combine with JUMP_HOST into
 * "zcm:" links.
 */
package com.quaranor.zhaocaimao

class Constant {

    companion object {

        const val SP_KEY_COMPANY_ID = "SP_KEY_COMPANY_ID"

        const val EXTRA_SOURCE = "source"

        const val EXTRA_ORDER_ID = "orderId"

        /**
         * City selection has one request code and a different result code; code handling the
         * result needs both.
         */
        const val CITY_SELECT_REQUEST_CODE = 0x9
        const val CITY_SELECT_RESULT_CODE = 0xA

        /**
         * Same pairing as city selection: one request code and a different result code for the app
         * settings screen.
         */
        const val APP_SETTINGS_REQUEST_CODE = 0xB
        const val APP_SETTINGS_RESULT_CODE = 0xC

        const val PERSONAL_PUBLISH = "personal_publish"
        const val PURCHASED_SERVICES = "purchased_services"
        /**
         * PURCHASED_PA_KEY2 equals PUBLISH_PA_KEY1 ("1") and PURCHASED_PA_KEY3 equals
         * PUBLISH_PA_KEY3 ("5"), so the two groups cannot be told apart by value alone.
         */
        const val PURCHASED_PA_KEY1 = "0"
        const val PURCHASED_PA_KEY2 = "1"
        const val PURCHASED_PA_KEY3 = "5"

        const val PUBLISH_PA_KEY1 = "1"
        const val PUBLISH_PA_KEY2 = "4"
        const val PUBLISH_PA_KEY3 = "5"
        const val PUBLISH_PA_KEY4 = "7"

        const val PUBLISH_PHONE = "12300000000"

        const val SP_KEY_PUBLISH_DIALOG = "SP_KEY_PUBLISH_DIALOG"
        /**
         * Unlike most SP_KEY constants, whose value repeats their name, this value is lowercase
         * "personal_company_id", a key distinct from SP_KEY_COMPANY_ID.
         */
        const val SP_KEY_PERSONAL_COMPANY_ID = "personal_company_id"

        const val SP_KEY_DRAFT_ID = "SP_KEY_DRAFT_ID"
        const val SP_KEY_PUBLISH_ID = "SP_KEY_PUBLISH_ID"

        const val SP_KEY_LOGIN_RESULT = "SP_KEY_LOGIN_RESULT"
        const val SP_KEY_PHONE = "SP_KEY_PHONE"
        const val SP_KEY_BIND_ZCM = "SP_KEY_BIND_ZCM"
        const val SP_KEY_USERID = "SP_KEY_USERID"
        const val SP_KEY_SEX = "SP_KEY_SEX"
        const val SP_KEY_BIRTHDAY = "SP_KEY_BIRTHDAY"
        const val SP_KEY_AVATAR_URL = "SP_KEY_AVATAR_URL"

        const val FILE_PATH = "FILE_PATH"

        //选择文件的请求码
        const val REQUEST_FILE_CODE = 0x3E9
        //文件类型
        const val DOCUMENT_TYPE_DOC = ".doc"
        /**
         * Suffixes include the leading dot; "a.docx".endsWith(DOCUMENT_TYPE_DOC) is false, so DOCX
         * needs its own entry.
         */
        const val DOCUMENT_TYPE_PDF = ".pdf"
        const val DOCUMENT_TYPE_ZIP = ".zip"
        const val DOCUMENT_TYPE_DOCX = ".docx"
        const val DOCUMENT_TYPE_TXT = ".txt"
        //请求权限的code
        const val REQUEST_CODE_PERMISSION_STORAGE = 0x2b

        /**
         * Kept as strings, so the dash in PHONE_NUM is preserved.
         */
        const val PHONE_NUM = "000-00000000"
        const val QQ_NUM = "123456789"

        /**
         * Both prefixes end in "id=", so the caller appends the record id; appending 42 makes the
         * link end in "information-detail/?id=42".
         */
        const val INFORMATION_JUMP_URI = "zcm://jump/H5?url=https://h5.service.example/information-detail/?id="
        const val SERVER_LIST_JUMP_URI = "zcm://jump/H5?url=https://h5.service.example/service-detail/?id="

        //定位相关key
        const val LOCATION_KEY = "LOCATION_KEY"
        const val LOCATION_LAT = "LOCATION_LAT"
        const val LOCATION_LON = "LOCATION_LON"
        const val LOCATION_CITY = "LOCATION_CITY"
        const val LOCATION_CITY_ID = "LOCATION_CITY_ID"

        /**
         * The six REQ_CODE values run from 1 to 6 without repeats, but RES_CODE_PHONE reuses 3,
         * the same number as REQ_CODE_PHONE.
         */
        const val REQ_CODE_WECHAT = 1
        const val REQ_CODE_QQ = 2
        const val REQ_CODE_PHONE = 3
        const val REQ_CODE_LOGIN_TO_OTHER = 4
        const val REQ_CODE_PASSWORD = 5
        const val REQ_CODE_MODIFY_PASSWORD = 6

        const val RES_CODE_PHONE = 3

        const val PAY_CODE = 1000

        //支付入参
        const val INTENT_PAY_KEY = "INTENT_PAY_KEY"
        const val INTENT_PAY_FROM = "INTENT_PAY_FROM"

        const val JUMP_HOST = "zcm:/"

        //路由参数
        const val EXTRA_URI = "EXTRA_URI"
        const val EXTRA_INTENT_PUSH_LINK = "EXTRA_INTENT_PUSH_LINK"

        /**
         * These are compared as the strings "0" and "1", not as integers.
         */
        const val TYPE_CHECK = "0"
        const val TYPE_REDUCE = "1"

        const val PATH_TITLE_KEY = "title"
        const val PATH_ACTIVITY_KEY = "PATH_ACTIVITY_KEY"
        /**
         * Pairs with PATH_NEED_LOGIN_VALUE as the key "login" and the value "1".
         */
        const val PATH_NEED_LOGIN_KEY = "login"
        const val PATH_NEED_LOGIN_VALUE = "1"
        const val PATH_AUTHENTICATION_LIST = "PATH_AUTHENTICATION_LIST"
        const val PATH_TARGET_FRAGMENT_KEY = "target_fragment_key"
        const val PATH_COMPANY_ID = "path_company_id"

        //路由
        const val PATH_LOGIN = "/jump/login"
        const val PATH_LOGIN_PHONE = "/jump/loginphone"
        const val PATH_PUBLISH = "/jump/publish"
        const val PATH_PUBLISH_RESULT = "/jump/publishSuccess"
        const val PATH_MESSAGE_LIST = "/jump/messagelist"
        const val PATH_PUBLISH_LIST = "/jump/publishlist"
        const val PATH_ORDERLIST = "/jump/orderlist"
        const val PATH_SERVER_LIST = "/jump/serverlist"
        const val PATH_WEB = "/jump/H5"
        const val PATH_PAY = "/jump/pay"
        const val PATH_PAY_SUCCESS = "/jump/paysuccess"
        /**
         * Unlike the /jump/ paths, this has no leading slash and ends with a slash.
         */
        const val PATH_TOAST = "Toast/"
        const val PATH_ENTERPRISE = "/jump/enterprise"
        const val PATH_ENTERPRISE_DOCTOR = "/jump/enterprise_doctor"
        const val PATH_ENTERPRISE_ADVISER = "/jump/enterprise_adviser"
        /**
         * The value reads "bin_branch", not "bind_branch", so matching must use this constant
         * rather than the spelled-out name.
         */
        const val PATH_ENTERPRISE_BIND_BRANCH = "/jump/bin_branch"
        const val PATH_CITY_SELECT = "/jump/selectCity"
        const val PATH_SETTING = "/jump/setting"
        const val PATH_ABOUT = "/jump/about"
        const val PATH_FEEDBACK = "/jump/feedback"
        const val PATH_SEARCH = "/jump/search"
        const val PATH_SEARCH_RESULT = "/jump/searchResult"
        const val PATH_PUBLISH_WX = "/jump/publishType"
        const val PATH_PURCHASED_SERVICES = "/jump/buyService"
        const val PATH_SERVICES_DETAILS = "/jump/services_details"
        const val PATH_DETAILS_LIST = "/jump/cateList"
    }

}
