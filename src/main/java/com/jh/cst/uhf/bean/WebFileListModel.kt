/*
 * Response wrapper with a status code, a WebFileListData payload, a message and a token.
 */
package com.jh.cst.uhf.bean

data class WebFileListModel(
    val code: Int,
    val `data`: WebFileListData,
    val message: String,
    val token: String
)
