/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel()
