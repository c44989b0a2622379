/*
 * Wraps one MineCompanyData with an integer code, a message and a token.
 */
package com.jh.cst.uhf.bean

data class MineCompanyDataModel(
    val code: Int,
    val `data`: MineCompanyData,
    val message: String,
    val token: String
)
