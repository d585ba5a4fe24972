package callback

/**
 * Receives the text of a decoded QR code.
 */
interface BackListener {
    fun onResult(result: String)
}
