/*
 * Declares the Retrofit endpoints the app calls. Most are suspend functions that post a map, an
 * object or form fields and return the reply parsed into the BaseResponse wrapper. downloadFile
 * and uploadPic are plain, non-suspend functions. Retrofit builds the implementation from these
 * annotations, so the converter, interceptors and base URL all come from the Retrofit instance
 * that creates it, such as BaseRetrofitClient.getService. A path that starts with "/" resolves
 * against the host root and drops any path in the base URL, while a path without it is appended to
 * the base URL's path. Both forms appear here, and client/login/user-pwd is declared in both
 * forms.
 */
package com.quaranor.zhaocaimao.api

import com.quaranor.zhaocaimao.model.BaseResponse
import com.quaranor.zhaocaimao.model.ChargeBean
import com.quaranor.zhaocaimao.model.ChargeListHistoryBean
import com.quaranor.zhaocaimao.model.CheckListBean
import com.quaranor.zhaocaimao.model.Empty
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.GoodsListBean
import com.quaranor.zhaocaimao.model.HomeDataBean
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.ModifyListBean
import com.quaranor.zhaocaimao.model.NewsListBean
import com.quaranor.zhaocaimao.model.OrderBean
import com.quaranor.zhaocaimao.model.OrderHistoryListBean
import com.quaranor.zhaocaimao.model.OrderResutlBean
import com.quaranor.zhaocaimao.model.ReduceBean
import com.quaranor.zhaocaimao.model.ReportTempBean
import com.quaranor.zhaocaimao.model.SubmitPaperBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.model.UserLoginInfo
import com.quaranor.zhaocaimao.ui.business.BusinessDataBean
import com.quaranor.zhaocaimao.ui.city.CitySelectDataBean
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListBean
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseDoctorData
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationInfo
import com.quaranor.zhaocaimao.ui.login.LoginInfoBean
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import com.quaranor.zhaocaimao.ui.pay.PaymentBalance
import com.quaranor.zhaocaimao.ui.personal.EnterPriseDataBean
import com.quaranor.zhaocaimao.ui.personal.PersonalDataBean
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemBean
import com.quaranor.zhaocaimao.ui.publish.publish.PublishDataBean
import com.quaranor.zhaocaimao.ui.purchasedservices.PublishListData
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesItemData
import com.quaranor.zhaocaimao.ui.search.SearchData
import com.quaranor.zhaocaimao.ui.search.SearchResultData
import com.quaranor.zhaocaimao.ui.serverlist.ServerListDataBean
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsDataBean
import com.quaranor.zhaocaimao.view.dialog.ComplaintItemBean
import com.quaranor.zhaocaimao.view.dialog.ComplaintParameterBean

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /** 首页数据 */
    @POST("home/get/homepage")
    suspend fun getHomeInfo(@Body map: Map<String, String>): BaseResponse<HomeDataBean>

    /** 分类 */
    @POST("market/category/feed")
    suspend fun getCategoryFeed(@Body map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<DetailsListBean>


    /** 消息中心 */
    @POST("personal/message/center")
    suspend fun messageCenter(@Body map: Map<String, String>): BaseResponse<List<HomeFeedItemBean>>


    /** 消息列表 */
    @POST("personal/query/message-list")
    suspend fun messageList(@Body map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<List<HomeFeedItemBean>>


    /** 广告详情 */
    @POST("market/info/detail")
    suspend fun getBusinessDetail(@Body map: Map<String, String>): BaseResponse<ServicesDetailsDataBean>

    /** 编辑草稿数据 */
    @POST("market/query/user-draft")
    suspend fun requestMarketData(@Body map: Map<String, String>): BaseResponse<PublishDataBean>

    /** 商圈数据 */
    @POST("market/get/trading-area")
    suspend fun requestBusinessData(@Body map: Map<String, String>): BaseResponse<BusinessDataBean>

    /** 二级页面服务数据 */
    @POST("home/service/second-category")
    suspend fun requestServerList(@Body map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<ServerListDataBean>

    /** 服务详情 */
    @POST("home/query/service-detail")
    suspend fun serviceDetail(@Body map: Map<String, String>): BaseResponse<ServerListDataBean>

    /** 广告下架 */
    @POST("market/put/shelves")
    suspend fun putShelves(@Body map: Map<String, String>): BaseResponse<Any>

    /** 删除广告 */
    @POST("market/delete/info")
    suspend fun deleteInfoList(@Body map: Map<String, String>): BaseResponse<Any>

    /** 查询发布消耗佰分贝数量 */
    @POST("market/pay/amount")
    suspend fun queryNeedAmount(@Body map: Map<String, String>): BaseResponse<PaymentBalance>

    /** 查询余额 */
    @POST("personal/query/user-assets")
    suspend fun queryAmount(@Body map: Map<String, String>): BaseResponse<PaymentBalance>

    /** 获取城市集合 */
    @POST("home/query/city-list")
    suspend fun getCityList(@Body map: Map<String, String>): BaseResponse<CitySelectDataBean>

    /**
     * Posts the map to the phone-binding route, and the reply is parsed as SearchData, the same
     * type the search-page calls use.
     */
    @POST("client/bind/phoneNum")
    suspend fun getPhoneNum(@Body map: Map<String, String>): BaseResponse<SearchData>

    /**
     * Overload with no body parameter, so the search page is requested with an empty POST.
     */
    @POST("home/get/search-page")
    suspend fun requestSearchData(): BaseResponse<SearchData>

    /**
     * Same route as the overload above, but the map is sent as the request body.
     */
    @POST("home/get/search-page")
    suspend fun requestSearchData(@Body map: Map<String, String>): BaseResponse<SearchData>

    /**
     * The leading slash makes this path start at the host root, so any path in the base URL is
     * dropped, unlike the search-page calls above.
     */
    @POST("/home/delete/search-record")
    suspend fun deleteSearchRecord(@Body map: Map<String, String>): BaseResponse<SearchData>

    /**
     * Posts the map and parses the reply's data as PersonalDataBean.
     */
    @POST("personal/user/center")
    suspend fun getPersonHomePage(@Body map: Map<String, String>): BaseResponse<PersonalDataBean>

    /**
     * Map values may be of any type or null, hence the wildcard suppression.
     */
    @POST("ent/get/homepage")
    suspend fun getEnterpriseData(@Body map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<EnterPriseDataBean>

    /**
     * Returns AuthenticationInfo, the same type addEnterpriseDetail sends as its body.
     */
    @POST("ent/get/company/detail")
    suspend fun getEnterpriseDetail(@Body map: Map<String, String>): BaseResponse<AuthenticationInfo>

    /**
     * Sends a POST with no body, so only headers accompany the request.
     */
    @POST("ent/query/company-adviser")
    suspend fun enterpriseAdviser(): BaseResponse<EnterpriseDoctorData>
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/user/sendcode")
    suspend fun getValidCode(@Field("mobile") phone: String): BaseResponse<Any>

    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("/user/login")
    suspend fun loginPhone(
        @Field("type") type: String,
        @Field("mobile") phone: String,
        @Field("code") code: String
    ): BaseResponse<UserLoginInfo>

    /**
     * qq登录
     */
    @FormUrlEncoded
    @POST("/user/login")
    suspend fun loginQQ(
        @Field("type") type: String,
        @Field("access_token") accessToken: String,
        @Query("openid") openId: String
    ): BaseResponse<UserLoginInfo>

    /** 微信登录 **/
    @POST("client/login/mini-program")
    suspend fun loginWechat(
        @Body map: Map<String, String>
    ): BaseResponse<UserLoginInfo>

    /**
     * 更换手机号
     */
    @POST("exchange/phone")
    suspend fun changePhone(@Body body: LoginInfoBean): BaseResponse<LoginResultBean>

    /**
     * Each map entry becomes a URL query parameter of this GET, and there is no request body.
     */
    @GET("/goods/list")
   suspend fun getGoodsList(@QueryMap params:Map<String,String>):BaseResponse<GoodsListBean>

    /**
     * 商品充值
     */
    @FormUrlEncoded
    @POST("/paper/rechargeList")
    suspend fun getChargeListHistory(@Field("pageNum") pageNum: Int):BaseResponse<ChargeListHistoryBean>

    /**
     * 检测报告列表
     */
    @FormUrlEncoded
    @POST("/paper/checkList")
    suspend fun getCheckList(@Field("pageNum") pageNum: Int):BaseResponse<CheckListBean>

    /**
     * Uses the same route and pageNum field as getCheckList, but parses the reply as
     * BusinessDataBean, so only the fields that type declares are filled.
     */
    @FormUrlEncoded
    @POST("/paper/checkList")
    suspend fun getReportList(@Field("pageNum") pageNum: Int): BaseResponse<BusinessDataBean>

    /**
     * 改稿服务记录
     */
    @FormUrlEncoded
    @POST("/paper/modifyList")
    suspend fun getModifyList(@Field("pageNum") pageNum: Int):BaseResponse<ModifyListBean>

    /**
     * 交易订单记录
     */
    @FormUrlEncoded
    @POST("/paper/orderList")
    suspend fun getOrderHistory(@Field("pageNum") pageNum: Int):BaseResponse<OrderHistoryListBean>

    /**
     *  资讯列表
     */
    @FormUrlEncoded
    @POST("/news/list")
    suspend fun getNewsList(@Field("pageNum") pageNum: Int): BaseResponse<NewsListBean>

    /**
     * 暂存库列表
     */
    @FormUrlEncoded
    @POST("/paper/tempReport")
    suspend fun getTempReport(@Field("orderId") orderId: String): BaseResponse<ReportTempBean>

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("/account/charge")
    suspend fun charge(@Field("amount") amount: String): BaseResponse<SubmitPaperBean>

    /**
     * 获取充值方式
     */
    @GET("/charge/list")
    suspend fun getChargeList(): BaseResponse<List<ChargeBean>>

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("/user/feedback")
    suspend fun submitFeedback(
        @Field("content") content: String,
        @Field("contact") contact: String
    ): BaseResponse<Empty>

    /**
     * 升级检测
     */
    @FormUrlEncoded
    @POST("version/upgrade")
    suspend fun upgradeApk(@Field("os") os: String, @Field("appv") appv: String):BaseResponse<UpdateInfoBean>

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/order/cancel")
    suspend fun cancelOrder(@Field("orderId") orderId: String): BaseResponse<Empty>

    /**
     * The coupon code travels under the form field name card, not code.
     */
    @FormUrlEncoded
    @POST("/user/exchange")
    suspend fun exchangeCoupon(@Field("card") code: String): BaseResponse<Empty>


    /**
     * 商品订单查重
     */
    @FormUrlEncoded
    @POST("/paper/submitOrder")
    suspend fun submitPaperByCheck(
        @Field("goodsId") goodsId: String,
        @Field("title") title: String,
        @Field("author") author: String,
        @Field("content") content: String,
        @Field("fileId") fileId: String
    ): BaseResponse<SubmitPaperBean>

    /**
     * 商品订单降重
     */
    @FormUrlEncoded
    @POST("/reduce/submitReduce")
    suspend fun submitPaperByReduce(
        @Field("title") title: String,
        @Field("author") author: String,
        @Field("content") content: String,
        @Field("fileId") fileId: String
    ): BaseResponse<ReduceBean>


    /**
     * 异步刷新订单
     */
    @FormUrlEncoded
    @POST("/order/refresh")
    suspend fun refreshOrder(@Field("orderId") orderId: String): BaseResponse<SubmitPaperBean>

    /**
     * Callers that omit source send "app", because Kotlin fills in the default before the call
     * reaches Retrofit's proxy. Each argument is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/pay/order")
    suspend fun requestOrder(
        @Field("channel") channel: String,
        @Field("orderId") orderId: String,
        @Field("source") source: String = "app"
    ): BaseResponse<OrderBean>

    /**
     * 订单支付回调/pay/success
     */
    @FormUrlEncoded
    @POST("/pay/success")
    suspend fun requestOrderResult(
        @Field("channel") channel: String,
        @Field("orderId") orderId: String,
        @Field("source") source: String = "app"
    ): BaseResponse<OrderResutlBean>

    /**
     * 修改密码
     */
    @POST("personal/update/password")
    suspend fun updatePassword(@Body map: Map<String, String>): BaseResponse<LoginResultBean>

    /**
     * Uses a relative path, unlike ApiRxService.sendReportSync, which posts to /paper/sendReport
     * from the host root and also sends a type field. This version sends only email and orderId
     * and suspends instead of returning an Observable.
     */
    @FormUrlEncoded
    @POST("paper/sendReport")
    suspend fun sendReport(
        @Field("email") email: String,
        @Field("orderId") orderId: String
    ): BaseResponse<String>

    /**
     * 上传图片
     */
    @Multipart
    @POST("home/do/upload")
    fun uploadPic(
        @Part partLis: List<MultipartBody.Part>
    ): BaseResponse<Any>

    /** 帖子发布 */
    @POST("market/publish/info")
    suspend fun postPublishData(
        @Body body: PublishDataBean
    ): BaseResponse<String>

    /** 帖子编辑 */
    @POST("market/update/posts")
    suspend fun postEditPublishData(
        @Body body: PublishDataBean
    ): BaseResponse<String>

    /** 草稿发布 */
    @POST("market/save/user-draft")
    suspend fun postDraftData(
        @Body body: PublishDataBean
    ): BaseResponse<String>

    /** 获取发布类别 */
    @POST("market/query/category-list")
    suspend fun requestCategoryList(
        @Body body: Map<String, String>
    ): BaseResponse<List<IndustryCategoryItemBean>>

    /**
     * Returns the same list type as requestCategoryList, but from a different route.
     */
    @POST("market/publish-load")
    suspend fun requestPublishLoad(
        @Body body: Map<String, String>
    ): BaseResponse<List<IndustryCategoryItemBean>>

    /**
     * Map values may be of any type, and the converter serializes them into the body.
     */
    @POST("market/user/info-list")
    suspend fun requestPublishList(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<PublishListData>

    /** 举报列表 */
    @POST("market/query/report-type")
    suspend fun requestReportList(
        @Body map: Map<String, String>
    ): BaseResponse<List<ComplaintItemBean>>

    /** 举报 */
    @POST("market/info/report")
    suspend fun postReport(
        @Body body: ComplaintParameterBean
    ): BaseResponse<String>

    /** 搜索结果 */
    @POST("home/search/global")
    suspend fun requestSearchResultData(@Body map: Map<String, String>): BaseResponse<SearchResultData>

    /** 清空消息 */
    @POST("personal/delete/user-message")
    suspend fun clearMessageList(@Body map: Map<String, String>): BaseResponse<ServerListDataBean>

    /** 我的服务 */
    @POST("personal/query/service-order")
    suspend fun purchasedService(@Body map: Map<String, @JvmSuppressWildcards Any?>):
            BaseResponse<List<PurchasedServicesItemData>>

    /** 支付 */
    @POST("market/pay/info")
    suspend fun pay(@Body map: Map<String,String>): BaseResponse<String>

    /**
     * Posts the chosen company's parameters, and the reply's data is parsed as ServerListDataBean.
     */
    @POST("ent/set/default-company")
    suspend fun setDefaultEnterprise(@Body map: Map<String, String>): BaseResponse<ServerListDataBean>

    /**
     * Returns PersonCenterItemDataBean items, the same item type as getSubEntList.
     */
    @POST("ent/query/user-company")
    suspend fun getEnterpriseList(@Body map: Map<String, String>): BaseResponse<List<PersonCenterItemDataBean>>

    /**
     * This route sits under zcm rather than ent, and its items share the type of
     * getEnterpriseList.
     */
    @POST("zcm/query/sub-ent")
    suspend fun getSubEntList(@Body map: Map<String, String>): BaseResponse<List<PersonCenterItemDataBean>>

    /**
     * Posts the settings map, and the reply's data is parsed as ServerListDataBean, like
     * setDefaultEnterprise.
     */
    @POST("personal/update/ent-settings")
    suspend fun updateEnterpriseSetting(@Body map: Map<String, String>): BaseResponse<ServerListDataBean>

    /**
     * Sends the whole AuthenticationInfo object as the body and gets a String back as data.
     */
    @POST("ent/identify/user-company")
    suspend fun addEnterpriseDetail(@Body data: AuthenticationInfo): BaseResponse<String>

    /**
     * Returns the identification list as FeedItemDataBean items.
     */
    @POST("ent/query/ident-list")
    suspend fun identificationList(@Body map: Map<String, String>): BaseResponse<List<FeedItemDataBean>>

    /**
     * Binds a sub-company from the map, and the reply's data is parsed as PaymentBalance.
     */
    @POST("ent/bind/sub-ent")
    suspend fun bindSubEnterprise(@Body map: Map<String, String>): BaseResponse<PaymentBalance>

    @Multipart
    @POST("home/do/upload")
    suspend fun uploadFile2(@Part uploadFile:List<MultipartBody.Part>):BaseResponse<String>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

    /** 上传文件 **/
    @POST("home/do/upload")
    suspend fun uploadFile(@Body body: RequestBody): BaseResponse<String>

    /** 重置登录密码 **/
    @POST("retrieval/password")
    suspend fun retrievalPassword(@Body map: Map<String, String>): BaseResponse<LoginResultBean>

    /** 注销登录信息 **/
    @POST("personal/account/destroy")
    suspend fun destroyLoginInfo(@Body body: LoginInfoBean): BaseResponse<LoginResultBean>

    /** 恢复登录信息 **/
    @POST("personal/account/recovery")
    suspend fun recoveryLoginInfo(@Body body: LoginInfoBean): BaseResponse<LoginResultBean>

    /**
     * Sends an empty POST, so only headers identify the user.
     */
    @POST("client/logout/user")
    suspend fun loginOut(): BaseResponse<LoginResultBean>

    /** 密码登录 **/
    @POST("/client/login/user-pwd")
    suspend fun loginPassword(@Body map: Map<String, String>): BaseResponse<LoginResultBean>

    /** 登录信息 **/
    @POST("client/login/user-pwd")
    suspend fun postLoginInfo(@Body body: LoginInfoBean): BaseResponse<LoginResultBean>
}
