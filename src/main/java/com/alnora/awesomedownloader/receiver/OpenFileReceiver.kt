package com.alnora.awesomedownloader.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.alnora.awesomedownloader.tool.getMimeType
import java.io.File

class OpenFileReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "AwesomeDownloader"
    }
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val getPath = intent.getStringExtra("PATH")
            Toast.makeText(context, getPath, Toast.LENGTH_SHORT).show()
            Log.d(TAG, "onReceive: $getPath")
            // A missing path throws here and is reported by the catch below
            val file = File(getPath)
            // A path to a missing file opens nothing and shows only the path toast.
            if (file.exists()) {
                // A file: URI may not leave the app, so the viewer gets a content: URI that it
                // may read.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                val type = getMimeType(file.name)
                val openFile = Intent(Intent.ACTION_VIEW).apply {
                    // A receiver's context has no activity task, so starting an activity without
                    // this flag throws, and the catch below would only show that error.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    setDataAndType(uri, type)
                }
                context.startActivity(openFile)
            }
        } catch (e: Exception) {
            Log.e(TAG, "onReceive: ${e.localizedMessage}", e)
            Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
