// Stand-in for the download library's downloader: a queue worked on one background thread that
// really fetches each URL (java.net) into dirPath/fileName and tells the listeners on the main
// thread. In the default mode a finished download also shows a notification whose tap hands the
// file's path to OpenFileReceiver.
package com.alnora.awesomedownloader.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.alnora.awesomedownloader.receiver.OpenFileReceiver
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

object AwesomeDownloader {
    private val worker = Executors.newSingleThreadExecutor()
    private const val CHANNEL = "AwesomeDownloader"
    private var main: Handler? = null
    private var context: Context? = null
    private var notifications = 0
    private val finishedListeners = mutableListOf<(String, String) -> Unit>()
    private val errorListeners = mutableListOf<(Exception) -> Unit>()

    fun initWithDefaultMode(context: Context) {
        this.context = context.applicationContext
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
                handler.post {
                    notifyFinished(File(dir, fileName))
                    finishedListeners.toList().forEach { it(filePath, fileName) }
                }
            } catch (e: Exception) {
                handler.post { errorListeners.toList().forEach { it(e) } }
            }
        }
    }

    private fun notifyFinished(file: File) {
        val context = context ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = ++notifications
        val open = Intent(context, OpenFileReceiver::class.java).putExtra("PATH", file.absolutePath)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(file.name)
            .setContentText(file.absolutePath)
            .setContentIntent(PendingIntent.getBroadcast(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
