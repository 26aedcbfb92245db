/*
 * Stand-in for the maker's premium/ads/billing helper PremiumHelper (not in the tree), with the members that the
 * pieces in src/main/java/com/telriro call. It answers as a service with no ad and no purchase: no purchase is
 * active or in the history, nothing to consume, no offer, no ad to show or load, no remote or Toto config server.
 * Interstitials are capped in time after one is shown; with GLOBAL capping the last show time outlives the process.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.telriro.ads.AdCallback
import com.telriro.ads.AdError
import com.telriro.ads.AdManager
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.ActivePurchase
import com.telriro.premiumhelper.util.PHResult
import com.telriro.premiumhelper.util.ResultUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.internal.Ref
import logging.Logger
import nativeads.NativeAdBinder
import nativeads.NativeAdCallback

class PremiumHelper private constructor(application: Application) {
    val adManager = AdManager()
    internal val configuration = Configuration()
    internal val logger = HelperLogger
    internal val preferences = Preferences(application)
    internal val capping = TimeCapping(
        INTERSTITIAL_CAPPING_MILLIS,
        if (configuration.getEnum(Configuration.INTERSTITIAL_CAPPING_TYPE) == Configuration.CappingType.GLOBAL)
            preferences.getLong("interstitial_capping_timestamp") else 0L
    )
    internal val counter = Counter()
    internal val dialogManager = DialogManager()
    internal val happyMomentHelper = HappyMomentHelper()
    internal val billing = Billing()
    internal val configManager = ConfigManager()
    // Nothing to initialize without the services, so init is done from the start.
    internal val initState: StateFlow<Boolean> = MutableStateFlow(true)
    private val totoFeature = TotoFeature()
    // The process-start Toto reload runs at most once a period after the last fetched config.
    private val timeCapping = TimeCappingSuspendable(TOTO_CAPPING_MILLIS) { preferences.getLong("toto_get_config_timestamp") }
    private val scheduler = Scheduler()

    suspend fun consumeAll(): PHResult<Int> = PHResult.Success(0)

    suspend fun getActivePurchases(): PHResult<List<ActivePurchase>> = billing.queryPurchases()

    internal suspend fun hasHistoryPurchases(): PHResult<Boolean> = PHResult.Success(false)

    internal suspend fun getOffer(skuParam: Configuration.Sku.SkuParam): PHResult<Offer> =
        PHResult.Failure(IllegalStateException("No offer for ${skuParam.key}"))

    internal suspend fun loadPurchases() {
        billing.queryPurchases()
    }

    internal suspend fun syncPurchases() {
        billing.queryPurchases()
    }

    internal suspend fun loadRemoteConfig() = configManager.fetch()

    internal suspend fun loadTestyConfig() {}

    /** True when the Toto config was fetched. */
    internal suspend fun loadTotoConfig(): Boolean {
        val result = Ref.BooleanRef()
        result.element = true
        ResultUtils.handle(totoFeature.getConfig(), TotoConfigSuccessLambda(this), TotoConfigFailureLambda(result))
        return result.element
    }

    internal fun totoFeature() = totoFeature

    internal fun timeCappingSuspendable() = timeCapping

    internal fun scheduler() = scheduler

    internal fun setupAfterInit() {}

    internal suspend fun waitForInitCompleteResult(): PHResult<Unit> {
        awaitInitFlag()
        return PHResult.Success(Unit)
    }

    fun showInterstitialAd(activity: Activity, callback: AdCallback?, isRelaunch: Boolean) {
        capping.runWithCapping(
            { showInterstitialAdNow(activity, callback, isRelaunch = isRelaunch, skipFreq = false) },
            interstitialCappingSkip(callback)
        )
    }

    internal fun showInterstitialAdNow(activity: Activity, callback: AdCallback?, isRelaunch: Boolean, skipFreq: Boolean) {
        callback?.onError(AdError(-1, AdManager.NO_AD, "NO_AD"))
    }

    internal suspend fun loadNativeAd(binder: NativeAdBinder, callback: NativeAdCallback): PHResult<View> {
        callback.onAdFailedToLoad2(com.telriro.ads.AdLoadError(AdManager.NO_AD))
        return PHResult.Failure(IllegalStateException(AdManager.NO_AD))
    }

    internal suspend fun loadSingleNativeAd(binder: NativeAdBinder): PHResult<View> =
        PHResult.Failure(IllegalStateException(AdManager.NO_AD))

    companion object {
        const val INTERSTITIAL_CAPPING_MILLIS = 30_000L
        const val TOTO_CAPPING_MILLIS = 3_600_000L
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun initialize(application: Application) = PremiumHelper(application).also { instance = it }

        @JvmStatic
        fun getInstance() = instance ?: throw IllegalStateException("PremiumHelper is not initialized")
    }
}

/** What the process-start Toto config load does with a fetched config. */
internal fun onStartFeatureConfigResult(helper: PremiumHelper): (Any?) -> Unit = OnStartConfigLambda(helper)

/** A premium offer; the stand-in has none. */
class Offer

/** Activities that never get an interstitial: the first commit marks none. */
object ActivityFilter {
    fun isExcluded(activity: Activity) = false
}

internal object HelperLogger {
    fun i(message: String) = Logger.log(message)
}

internal class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getLong(key: String) = prefs.getLong(key, 0L)
}

/** Lets an action run only once the period has passed since the last update. */
internal class TimeCapping(private val periodMillis: Long, private var lastMillis: Long) {
    fun update() {
        lastMillis = System.currentTimeMillis()
    }

    fun runWithCapping(onSuccess: () -> Unit, onCapped: () -> Unit) =
        if (System.currentTimeMillis() - lastMillis >= periodMillis) onSuccess() else onCapped()
}

internal class TimeCappingSuspendable(private val periodMillis: Long, private val lastMillis: () -> Long) {
    suspend fun runCapped(block: suspend () -> Unit) {
        if (System.currentTimeMillis() - lastMillis() >= periodMillis) block()
    }
}

internal class Counter {
    private var count = 0

    fun increment() {
        count++
    }
}

internal class DialogManager {
    /** The rate/offer dialog needs the rate service: nothing is shown and onDone runs. */
    fun show(activity: AppCompatActivity, theme: Int, onDone: () -> Unit) = onDone()
}

internal class HappyMomentHelper {
    private var running = false

    fun setRunning(running: Boolean) {
        this.running = running
    }
}

internal class Billing {
    suspend fun queryPurchases(): PHResult<List<ActivePurchase>> = PHResult.Success(emptyList())

    fun refreshPurchases() {}
}

internal class ConfigManager {
    fun fetch() {}
}

internal class TotoFeature {
    suspend fun getConfig(): PHResult<Map<String, String>> =
        PHResult.Failure(IllegalStateException("No Toto config server"))
}

internal class Scheduler {
    fun start() {}
}
