/*
 * Overrides b() to pick between v5.a_2() and the base class's result by the device API level,
 * which is read once by reflection.
 */
package app.compat

import kotlin.random.Random

/**
 * Uses the thread-local random source when the SDK level is unknown or at least 34.
 */
open class SdkAwareRandom : o5.a_2() {
    private fun isSdkAtLeast(minSdk: Int): Boolean {
        val sdk = SdkIntHolder.sdkInt ?: return true
        return sdk >= minSdk
    }

    override fun b(): Random =
        if (isSdkAtLeast(34)) v5.a_2() else super.b()

    private object SdkIntHolder {
        // Computed on first access and then cached. A missing class or field, a non-Int value, or
        // a value of 0 or less all become null. For example, level 33 makes b() use super.b().
        val sdkInt: Int? = run {
            try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                val value = field.get(null)
                (value as? Int)?.takeIf { it > 0 }
            } catch (e: Throwable) {
                null
            }
        }
    }
}
