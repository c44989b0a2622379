package com.jh.cst.uhf.bean

/**
 * The web service's answer: a status code (200 is success), its payload, a message and the
 * login token.
 */
data class BaseResponse<T>(
    val code: Int,
    val `data`: T,
    val message: String,
    val token: String
)
