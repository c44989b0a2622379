/*
 * Holds a company record with the same properties as CompanyXXXX, except that softVersion is typed
 * SoftVersionXX.
 */
package com.jh.cst.uhf.bean

/**
 * Equality and hashCode compare all seventeen properties, and the Any-typed ones still reject
 * null.
 */
data class CurrentCompany(
    val area: Any,
    val city: Any,
    val companyAddress: Any,
    val companyName: String,
    val createTime: String,
    val createUser: Any,
    val expireDate: String,
    val licensePath: Any,
    val province: Any,
    val scale: Any,
    val serviceLevel: Int,
    val serviceStatus: String,
    val softVersion: SoftVersionXX,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
