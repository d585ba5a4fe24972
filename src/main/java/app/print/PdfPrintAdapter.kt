/*
 * Hands a finished PDF to Android's print framework unchanged. onLayout reports a document name
 * and a page count found by scanning the file's raw bytes. onWrite then copies the file to the
 * framework's output descriptor in 8192-byte chunks, checking for cancellation before each write.
 * Both methods take the path from the same PrintFileBean.
 */
package app.print

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Prints a PDF file as it is: the layout reports the file's page count, the write copies the file to the
 * print output.
 */
class PdfPrintAdapter(context: Context, private val fileBean: PrintFileBean) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // A null file name falls back to a fixed default name. A null path becomes an empty path,
        // which is not a file, so the page count is reported as unknown.
        val info = PrintDocumentInfo.Builder(fileBean.fileName ?: "document.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pageCount(File(fileBean.filePath ?: "")))
            .build()
        // The second argument is true whenever the attributes differ, including a first call where
        // the old attributes are null and the new ones are not.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(fileBean.filePath).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output ->
                    val buffer = ByteArray(8192)
                    var n = input.read(buffer)
                    while (n >= 0) {
                        if (cancellationSignal?.isCanceled == true) {
                            callback.onWriteCancelled()
                            // Returning from inside use still closes both streams, and it skips
                            // the onWriteFinished call below.
                            return
                        }
                        output.write(buffer, 0, n)
                        n = input.read(buffer)
                    }
                }
            }
            // All pages are reported whatever ranges were asked for, because the whole file is
            // copied.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Any read or write error, including a null or missing path, ends as a failed write
            // carrying the exception's message.
            callback.onWriteFailed(e.message)
        }
    }

    // the page objects of the PDF ("/Type /Page", not "/Pages"); unknown when the file cannot be read
    private fun pageCount(file: File): Int {
        if (!file.isFile) return PrintDocumentInfo.PAGE_COUNT_UNKNOWN
        // ISO-8859-1 maps each byte to one char, so binary PDF data decodes without errors.
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        // For example, a file holding one "/Type /Pages" node and three "/Type/Page" objects gives
        // 3.
        return Regex("/Type\\s*/Page(?![A-Za-z])").findAll(text).count()
    }
}
