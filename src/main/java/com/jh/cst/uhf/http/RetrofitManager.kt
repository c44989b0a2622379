/*
 * A lazily made RetrofitManager holds one Retrofit. Its OkHttp client has a 15 s connect timeout
 * and a 30 s read timeout, converts JSON with Gson and returns RxJava 2 types. buildServices turns
 * an API interface into calls on that client. Cookies the server sets pass through the client's
 * cookie jar into PersistentCookieStore, which keeps them in shared preferences, so they outlive
 * the process and go out again with requests to the same host.
 */
package com.jh.cst.uhf.http

import android.content.Context
import com.jh.cst.uhf.JHApplication
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the web service's API. The base URL is Apis.HOST_API_URL unless the system property
 * "jh.api.url" points elsewhere. The session cookie that login sets is kept in a CookieStore and
 * sent with every later call.
 */
class RetrofitManager private constructor() {

    /**
     * Reads JHApplication.context when the first getInstance call builds the manager, and
     * PersistentCookieStore opens its preferences from that context.
     */
    private val cookieStore: CookieStore = PersistentCookieStore(JHApplication.context)

    /**
     * The system property, when set, replaces the base URL, and Retrofit rejects a base URL that
     * does not end in a slash.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("jh.api.url", Apis.HOST_API_URL)!!)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(object : CookieJar {
                    // Each cookie of a response is stored under the request's host, so cookies for
                    // other domains are keyed by the request host as well.
                    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = cookieStore.add(url, cookies)
                    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore.get(url)
                })
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> buildServices(service: Class<T>): T = retrofit.create(service)

    companion object {
        @Volatile
        private var instance: RetrofitManager? = null

        // Double-checked locking: the volatile read skips the lock once the instance is built, and
        // the second check inside the lock keeps two racing threads from building two instances.
        @JvmStatic
        fun getInstance(): RetrofitManager =
            instance ?: synchronized(this) { instance ?: RetrofitManager().also { instance = it } }
    }
}

/** A CookieStore kept in the "cookies" preferences, by host and cookie name. */
class PersistentCookieStore(context: Context) : CookieStore {
    private val prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    @Synchronized
    override fun add(url: HttpUrl, cookies: List<Cookie>) {
        val editor = prefs.edit()
        // The key is host, a bar, then cookie name, e.g. host|SESSION. A later cookie with the
        // same host and name overwrites the stored one, and the value is the cookie's header text.
        cookies.forEach { editor.putString(url.host() + "|" + it.name(), it.toString()) }
        editor.apply()
    }

    /**
     * Only keys that start with the URL's host and a bar are read back. Each value is parsed again
     * against the URL, and a cookie that no longer parses, has expired or does not match the URL
     * is left out of the result. It still stays in the preferences.
     */
    @Synchronized
    override fun get(url: HttpUrl): List<Cookie> = prefs.all
        .filterKeys { it.startsWith(url.host() + "|") }
        .mapNotNull { Cookie.parse(url, it.value as String) }
        .filter { it.expiresAt() >= System.currentTimeMillis() && it.matches(url) }

    /**
     * Rebuilds every stored cookie from its key's host using a plain http URL. A key whose host
     * gives no valid URL, or a value that does not parse, is skipped.
     */
    @Synchronized
    override fun getCookies(): List<Cookie> = prefs.all.mapNotNull { (key, value) ->
        HttpUrl.parse("http://" + key.substringBefore('|') + "/")?.let { Cookie.parse(it, value as String) }
    }

    @Synchronized
    override fun remove(url: HttpUrl, cookie: Cookie): Boolean {
        val key = url.host() + "|" + cookie.name()
        // The result tells whether the key existed before removal; removing goes by host and name
        // alone.
        val present = prefs.contains(key)
        prefs.edit().remove(key).apply()
        return present
    }

    @Synchronized
    override fun removeAll(): Boolean {
        prefs.edit().clear().apply()
        return true
    }
}
