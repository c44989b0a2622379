/*
 * Pairs a status code, message and token with the company payload.
 */
package com.jh.cst.uhf.bean

data class CompanyListModel(
    val code: Int,
    val data: CompanyListModelData,
    val message: String,
    val token: String
)
