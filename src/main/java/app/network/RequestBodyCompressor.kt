/*
 * Gzips a JSON string, encoded as UTF-8, into a byte array and wraps it in an OkHttp RequestBody
 * with the application/octet-stream media type.
 */
package app.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestBodyCompressor() {

    fun createGzipRequestBody(json : String): RequestBody {
        val binaryContent = gzipCompress(json)
        return binaryContent.toRequestBody("application/octet-stream".toMediaType())
    }

    private fun gzipCompress(json: String): ByteArray {
        try {
            // json.length only sets the starting buffer size; the buffer grows if the output is
            // larger.
            val byteStream = ByteArrayOutputStream(json.length)
            val gzipStream = GZIPOutputStream(byteStream)
            gzipStream.write(json.toByteArray(Charset.forName("UTF8")))
            // close() has to come before toByteArray because it finishes the deflate stream and
            // writes the gzip trailer; without it the bytes are cut short.
            gzipStream.close()
            val compressed = byteStream.toByteArray()
            byteStream.close()
            return compressed

        } catch (exception: IOException) {
            // The IOException is not kept as the cause of this exception.
            throw IllegalStateException("IO exception during batch compression")
        }
    }
}
