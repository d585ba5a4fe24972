/*
 * Exercises the worksheet preview and answer-preview screens under Robolectric, with native
 * graphics on a fixed 360x720dp xhdpi screen. It covers generation progress, page layout, QR codes
 * that decode to each page's sign, stored answers, switching to the answers view, and saving,
 * sharing and printing PDFs. Most tests open the preview with a PaperForm extra and wait for the
 * loading layout to disappear before interacting. The PDFs produced are read back with PDFBox to
 * count their pages and to check that the first page has something drawn on it. Shared state is
 * reset around each test: FileProvider's static cache before it, and the login ticket after it,
 * since becomeMember sets one.
 */
package com.dradevia.cacl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PaperAdapter
import app.binding.PreviewAnswerBinding
import app.binding.PreviewPaperBinding
import app.print.PdfPrintAdapter
import app.print.PrintFileBean
import app.viewmodel2.QrCodeViewModel
import com.dradevia.cacl.account.WxLoginConfig
import com.dradevia.cacl.activity.PreviewAnswerActivity
import com.dradevia.cacl.activity.PreviewPaperActivity
import com.dradevia.cacl.bean.ThirdUserTicket
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.Op
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.core.PaperWorker
import com.dradevia.cacl.util.AppStorageUtils
import com.dradevia.cacl.util.ToolsConfig
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.InputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class PreviewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * FileProvider keeps path strategies per authority in the static sCache; clearing it makes
     * roots resolve against this test's application directories.
     */
    @Before
    fun freshFileProvider() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    /**
     * Clears any ticket becomeMember set, so the next test starts signed out.
     */
    @After
    fun signOut() = WxLoginConfig.setTicket(null)

    /**
     * Runs every task due now without advancing the looper clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls with a 60-second deadline, advancing the clock 20 ms per pass. The final idle flushes
     * work posted by the last step once the condition holds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        idle()
    }

    /**
     * A two-value worksheet of calcType within maxLimit with count equations.
     */
    private fun form(calcType: Int, maxLimit: Int, count: Int) = PaperForm().also {
        it.calcType = calcType
        it.maxLimit = maxLimit
        it.calcValueCount = 2
        it.equationCount = count
    }

    private fun open(form: PaperForm): PreviewPaperActivity = Robolectric.buildActivity(
        PreviewPaperActivity::class.java,
        Intent(app, PreviewPaperActivity::class.java).putExtra("EquationFormBean", form)
    ).setup().get()

    private val PreviewPaperActivity.b get() = getBinding() as PreviewPaperBinding

    private fun openReady(form: PaperForm): PreviewPaperActivity = open(form).also { a ->
        waitFor("the worksheet") { a.b.loadingLayout.visibility == View.GONE }
    }

    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Reads only the rows attached to the page's list, so the result depends on layout; each row
     * must be a TextView.
     */
    private fun rows(page: View): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.equationList)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Loads the PDF and closes both the stream and the document. When asked, it renders page 0 and
     * counts pixels whose lowest byte (blue) is under 100; more than 500 of them means something
     * was drawn. It returns the page count.
     */
    private fun pdfPages(input: InputStream, darkPixelsOnFirstPage: Boolean = true): Int = input.use { PDDocument.load(it) }.use { doc ->
        if (darkPixelsOnFirstPage) {
            val image = PDFRenderer(doc).renderImage(0)
            var dark = 0
            for (y in 0 until image.height) for (x in 0 until image.width) if (image.getRGB(x, y) and 0xff < 100) dark++
            assertTrue("the page shows the drawn sheet", dark > 500)
        }
        doc.numberOfPages
    }

    /** The file the next started chooser shares (FileProvider's external-cache-path "cache"). */
    private fun chooserFile(activity: Activity): File {
        // The chooser must wrap a SEND Intent of a PDF whose stream URI uses the app's
        // file-provider authority.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dradevia.cacl.fileProvider", uri.authority)
        // A URI path of /cache/name maps to name inside the external cache directory.
        return File(app.externalCacheDir, uri.path!!.removePrefix("/cache/")).also { assertTrue(it.isFile) }
    }

    /**
     * Membership expires a day (86,400,000 ms) after now.
     */
    private fun becomeMember() = WxLoginConfig.setTicket(ThirdUserTicket().apply {
        data = ThirdUserTicket.DataBean().apply {
            userDo = ThirdUserTicket.UserDo().apply { customerMemberExpireTime = System.currentTimeMillis() + 86_400_000 }
        }
    })

    @Test
    fun generatesWithProgressAndShowsPagesWithQrCodes() {
        val a = open(form(0, 10, 40))
        // The progress bar's maximum is the equation count.
        assertEquals(40, a.b.progressBar.max)
        // Mid-run the text shows a nonzero percentage such as "25 %".
        waitFor("progress") { Regex("[1-9]\\d* %").matches(a.b.progressText.text) }
        waitFor("the worksheet") { a.b.loadingLayout.visibility == View.GONE }
        assertEquals(40, a.b.progressBar.progress)
        assertEquals("100 %", a.b.progressText.text.toString())
        // The loading container hides once generation ends.
        assertEquals(View.GONE, a.b.container.visibility)

        val adapter = a.b.pageList.adapter as PaperAdapter
        // 40 equations fit on one page.
        assertEquals(1, adapter.itemCount)
        val paper = adapter.getPapers()[0]
        val page = a.b.pageList.getChildAt(0)
        assertEquals("口算练习:10以内的加法", page.findViewById<TextView>(R.id.calcTypeTv).text.toString())
        assertEquals("题数:40", page.findViewById<TextView>(R.id.calcCountTv).text.toString())
        // The page checkbox is labelled page/total.
        assertEquals("1/1", page.findViewById<CheckBox>(R.id.checkbox).text.toString())
        val rows = rows(page)
        // Rows are numbered from 1, with the label separator between number and equation.
        assertEquals(paper.equations.mapIndexed { i, e -> "${i + 1}、$e" }, rows)
        assertTrue(rows.all { Regex("\\d+、\\d+\\+\\d+=").matches(it) })
        // The 40th row is laid out taller than 20 px.
        assertTrue("rows have room", page.findViewById<RecyclerView>(R.id.equationList).getChildAt(39).height > 20)

        waitFor("the QR code") { page.findViewById<ImageView>(R.id.qrCodeImg).drawable != null }
        // The bitmap is copied to ARGB_8888 so getPixels yields the packed RGB ints that
        // RGBLuminanceSource reads.
        val qr = (page.findViewById<ImageView>(R.id.qrCodeImg).drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals(paper.qrCodeSign, decoded.text)
    }

    @Test
    fun storesEachPageAnswersUnderItsSign() {
        val a = openReady(form(0, 100, 250))
        val papers = (a.b.pageList.adapter as PaperAdapter).getPapers()
        // 250 equations split 100 per page give pages of 100, 100 and 50.
        assertEquals(listOf(100, 100, 50), papers.map { it.equations.size })
        val store = QrCodeViewModel()
        for (p in papers) {
            // A page's answer string is its answers joined with ";".
            assertEquals(p.equations.joinToString(";") { it.getAnswer().toString() }, p.answerString)
            // Each page's answers can be found by its QR sign.
            assertEquals(p.answerString, store.findBySign(p.qrCodeSign!!)!!.content)
        }
        assertNull(store.findBySign("not-a-page"))
    }

    @Test
    fun answersViewSwitchesAndBackReturnsThenCloses() {
        val a = open(form(1, 10, 20))
        val right = a.b.titleView.findViewById<View>(R.id.rightBtn)
        right.performClick()
        // Before generation ends, the answers button only shows a not-ready toast.
        assertEquals("数据未准备好", ShadowToast.getTextOfLatestToast())
        waitFor("the worksheet") { a.b.loadingLayout.visibility == View.GONE }

        right.performClick()
        idle()
        // The answers show in scrollView while the page list and print button hide.
        assertEquals(View.VISIBLE, a.b.scrollView.visibility)
        assertEquals(View.GONE, a.b.pageList.visibility)
        assertEquals(View.GONE, a.b.pageLayout.visibility)
        val paper = (a.b.scrollView.adapter as PaperAdapter).getPapers()[0]
        val page = a.b.scrollView.getChildAt(0)
        assertEquals(paper.equations.mapIndexed { i, e -> "${i + 1}、${e.toAnswerString()}" }, rows(page))
        // Answer pages hide the QR code.
        assertEquals(View.GONE, page.findViewById<View>(R.id.qrCodeLayout).visibility)

        val back = a.b.titleView.findViewById<View>(R.id.backImg)
        // The first back press returns to the pages; the second finishes the activity.
        back.performClick()
        idle()
        assertEquals(View.VISIBLE, a.b.pageList.visibility)
        assertFalse(a.isFinishing)
        back.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun saveShowsTheTipOnceAndSavesEachViewOnce() {
        val a = openReady(form(0, 10, 40))
        // The first save shows a tip dialog; tapping its do-not-remind label stores the setting
        // and saves.
        a.b.saveLayout.performClick()
        idle()
        find(a.window.decorView, "不再提示")!!.performClick()
        assertTrue(ToolsConfig.getSaveTip(a))
        // The file is named after the worksheet type with a .pdf suffix.
        val saved = File(AppStorageUtils.getFilesDir("pdf"), "10以内的加法.pdf")
        assertEquals("文件保存到：${saved.absolutePath}", ShadowToast.getTextOfLatestToast())
        assertEquals(1, pdfPages(saved.inputStream()))

        a.b.saveLayout.performClick()
        // Saving the same view again only reports that it was already saved.
        assertEquals("已经保存过了", ShadowToast.getTextOfLatestToast())

        a.b.titleView.findViewById<View>(R.id.rightBtn).performClick()
        idle()
        // Saving the answers view skips the tip and adds "(1)" because the plain name is taken.
        a.b.saveLayout.performClick()
        assertNull("no tip once it is turned off", find(a.window.decorView, "不再提示"))
        assertTrue(File(AppStorageUtils.getFilesDir("pdf"), "10以内的加法(1).pdf").isFile)
    }

    @Test
    fun aFailedSaveIsNotReportedAsSavedAndCanBeTriedAgain() {
        val a = openReady(form(0, 10, 40))
        // Replacing the pdf directory with an empty file makes the save fail, and no toast is
        // shown.
        val dir = AppStorageUtils.getFilesDir("pdf").apply { deleteRecursively(); writeText("") }
        a.b.saveLayout.performClick()
        idle()
        find(a.window.decorView, "不再提示")!!.performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        // Once that file is removed, the next tap saves under the usual name and reports it.
        dir.delete()
        a.b.saveLayout.performClick()
        assertEquals("文件保存到：${File(dir, "10以内的加法.pdf").absolutePath}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareHandsANewPdfToTheChooserEachTime() {
        val a = openReady(form(0, 10, 40))
        a.b.shareLayout.performClick()
        val first = chooserFile(a)
        assertEquals(1, pdfPages(first.inputStream()))
        // A short pause before the second share; the two shares must yield different files.
        Thread.sleep(5)
        a.b.shareLayout.performClick()
        val second = chooserFile(a)
        assertTrue(first != second)
        assertEquals(1, pdfPages(second.inputStream(), false))
    }

    @Test
    fun printIsForMembersAndPrintsTheTickedPages() {
        val a = openReady(form(0, 100, 150))
        // A non-member print opens a dialog whose buy button starts the membership purchase
        // screen.
        a.b.pageLayout.performClick()
        idle()
        a.window.decorView.findViewById<View>(R.id.buyVipBtn).performClick()
        assertEquals(VipBuyActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        becomeMember()
        a.b.pageLayout.performClick()
        // Printing as a member with no page ticked only shows a toast.
        assertEquals("请至少选择一页", ShadowToast.getTextOfLatestToast())

        val cache = AppStorageUtils.getCacheDir("pdf")
        val before = cache.listFiles()!!.toSet()
        // Ticking page 2 of the two pages (150 at 100 per page) makes exactly one new one-page
        // file in the cache.
        a.b.pageList.getChildAt(1).findViewById<CheckBox>(R.id.checkbox).isChecked = true
        a.b.pageLayout.performClick()
        val printed = (cache.listFiles()!!.toSet() - before).single()
        assertEquals(1, pdfPages(printed.inputStream()))

        // the print job's own code (no print service here): layout gives the page count, write copies the file
        val job = PdfPrintAdapter(a, PrintFileBean().apply { fileName = printed.name; filePath = printed.path })
        var info: PrintDocumentInfo? = null
        // onLayout reports the page count and file name through the callback.
        job.onLayout(null, PrintAttributes.Builder().build(), CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, Bundle())
        assertEquals(1, info!!.pageCount)
        assertEquals(printed.name, info!!.name)
        val out = File(a.cacheDir, "print-out.pdf")
        var written: Array<out PageRange>? = null
        val fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE)
        job.onWrite(arrayOf(PageRange.ALL_PAGES), fd, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFinished(pages: Array<out PageRange>) { written = pages }
        })
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), written)
        // onWrite reports all pages and copies the file byte for byte.
        assertArrayEquals(printed.readBytes(), out.readBytes())
    }

    private fun twoPagesJson(): String {
        val f = form(0, 10, 150)
        // 150 additions (i % 9) + 1; the first is 0+1=1. Serialized with Gson, they form two
        // pages.
        val equations = ArrayList((0 until 150).map { Equation(arrayListOf(it % 9, 1), it % 9 + 1, arrayListOf(Op.ADD)) })
        return Gson().toJson(PaperWorker.buildPapers(f, equations))
    }

    @Test
    fun answerPreviewFromDataSharesExportsAndGoesBack() {
        val intent = Intent(app, PreviewAnswerActivity::class.java).putExtra("data", twoPagesJson())
        val a = Robolectric.buildActivity(PreviewAnswerActivity::class.java, intent).setup().get()
        idle()
        val b = a.getBinding() as PreviewAnswerBinding
        assertEquals(2, b.recyclerView.adapter!!.itemCount)
        val page = b.recyclerView.getChildAt(0)
        assertEquals("1、0+1=1", rows(page)[0])
        // Answer pages from data hide the QR code too.
        assertEquals(View.GONE, page.findViewById<View>(R.id.qrCodeLayout).visibility)

        b.shareLayout.performClick()
        // The shared and saved PDFs each hold both pages.
        assertEquals(2, pdfPages(chooserFile(a).inputStream()))
        b.saveLayout.performClick()
        val saved = File(AppStorageUtils.getFilesDir("pdf"), "10以内的加法.pdf")
        assertEquals("文件保存到：${saved.absolutePath}", ShadowToast.getTextOfLatestToast())
        assertEquals(2, pdfPages(saved.inputStream()))

        b.titleView.findViewById<View>(R.id.backImg).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun answerPreviewWithoutDataIsEmptyAndItsButtonsDoNothing() {
        val a = Robolectric.buildActivity(PreviewAnswerActivity::class.java).setup().get()
        val b = a.getBinding() as PreviewAnswerBinding
        // Without the data extra no adapter is set.
        assertNull(b.recyclerView.adapter)
        b.shareLayout.performClick()
        b.saveLayout.performClick()
        idle()
        // Neither button starts an activity or shows a toast.
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
    }
}
