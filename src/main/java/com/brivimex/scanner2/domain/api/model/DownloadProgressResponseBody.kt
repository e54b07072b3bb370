/*
 * Wraps a ResponseBody so that reading its bytes reports progress. source() lazily builds one
 * buffered source over a ForwardingSource that keeps a running count of bytes as the consumer
 * reads them. Every read, including the final end-of-stream read, calls the optional listener with
 * that total and the wrapped body's content length. Content type and length pass through from the
 * wrapped body unchanged.
 */
package com.brivimex.scanner2.domain.api.model

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

// Wraps a ResponseBody and reports the download progress to an optional listener
class DownloadProgressResponseBody(
        private val downloadIdentifier: String,
        private val responseBody: ResponseBody,
        private val progressListener: DownloadProgressListener?) : ResponseBody() {

    /**
     * Built on the first source() call and reused afterwards, so the byte count lives in a single
     * forwarding source for the whole body.
     */
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(responseBody.source().source())
        }
        return bufferedSource!!
    }

    private fun Source.source(): Source {
        return object : ForwardingSource(this) {
            internal var totalBytesRead: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A read of -1 marks end of stream. It is not added to the total, but the listener
                // still gets one last call with finished set to true.
                val finished = bytesRead.toInt() == -1
                if (!finished) {
                    totalBytesRead += bytesRead
                }
                progressListener?.update(downloadIdentifier, totalBytesRead, responseBody.contentLength(), finished)
                return bytesRead
            }
        }
    }

    interface DownloadProgressListener {
        fun update(downloadIdentifier: String, bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
