/*
 * Stand-in for the maker's premium helper configuration (not in the tree): each parameter answers its default, as
 * with no remote config.
 */
package com.telriro.premiumhelper.configuration

class Configuration {
    class Param<T>(val key: String, val default: T)

    fun <T> get(param: Param<T>): T = param.default

    fun <E : Enum<E>> getEnum(param: Param<E>): E = param.default

    enum class CappingType { SESSION, GLOBAL }

    class Sku {
        class SkuParam(val key: String)
    }

    companion object {
        val AD_MANAGER_ASYNC_INIT = Param("ad_manager_async_init", false)
        val INTERSTITIAL_CAPPING_TYPE = Param("interstitial_capping_type", CappingType.GLOBAL)
    }
}
