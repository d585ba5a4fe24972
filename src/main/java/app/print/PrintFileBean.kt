package app.print

/**
 * The file handed to a print job: its name (the job's document name) and its path.
 */
class PrintFileBean {
    var fileName: String? = null
    var filePath: String? = null
}
