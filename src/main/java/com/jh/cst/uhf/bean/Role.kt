/*
 * Holds a role's name, type, CompanyXXXX and Permission list, with create and update fields typed
 * Any.
 */
package com.jh.cst.uhf.bean

data class Role(
    val company: CompanyXXXX,
    val createTime: Any,
    val createUser: Any,
    val permissions: List<Permission>,
    val remark: String,
    val roleName: String,
    val roleType: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
