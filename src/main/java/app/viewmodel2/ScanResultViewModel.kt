/*
 * Holds observable scan state: a public result string plus private input and loading fields.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class ScanResultViewModel : ViewModel() {

    private val input = ObservableField<String>()
    val result = ObservableField<String>()
    private val loading = ObservableField(false)
}
