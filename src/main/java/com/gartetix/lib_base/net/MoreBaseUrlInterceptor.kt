/*
 * Rewrites each request so its scheme, host and port come from UrlConstant.BASE_URL, while the
 * path, query, headers and body stay as they were.
 */
package com.gartetix.lib_base.net

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 项目拦截器
 */
class MoreBaseUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url: HttpUrl = request.url()
        val builder = request.newBuilder()
        // The !! throws on every request if BASE_URL does not parse as an HTTP or HTTPS URL.
        val baseUrl = HttpUrl.parse(UrlConstant.BASE_URL)!!
        val newRequest = builder.url(
            url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build()
        ).build()
        return chain.proceed(newRequest)
    }
}
