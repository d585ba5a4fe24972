package com.dradevia.cacl.util

import java.io.File

/**
 * File names that do not overwrite: "name.ext", then "name(1).ext", "name(2).ext"...
 */
object FileNameUtils {
    /** The first free file in dir, counting from index (0 = without a number). */
    @JvmStatic
    fun createFile(dir: String, name: String, extension: String, index: Int): File {
        val file = File(dir, if (index == 0) "$name$extension" else "$name($index)$extension")
        return if (file.exists()) createFile(dir, name, extension, index + 1) else file
    }
}
