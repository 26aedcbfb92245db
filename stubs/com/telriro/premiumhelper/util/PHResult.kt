/*
 * Stand-in for the maker's premium helper result types (not in the tree): PHResult, whose success case Java code
 * sees under its obfuscated name b_2 with a() and Kotlin code as Success with value; ResultUtils; ActivePurchase.
 */
package com.telriro.premiumhelper.util

sealed class PHResult<out T> {
    open class b_2<out T>(val value: T) : PHResult<T>() {
        fun a(): T = value
    }

    class Success<out T>(value: T) : b_2<T>(value)

    class Failure(val error: Throwable) : PHResult<Nothing>()
}

object ResultUtils {
    fun <T> handle(result: PHResult<T>, onSuccess: (T) -> Unit) = handle(result, onSuccess) {}

    fun <T> handle(result: PHResult<T>, onSuccess: (T) -> Unit, onFailure: (PHResult.Failure) -> Unit) {
        when (result) {
            is PHResult.b_2 -> onSuccess(result.value)
            is PHResult.Failure -> onFailure(result)
        }
    }
}

/** A purchase the billing service reports as active; the stand-in billing reports none. */
class ActivePurchase
