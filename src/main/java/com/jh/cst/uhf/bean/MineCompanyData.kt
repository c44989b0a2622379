/*
 * Immutable record of one user account: account-state flags, authority and permission lists,
 * settings, its companies and the current one, plus contact and login strings.
 */
package com.jh.cst.uhf.bean

/**
 * The four fields typed Any take any value except null, since none is declared nullable.
 */
data class MineCompanyData(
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
    val lastPasswordResetDate: Any,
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
