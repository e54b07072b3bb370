/*
 * Downloads the file at the first execute argument into scanner.apk in the public Downloads folder
 * off the main thread, then asks the system to open it as an Android package. doInBackground hands
 * onPostExecute either the saved path or null, and only a path leads to the install view.
 */
package com.brivimex.scanner2.tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URL

class UpdateApkTask(context: Context) : AsyncTask<String, Int, String>() {

    /**
     * Held weakly so a running download does not keep the activity alive; if the activity has been
     * collected, onPostExecute launches nothing.
     */
    private var context: WeakReference<Context>? = WeakReference(context)

    override fun doInBackground(vararg params: String): String? {

        val storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val apkStorage = storage.absolutePath

        val outputFile = "/scanner.apk"

        try {
            val downloadFileUrl = params[0]

            val url = URL(downloadFileUrl)

            val connection = url.openConnection()

            connection.connect()

            val lengthOfFile = connection.contentLength

            val inputStream = BufferedInputStream(url.openStream())

            val outPut = FileOutputStream(apkStorage + outputFile)

            val buffer = ByteArray(1024)

            var total: Long = 0
            var count = 0

            count = inputStream.read(buffer)
            while (count != -1) {
                total += count.toLong()
                // Percent done: for example, 512000 of 1024000 bytes gives 50. A content length of
                // 0 makes this division throw, and the catch then returns null.
                publishProgress((total * 100 / lengthOfFile).toInt())
                outPut.write(buffer, 0, count)
                count = inputStream.read(buffer)
            }

            outPut.flush()
            outPut.close()
            inputStream.close()

        } catch (e: Exception) {

            e.printStackTrace()
            // Any failure, including a malformed URL or a missing params[0], yields null, so no
            // install is attempted.
            return null
        }

        return apkStorage + outputFile
    }

    override fun onPostExecute(result: String?) {
        result ?: return

        val install = Intent()
        install.action = Intent.ACTION_VIEW
        install.setDataAndType(
            Uri.fromFile(File(result)),
            "application/vnd.android.package-archive"
        )
        // Needed to start an activity from a context that may not be an activity.
        install.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context?.get()?.startActivity(install)
    }
}
