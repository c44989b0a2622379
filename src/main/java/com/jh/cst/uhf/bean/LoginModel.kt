/*
 * Holds one user's account flags, credentials, companies, permissions and basic settings as a
 * single immutable value, with nested types carrying the list and object parts.
 */
package com.jh.cst.uhf.bean

/**
 * Every property is a non-null val, so each instance must supply all fields; the four create and
 * update fields typed Any accept any non-null value, and userName and username are separate
 * properties.
 */
data class LoginModel(
    val accountNonExpired: Boolean,
    val accountNonLocked: Boolean,
    val authorities: List<Authority>,
    val basicSettings: BasicSettings,
    val companyList: List<CompanyX>,
    val createTime: Any,
    val createUser: Any,
    val credentialsNonExpired: Boolean,
    val currentCompany: CurrentCompany,
    val currentCompanyUser: CurrentCompanyUser,
    val email: String,
    val enabled: Boolean,
    val lastPasswordResetDate: String,
    val loginName: String,
    val password: String,
    val permissions: List<PermissionX>,
    val phone: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val userName: String,
    val userStatus: String,
    val username: String
)
