/*
 * Turns views into files. A RecyclerView snapshot becomes a PNG in the cache. A list of views
 * becomes a multi-page PDF, written to the cache or the files directory as createPdfFile decides.
 * A saved file path can be sent to the system print service. filterCheckedViews keeps the views
 * whose checkbox at the same index is ticked.
 */
package app.export

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.print.PdfPrintAdapter
import app.print.PrintFileBean
import com.dradevia.cacl.R
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.util.AppStorageUtils
import com.dradevia.cacl.util.FileNameUtils
import com.dradevia.cacl.util.RecyclerSnapshot
import com.dradevia.cacl.util.Utils
import java.io.File
import java.io.FileOutputStream

/**
 * 视图转 PNG/PDF 及打印：通过 android.graphics.pdf 生成多页 PDF 并写入文件。
 */
object PdfExporter {
    /**
     * Writes to a timestamp-named file in the png cache directory and returns its path even when
     * the snapshot is null and nothing was written.
     */
    fun saveViewAsPng(view: RecyclerView): String {
        val dir = AppStorageUtils.getCacheDir("png")
        val file = File(dir.absolutePath, "${System.currentTimeMillis()}.png")
        val bitmap = RecyclerSnapshot.captureRecyclerView(view)
        if (bitmap != null) {
            val pngFileStream = FileOutputStream(file)
            try {
                // PNG is lossless, so the quality value 80 has no effect; the finally block
                // flushes and closes the stream whether or not compress throws.
                bitmap.compress(
                    Bitmap.CompressFormat.PNG, 80,
                    pngFileStream
                )
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                pngFileStream.flush()
                pngFileStream.close()
            }
        }
        return file.absolutePath
    }

    /**
     * 将视图列表按页写入 PDF，每个视图一页，页面尺寸取第一个视图的宽高。
     * @param fromCache true 时以时间戳命名；false 时按 data 的计算类型命名并提示保存路径
     * @param data 用于命名文件的试卷数据，可为 null
     * @return PDF 文件绝对路径，views 为空或写入失败时返回空串
     */
    fun exportToPdf(
        views: List<View>,
        fromCache: Boolean,
        data: PaperBean? = null
    ): String {
        Log.e("PDFWorker", "my-pdf: views:" + views.size)
        if (views.isEmpty()) return ""

        val pdfDocument = PdfDocument()

        // One PageInfo serves every page, so each page gets the first view's width and height and
        // the page number views.size. The builder rejects a zero width or height, so views[0] must
        // already be laid out.
        val pageInfo = PdfDocument.PageInfo.Builder(
            views[0].width,
            views[0].height,
            views.size
        ) .create()

        for (view in views) {
            Log.e("PDFWorker", "my-pdf: view:" + view)
            // Each startPage has to be closed by finishPage before the next one starts. The view
            // draws at its current size, so content beyond the first view's bounds is cut off.
            val page = pdfDocument.startPage(pageInfo)
            view.draw(page.canvas)

            pdfDocument.finishPage(page)
        }

        val file = createPdfFile(fromCache, data)
        Log.e("PDFWorker", "my-pdf: ${file.absolutePath}" )
        try {
            FileOutputStream(file).use { out -> pdfDocument.writeTo(out) }
        } catch (e: Exception) {
            // A failed write is logged and reported as an empty path, with no saved toast.
            e.printStackTrace()
            // The document is closed on both the failure and success paths.
            pdfDocument.close()
            return ""
        }
        pdfDocument.close()
        if (!fromCache) {
            // Only the toast text is shortened, e.g. /storage/emulated/0/Documents/a.pdf is shown
            // as /Documents/a.pdf, while the returned path keeps the prefix.
            var filePath: String = if (file.absolutePath.startsWith("/storage/emulated/0")) {
                file.absolutePath.removePrefix("/storage/emulated/0")
            } else {
                file.absolutePath
            }
            Toast.makeText(Utils.getApp(), "文件保存到：$filePath", Toast.LENGTH_SHORT).show()
        }
        return file.absolutePath
    }

    fun filterCheckedViews(views: List<View>, checkBoxes: List<CheckBox>)
    : List<View> {
        val result = mutableListOf<View>()

        // Checkboxes pair with views by index. With three views and checks true, false, true,
        // true, views 0 and 2 are returned and the fourth check is skipped.
        checkBoxes.forEachIndexed { index, checkBox ->
            if (checkBox.isChecked) {
                if (index < views.size)
                    result.add(views[index])
            }
        }

        return result
    }

    private fun createPdfFile(fromCache: Boolean, data: PaperBean?): File {
        val dir = if (fromCache) {
            AppStorageUtils.getCacheDir("pdf")
        } else {
            AppStorageUtils.getFilesDir("pdf")
        }
        return if (fromCache) {
            val filename = "${System.currentTimeMillis()}.pdf"
            File(dir.absolutePath, filename)
        } else {
            // A null data or calcTypeName falls back to the current time in milliseconds as the
            // base name.
            val name = data?.calcTypeName ?: "${System.currentTimeMillis()}"
            FileNameUtils.createFile(dir.absolutePath, name, ".pdf", 0)
        }
    }

    fun printFile(
        context: Activity,
        filePath: String
    ) {
        // The print service has to be reached from an Activity context. The job is named after the
        // app_name string.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName = context.getString(R.string.app_name) + " Document"
        val fileBean = PrintFileBean()
        fileBean.fileName = File(filePath).name

        fileBean.filePath = filePath
        printManager.print(
            jobName,
            PdfPrintAdapter(context, fileBean), null
        )
    }
}
