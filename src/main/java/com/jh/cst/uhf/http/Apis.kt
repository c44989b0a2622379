/*
 * Holds the API host URL as a compile-time constant.
 */
package com.jh.cst.uhf.http

class Apis {
    companion object {
        const val HOST_API_URL = "https://service.example/api/"
    }
}
