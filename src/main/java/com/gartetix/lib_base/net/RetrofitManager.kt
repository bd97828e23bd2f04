/*
 * Builds the Retrofit services and the one OkHttpClient that all their calls pass through. service
 * resolves ApiService paths against UrlConstant.BASE_URL, and serviceDouYin resolves them against
 * open.douyin.com. The client's first interceptor adds token and every Common.commonHashMap entry
 * to each request. For POST, form and multipart bodies are rebuilt with those fields, and any
 * other body passes unchanged. Every other method gets them as query parameters. The client also
 * keeps a 50 MB disk cache and 60-second connect, read and write timeouts.
 */
package com.gartetix.lib_base.net

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.Common
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 网络请求管理
 */
object RetrofitManager {

    /**
     * Built once on first read, under a lock, so all callers share one proxy; reading it first
     * builds okHttpClient.
     */
    val service: ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(
            ApiService::class.java
        )
    }

    /**
     * This is a getter, so every read builds a new Retrofit on the one OkHttpClient; service and
     * serviceDouYin each read it once, through their lazy blocks.
     */
    val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(UrlConstant.BASE_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()


    /**
     * Same interface as service, but paths resolve against open.douyin.com; it is built once and
     * uses the same client.
     */
    val serviceDouYin: ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofitDouYin.create(ApiService::class.java)
    }

    /**
     * Like retrofit, this is a getter, so each read builds a new Retrofit.
     */
    val retrofitDouYin: Retrofit
        get() = Retrofit.Builder()
            .baseUrl("https://open.douyin.com/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * App.context must be ready before the first request, since the cache directory comes from it.
     */
    private val okHttpClient: OkHttpClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            //okhttp缓存
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // With level NONE the logging interceptor prints nothing.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            val cacheFile = File(App.context.cacheDir, "cache")
            // 1024 * 1024 * 50 = 52,428,800 bytes. Built once, so one Cache owns the directory.
            val cache = Cache(cacheFile, 1024 * 1024 * 50.toLong()) // 50M 的缓存大小
            //设置超时时间
            OkHttpClient.Builder()
                .addInterceptor(addQueryParameterInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
    }


    /**
     * 文件拦截添加公共参数
     */
    private fun addParamsToMultipartBody(body: MultipartBody): MultipartBody {
        // The new body is always FORM type. The original parts are copied first and in order, so
        // the common fields come after them.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (i in 0 until body.size()) {
            builder.addPart(body.part(i))
        }
        //公共参数-token
        builder.addFormDataPart(
            "token",
            Common.token
        )
        //公共参数
        Common.commonHashMap.forEach {
            builder.addFormDataPart(
                it.key,
                it.value
            )
        }
        return builder.build()
    }

    /**
     * 表单拦截添加公共参数
     */
    private fun addParamsToFormBody(body: FormBody): FormBody {
        val builder = FormBody.Builder()
        //参数
        for (i in 0 until body.size()) {
            // addEncoded copies the values as already encoded, so they are not encoded twice; the
            // common fields below go through add, which encodes them.
            builder.addEncoded(body.encodedName(i), body.encodedValue(i))
        }
        //公共参数-token
        builder.add(
            "token",
            Common.token
        )
        //公共参数
        Common.commonHashMap.forEach {
            // Keys are appended, not replaced: a form that already holds token=a is sent with
            // token twice.
            builder.add(
                it.key,
                it.value
            )
        }
        return builder.build()
    }

    /**
     * header拦截添加公共header
     */
    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain: Interceptor.Chain ->
            val request = chain.request()
            // One timestamp feeds both the sign and the timestamp header.
            val timestamp = System.currentTimeMillis()
            // 签名：userId + 盐值 + token + 时间戳
            val signNew = StringBuffer().append(Common.userId)
                .append("SIGN_SALT_PLACEHOLDER").append(Common.token)
                .append(timestamp).toString()
            // This is the MD5 hex of userId, a fixed salt, token and timestamp joined in that
            // order; changing any part or the order changes the sign.
            val sign = EncryptUtils.encryptMD5ToString(signNew)
            chain.proceed(
                request.newBuilder()
                    .header("token", Common.token)
                    .header("userid", Common.userId)
                    .header("sign", sign)
                    .header("timestamp", timestamp.toString())
                    .method(request.method(), request.body()).build()
            )
        }

    }

    /**
     * uri拦截添加公共参数
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request: Request
            val originalRequest = chain.request()
            // Only the exact method POST takes the body path. PUT, PATCH and the rest get the
            // fields in the URL, and their bodies are left alone.
            request = if ("POST" == originalRequest.method()) {
                val body = originalRequest.body()
                var newBody: RequestBody? = null
                // A @Body RequestBody, as in postUploadIndex, is rebuilt only when it is a
                // MultipartBody.
                when (body) {
                    is FormBody -> {
                        // form表单公共参数
                        newBody = addParamsToFormBody(body)
                    }
                    is MultipartBody -> {
                        //文件公共参数
                        newBody = addParamsToMultipartBody(body)
                    }
                    else -> {
                        // 其他请求体保持不变
                        newBody = body
                    }
                }
                originalRequest.newBuilder()
                    .url(originalRequest.url())
                    .method(originalRequest.method(), newBody)
                    .build()
            } else {
                //获取网络状态
                NetworkUtils.isMobileData()
                //建立连接
                val builder = originalRequest.url()
                    .newBuilder()
                    .scheme(originalRequest.url().scheme())
                    .host(originalRequest.url().host())
                    .addQueryParameter(
                        "token",
                        Common.token
                    )

                //公共参数
                Common.commonHashMap.forEach {
                    // addQueryParameter appends, so a key that is already in the URL, such as
                    // page, is sent twice.
                    builder.addQueryParameter(
                        it.key,
                        it.value
                    )
                }
                originalRequest.newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(builder.build())
                    .build()
            }

            // Each request is passed on exactly once; the response is returned untouched.
            chain.proceed(request)
        }
    }
}
