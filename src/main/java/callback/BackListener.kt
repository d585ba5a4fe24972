package callback

/**
 * Receives the text of a decoded QR code (listener.BackListener callers use this one).
 */
interface BackListener {
    fun onResult(result: String)
}
