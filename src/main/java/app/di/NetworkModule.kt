/*
 * Builds the ApiService through Retrofit. createApiService calls createRetrofit, which takes a
 * client from createHttpClient and binds it to the base URL from AppConfig. Nothing is cached, so
 * every call makes a new client and a new Retrofit instance. Each client has 60-second connect,
 * write and read timeouts and one interceptor that adds a gzip header to every request.
 */
package app.di

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit

import app.network.ApiService
import tracker.service.AppConfig

class NetworkModule {

    companion object

    fun createApiService(): ApiService {
        return createRetrofit().create(ApiService::class.java)
    }

    fun createHttpClient(): OkHttpClient {
        val headerInterceptor = createGzipInterceptor()

        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor)
            .build()
    }

    private fun createRetrofit(): Retrofit {
        val client = createHttpClient()
        return Retrofit.Builder()
            .baseUrl(AppConfig.endpointUrl())
            .client(client)
            .build()
    }

    private fun createGzipInterceptor(): Interceptor {
        return Interceptor { chain ->
            addGzipHeader(chain)
        }
    }

    private fun addGzipHeader(chain: Interceptor.Chain): Response {
        // This only adds a header and leaves the body unchanged; addHeader appends, so a request
        // that already has this header ends up with two.
        val newRequest = chain.request().newBuilder()
                .addHeader("X-Content-Encoding", "gzip")
                .build()
        return chain.proceed(newRequest)
    }
}
