/*
 * checkTerminalInfo asks the service, on an IO thread, for the record of this handheld's id. When
 * the reply is not code 200 or carries no data, it calls postTerminalInfoUserInfo, which sends the
 * logged-in user's company and account together with build, screen, locale and position facts.
 * getLocation fills the longitude and latitude that the post reads; if it has not found a fix,
 * they are sent as null. Replies and errors are only logged.
 */
package com.jh.cst.uhf.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.DeviceUtils
import com.jh.cst.uhf.http.JHWSApiService
import com.jh.cst.uhf.http.RetrofitManager
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Sends this handheld's facts, with the logged-in user and company, to the web service, which
 * keeps one record a handheld id.
 */
class PostTerminalInfo private constructor() {
    /**
     * Decimal-degree text from the last getLocation call that found a fix; null until then, and
     * kept when a later call finds none.
     */
    private var longitude: String? = null
    private var latitude: String? = null

    /** Sends the device info when the service has no record of this handheld yet. */
    fun checkTerminalInfo(context: Context) {
        // The callback captures the application context, so no activity context is held while the
        // request runs.
        val appContext = context.applicationContext
        api().getTerminalInfo(handheldId())
            .subscribeOn(Schedulers.io())
            .subscribe({ if (it.code != 200 || it.data == null) postTerminalInfoUserInfo(appContext) },
                { Log.e(TAG, "checkTerminalInfo: " + it.message) })
    }

    /** Keeps the last known position (GPS or network), where the app may read it. */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context) {
        // Either permission is enough. With neither, the method returns and any earlier position
        // stays.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the first enabled provider, in the manager's order, that has a last known fix.
        // With none, it returns and the old values stay.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull() ?: return
        longitude = location.longitude.toString()
        latitude = location.latitude.toString()
    }

    /** Sends the device info with the logged-in user. */
    fun postTerminalInfoUserInfo(context: Context) {
        val user = LoginManager.getInstance().getUserInfo(context)
        val metrics = context.resources.displayMetrics
        // Arguments are positional, and the nulls fill parameters this call leaves empty, so their
        // order must match JHWSApiService.postTerminalInfo.
        api().postTerminalInfo(
            user.companyID, user.companyName, user.account, null, handheldId(),
            longitude, latitude, Locale.getDefault().country, null, null, null,
            metrics.widthPixels.toString(), metrics.heightPixels.toString(), null, null, null, null, null,
            Locale.getDefault().language, Build.SERIAL, Build.TYPE, Build.MANUFACTURER, Build.FINGERPRINT,
            "Android " + Build.VERSION.RELEASE, Build.VERSION.SDK_INT.toString(), Build.VERSION.SECURITY_PATCH,
            Build.VERSION.INCREMENTAL, user.userName, Build.PRODUCT, Build.ID, Build.DISPLAY, Build.HARDWARE,
            Build.MODEL, Build.BOOTLOADER, Build.BOARD, Build.DEVICE, Build.SUPPORTED_ABIS.joinToString(","), null, null
        ).subscribeOn(Schedulers.io())
            .subscribe({ Log.d(TAG, "postTerminalInfo: " + it.code) }, { Log.e(TAG, "postTerminalInfo: " + it.message) })
    }

    private fun api() = RetrofitManager.getInstance().buildServices(JHWSApiService::class.java)

    /**
     * An empty saved id makes a new unique device id with the "JHY" prefix and saves it through
     * PrefserHelper, so later calls send the saved one.
     */
    private fun handheldId(): String = PrefserHelper.getDeviceId().ifEmpty {
        DeviceUtils.getUniqueDeviceId("JHY").also { PrefserHelper.saveDeviceId(it) }
    }

    companion object {
        private const val TAG = "PostTerminalInfo"
        /**
         * Built eagerly when the companion loads, so all callers share one set of position fields.
         */
        private val instance = PostTerminalInfo()

        fun getInstance(): PostTerminalInfo = instance
    }
}
