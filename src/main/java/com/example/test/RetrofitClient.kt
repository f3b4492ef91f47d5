package com.example.test

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Retrofit requires the trailing slash, so relative endpoint paths resolve under App/.
     */
    private const val BASE_URL = "https://api.payments.example/App/"

    private fun isBodyLoggingEnabled(): Boolean = Log.isLoggable("RetrofitClient", Log.DEBUG)

    /**
     * Adds the same fixed headers to every request.
     */
    private val securityInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .header("X-App-Platform", "PayZathu-Android-Admin")
            .header("X-Requested-With", "XMLHttpRequest")
            .build()
        chain.proceed(request)
    }

    // Setting "api.base.url" (a system property, read per request): when set, requests go to that scheme, host and port
    // instead of BASE_URL's; tests point it at the stand-in server.
    private val baseUrlInterceptor = Interceptor { chain ->
        val base = System.getProperty("api.base.url")?.toHttpUrlOrNull() ?: return@Interceptor chain.proceed(chain.request())
        val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }

    // Switches the logging level depending on whether the request body is multipart
    private val dynamicLoggingInterceptor = Interceptor { chain ->
        val request = chain.request()
        val contentType = request.body?.contentType()
        
        // Multipart bodies are logged at BASIC level only, to keep binary data out of the logs
        val requestLevel = if (!isBodyLoggingEnabled()) {
            HttpLoggingInterceptor.Level.NONE
        } else if (contentType != null && contentType.type == "multipart") {
            Log.d("RetrofitClient", "🚀 Multipart request detected. Suppressing binary body logs.")
            HttpLoggingInterceptor.Level.BASIC
        } else {
            HttpLoggingInterceptor.Level.BODY
        }
        
        HttpLoggingInterceptor().apply { level = requestLevel }.intercept(chain)
    }

    /**
     * Interceptors run in the order added, so the headers exist before dynamicLoggingInterceptor
     * logs the request.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(baseUrlInterceptor)
        .addInterceptor(securityInterceptor)
        .addInterceptor(dynamicLoggingInterceptor)
        .dns(CloudflareDns())
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .callTimeout(70, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Built on first access; later reads return the same instance.
     */
    val instance: PayZathuApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PayZathuApi::class.java)
    }

    @JvmName("getApi") // the JVM name getInstance is taken by the instance property
    fun getInstance(): PayZathuApi = instance
}
