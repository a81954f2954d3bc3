/*
 * Retrofit interface for uploading event data: postEvents sends the given body as a raw
 * octet-stream to the events path, with caller-supplied Authorization and User-Agent headers.
 */
package app.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/** The event server: one gzip batch per POST. */
interface ApiService {
    @Headers("Content-Type: application/octet-stream")
    @POST("events")
    suspend fun postEvents(
        @Header("Authorization") bearerToken: String,
        @Header("User-Agent") userAgent: String,
        @Body body: RequestBody
    ): Response<Unit>
}
