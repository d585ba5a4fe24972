/*
 * Holds one private observable input string that nothing shown reads or writes.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class InputViewModel : ViewModel() {

    private val input = ObservableField<String>()
}
