// Stand-in for the download library's downloader: a queue worked on one background thread that
// really fetches each URL (java.net) into dirPath/fileName and tells the listeners on the main
// thread.
package com.alnora.awesomedownloader.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

object AwesomeDownloader {
    private val worker = Executors.newSingleThreadExecutor()
    private var main: Handler? = null
    private val finishedListeners = mutableListOf<(String, String) -> Unit>()
    private val errorListeners = mutableListOf<(Exception) -> Unit>()

    fun initWithDefaultMode(context: Context) {
        main = Handler(context.mainLooper)
    }

    fun addOnFinishedListener(listener: (filePath: String, fileName: String) -> Unit): AwesomeDownloader {
        finishedListeners.add(listener)
        return this
    }

    fun addOnErrorListener(listener: (exception: Exception) -> Unit): AwesomeDownloader {
        errorListeners.add(listener)
        return this
    }

    fun enqueue(url: String, filePath: String, fileName: String) {
        val handler = main ?: Handler(Looper.getMainLooper())
        worker.execute {
            try {
                val dir = File(filePath)
                dir.mkdirs()
                URL(url).openStream().use { input ->
                    File(dir, fileName).outputStream().use { input.copyTo(it) }
                }
                handler.post { finishedListeners.toList().forEach { it(filePath, fileName) } }
            } catch (e: Exception) {
                handler.post { errorListeners.toList().forEach { it(e) } }
            }
        }
    }
}
