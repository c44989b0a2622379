package com.jh.cst.uhf.utils

import android.widget.Toast
import com.jh.cst.uhf.JHApplication

fun isNull(any: Any?): Boolean = any == null

fun isNotNull(any: Any?): Boolean = any != null

/** True only for a non-null true. */
fun truely(value: Boolean?): Boolean = value == true

/** Shows a short toast on the application context. */
fun showToast(message: String) {
    Toast.makeText(JHApplication.context, message, Toast.LENGTH_SHORT).show()
}
