/*
 * Declares the HTTP endpoints for login, device info upload and lookup, company listing and
 * switching, and a paged file list query, all as Retrofit GET calls. Every argument travels as a
 * URL query parameter. Each method returns an RxJava Observable that does nothing until it is
 * subscribed. Callers choose the threads themselves, as LoginActivity does with subscribeOn and
 * observeOn. Retrofit leaves out any query parameter whose value is null, so the nullable String
 * arguments can be passed as null to omit them.
 */
package com.jh.cst.uhf.http

import com.jh.cst.uhf.bean.BaseResponse
import com.jh.cst.uhf.bean.CompanyListModel
import com.jh.cst.uhf.bean.MineCompanyDataModel
import com.jh.cst.uhf.bean.WebFileListModel

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit generates the implementation, and each relative path is resolved against the client's
 * base URL. switchCompanyData sends its warehouseId argument under the key companyId.
 * postTerminalInfo puts all thirty-nine of its fields into the query string of a single request.
 */
interface JHWSApiService {

    /**
     * 登录接口
     * @param loginName 登录账号
     * @param password 密码
     */
    @GET("system/user/login")
    fun login(
        @Query("loginName") loginName: String?,
        @Query("password") password: String?
    ): Observable<BaseResponse<Any>>

    /**
     * 客户端信息上传
     */
    @GET("equipment/handheldInfo/save")
    fun postTerminalInfo(
        @Query("companyId") companyId: String?,
        @Query("companyName") companyName: String?,
        @Query("account") account: String?,
        @Query("phone") phone: String?,
        @Query("handheldId") handheldId: String?,
        @Query("longitude") longitude: String?,
        @Query("latitude") latitude: String?,
        @Query("country") country: String?,
        @Query("province") province: String?,
        @Query("city") city: String?,
        @Query("imei") imei: String?,
        @Query("width") width: String?,
        @Query("height") height: String?,
        @Query("sdCardFlag") sdCardFlag: String?,
        @Query("ramInfo") ramInfo: String?,
        @Query("storeState") storeState: String?,
        @Query("sdCardInfo") sdCardInfo: String?,
        @Query("wifiType") wifiType: String?,
        @Query("language") language: String?,
        @Query("serialNumber") serialNumber: String?,
        @Query("handheldType") handheldType: String?,
        @Query("manufacturer") manufacturer: String?,
        @Query("fingerprint") fingerprint: String?,
        @Query("system") system: String?,
        @Query("systemSdk") systemSdk: String?,
        @Query("patch") patch: String?,
        @Query("versionsType") versionsType: String?,
        @Query("userName") userName: String?,
        @Query("productName") productName: String?,
        @Query("id") id: String?,
        @Query("displayerId") displayerId: String?,
        @Query("hardwareName") hardwareName: String?,
        @Query("equipmentName") equipmentName: String?,
        @Query("bootloader") bootloader: String?,
        @Query("mainboardName") mainboardName: String?,
        @Query("codeName") codeName: String?,
        @Query("cpuInfo") cpuInfo: String?,
        @Query("wifiMac") wifiMac: String?,
        @Query("cpuPower") cpuPower: String?
    ): Observable<BaseResponse<Any>>


    /**
     * 客户端信息获取
     */
    @GET("equipment/handheldInfo/getOne")
    fun getTerminalInfo(@Query("handheldId") handheldId: String?): Observable<BaseResponse<Any>>

    /**
     * 获取公司列表
     */
    @GET("system/user/personalCenter")
    fun getCompanyList(): Observable<CompanyListModel>

    /**
     * 切换公司
     * @param warehouseId 公司ID
     */
    @GET("system/user/switchCompany")
    fun switchCompanyData(@Query("companyId") warehouseId: String?): Observable<MineCompanyDataModel>


    /**
     * Fetches a page of web files filtered by name. limit and page are non-null Ints, so they are
     * always sent. A null search_LIKE_name leaves the filter out, and the body is read as a
     * WebFileListModel.
     */
    @GET("inventory/king/queryList")
    fun getWebFileList(
                        @Query("limit") limit: Int,
                        @Query("page") page: Int,
                        @Query("search_LIKE_name") search_LIKE_name: String?): Observable<WebFileListModel>
}
