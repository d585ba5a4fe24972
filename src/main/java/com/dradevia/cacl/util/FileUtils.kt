package com.dradevia.cacl.util

import java.io.File

/**
 * File helpers.
 */
object FileUtils {
    /** Makes the folder (and its parents) when it does not exist yet. */
    @JvmStatic
    fun ensureDir(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }
}
