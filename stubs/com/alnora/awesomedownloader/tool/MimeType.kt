@file:JvmName("MimeType")
// Stand-in for the download library's MIME helper: the type Android knows for the file's extension.
package com.alnora.awesomedownloader.tool

import android.webkit.MimeTypeMap

fun getMimeType(fileName: String): String {
    val ext = fileName.substringAfterLast('.', "").lowercase()
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
}
