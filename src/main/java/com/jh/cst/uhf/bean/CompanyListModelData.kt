/*
 * Groups the current company, the company list and the user name.
 */
package com.jh.cst.uhf.bean

data class CompanyListModelData(
    val company: CurrentCompanyData,
    val list: List<CompanyListData>,
    val userName: String
)
