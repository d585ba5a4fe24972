package com.dradevia.cacl

import android.content.Context
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.util.SMDataStoreUtils

/**
 * The ad switches stored by the switch model (SMDataStoreUtils); each is off unless stored as 1.
 */
object AdConfig {
    const val KEY_SPLASH = "splash_ad"
    const val KEY_SPLASH_TYPES = "splash_ad_types"
    const val KEY_BANNER = "banner_ad"

    fun allowSplashAd(context: Context): Boolean =
        SMDataStoreUtils.readIntData(context, KEY_SPLASH, 0) == 1

    fun allowBannerAd(context: Context): Boolean =
        SMDataStoreUtils.readIntData(context, KEY_BANNER, 0) == 1

    fun hasSplashAd(context: Context): Boolean =
        allowSplashAd(context) && getSplashAdTypes(context).isNotEmpty()

    /** The stored order of ad sources, names of SMADVTypeEnum separated by commas. */
    fun getSplashAdTypes(context: Context): Array<SMADVTypeEnum> =
        SMDataStoreUtils.readString(context, KEY_SPLASH_TYPES, "").split(',')
            .mapNotNull { name -> SMADVTypeEnum.values().firstOrNull { it.name == name.trim() } }
            .toTypedArray()
}
