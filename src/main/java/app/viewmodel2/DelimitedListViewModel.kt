/*
 * Splits a semicolon-separated string into its pieces and returns an empty list when the input is
 * null or empty.
 */
package app.viewmodel2

import android.text.TextUtils
import androidx.lifecycle.ViewModel

class DelimitedListViewModel : ViewModel() {

    fun splitBySemicolon(content: String?): List<String> {
        val formulas = mutableListOf<String>()

        if (!TextUtils.isEmpty(content))
            for (f in content!!.split(";")) formulas.add(f)

        return formulas
    }
}
