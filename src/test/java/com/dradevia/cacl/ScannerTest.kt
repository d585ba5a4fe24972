/*
 * Robolectric tests for the QR scanner flow on a fixed 360x720dp xhdpi screen: the home screen's
 * camera permission request, the scanner with no real camera, decoding of in-memory frames,
 * matching a scanned sign against stored pages, and the result grid with its PNG share. QrFrame
 * builds a frame from a ZXing-encoded matrix. show() pushes that frame through QrCodeAnalyzer into
 * the listener that ScannerActivity installed on its XQRCodeView, read by reflection. Decoding and
 * handling therefore run without CameraX delivering any image. Each step that posts work is
 * followed by idle(), and the assertions depend on that order.
 */
package com.dradevia.cacl

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ScannerBinding
import app.viewmodel2.DelimitedListViewModel
import app.viewmodel2.PaperImportViewModel
import callback.BackListener
import callback.QrCodeAnalyzer
import com.dradevia.cacl.activity.MainActivity
import com.dradevia.cacl.activity.ScannerActivity
import com.dradevia.cacl.activity.ScannerResultActivity
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.pop.PermissionTipPop
import com.dradevia.cacl.util.RecyclerSnapshot
import com.dradevia.cacl.views.XQRCodeView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/**
 * Native graphics mode makes views really draw, so the share test can decode a real PNG and the
 * snapshot test gets a real bitmap size. The fixed qualifiers keep widths and item heights the
 * same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ScannerTest {
    /**
     * A getter, so every use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by one second and runs every task due by then, including
     * delayed posts that fall inside that second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null. It
     * ignores visibility and returns the TextView itself, so performClick goes to that view.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * The tip counts as shown only while a PermissionTipPop is a direct child of the activity's
     * content frame; a tip nested deeper is not found.
     */
    private fun tipShown(activity: MainActivity): Boolean {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).any { content.getChildAt(it) is PermissionTipPop }
    }

    /** A camera frame (YUV, Y plane only read) showing [text] as a QR code; rows padded as cameras do. */
    private class QrFrame(text: String) : ImageProxy {
        private val size = 240
        /**
         * Rows are 256 bytes for a 240-pixel width, so a reader that used the width in place of
         * getRowStride would drift 16 bytes further on each row.
         */
        private val stride = size + 16
        var closed = false
        /**
         * Pixel (x, y) is stored at y * stride + x; for example, (0, 1) is at index 256, and bytes
         * 240..255 of each row stay as 0 padding. Dark modules are 0 and light ones are -1, which
         * is 255 as an unsigned byte, so the luminance reads as black on white.
         */
        private val bytes = ByteArray(stride * size).also { data ->
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            for (y in 0 until size) for (x in 0 until size) data[y * stride + x] = if (m[x, y]) 0 else -1
        }
        /**
         * The same plane object serves as Y, U and V. Each getBuffer call wraps the same array in
         * a new buffer at position 0, so one read does not move the next.
         */
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }

        /**
         * Only records the close, so a test can assert that the analyzer released the frame it was
         * given.
         */
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, size, size)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
        override fun getHeight() = size
        override fun getWidth() = size
        override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(plane, plane, plane)
        /**
         * A call here throws, so a passing test shows that the decode path never read the image
         * info.
         */
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage(): android.media.Image? = null
    }

    /** Opens the scanner and lets CameraX finish starting (no camera on this host: binding fails quietly). */
    private fun openScanner(): ScannerActivity {
        // setup() runs create, start, resume and visible, which starts the camera binding.
        val activity = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        val provider = ProcessCameraProvider.getInstance(app)
        // Polls the provider future at most 500 times, idling and sleeping 10 ms between checks,
        // so it waits about 5 s of real time. The loop does not fail if the future is still
        // pending after that.
        for (i in 0 until 500) {
            if (provider.isDone) break
            idle(); Thread.sleep(10)
        }
        // One more idle lets the callbacks on the completed future run on the main thread.
        idle()
        return activity
    }

    /** Shows [frame] to the scanner the way its camera does: through its analyzer to its listener. */
    private fun show(activity: ScannerActivity, frame: QrFrame) {
        // Reads the private onBackListener field by reflection; renaming that field breaks every
        // test that uses show.
        val field = XQRCodeView::class.java.getDeclaredField("onBackListener").apply { isAccessible = true }
        // A new analyzer is made for each frame. The repeat suppression tested below therefore
        // comes from the activity, whose lastScanTime field that test sets.
        QrCodeAnalyzer(field.get(activity.scannerXView) as BackListener).analyze(frame)
        idle()
    }

    /**
     * The two signs are the codes scanned later. The second page's answer string is what the
     * result_code extra must carry.
     */
    private fun storeTwoPages() = PaperImportViewModel().importPapers(arrayListOf(
        PaperBean(equations = emptyList(), answerString = "2;4;6", qrCodeSign = "page-1-sign"),
        PaperBean(equations = emptyList(), answerString = "13;8;20;5;11", qrCodeSign = "page-2-sign")))

    @Test
    fun homeScanAsksCameraPermissionWithTipThenOpensScanner() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Without the camera permission, this tap must show the tip and ask for CAMERA under
        // request code 1. The result calls below reuse that code.
        find(home.window.decorView, "扫码看答案")!!.performClick()
        idle()
        assertTrue(tipShown(home))
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(1, request.requestCode)
        // the platform's permission screen, not the scanner
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).nextStartedActivity.action)

        // denied: nothing opens
        home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // nextStartedActivity pops from a queue, so after the permission screen intent was taken
        // above, null here means the denial started nothing.
        assertNull(shadowOf(home).nextStartedActivity)

        // The permission is granted in the shadow application before the result arrives, so a
        // permission check inside the handler also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(ScannerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The tip is removed once the permission result comes back.
        assertFalse(tipShown(home))

        // held: the scanner opens at once, nothing asked
        find(home.window.decorView, "扫码看答案")!!.performClick()
        // This second tap starts the scanner directly, with no new request and no tip.
        idle()
        assertEquals(ScannerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertFalse(tipShown(home))
    }

    @Test
    fun scannerOpensWithoutCameraAndDecodesAFrame() {
        val activity = openScanner()
        // The camera bind fails under Robolectric; the activity must stay open anyway.
        assertFalse(activity.isFinishing)
        // albumButton carries the torch tip text. This is the off-state text, which the torch test
        // compares with the toggled text.
        assertEquals("轻触照亮", (activity.getBinding() as ScannerBinding).albumButton.text.toString())

        val results = mutableListOf<String>()
        val frame = QrFrame("page-2-sign")
        // Decoding is checked on its own here with a collecting listener, so this part does not
        // depend on the activity.
        QrCodeAnalyzer(object : BackListener {
            override fun onResult(result: String) { results += result }
        }).analyze(frame)
        assertEquals(listOf("page-2-sign"), results)
        // A frame left open would hold back CameraX analysis, so closing after analyze is
        // required.
        assertTrue(frame.closed)
    }

    @Test
    fun pageMadeHereOpensItsAnswersUnknownCodeSaysSo() {
        // Pages are stored before the scanner opens so the lookup can find page-2-sign.
        storeTwoPages()
        val activity = openScanner()
        // Text that matches no stored sign gives a toast and starts nothing.
        show(activity, QrFrame("some other text"))
        assertEquals("请使用出题手机扫码", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // A matching sign opens the result screen with that page's answers and finishes the
        // scanner.
        show(activity, QrFrame("page-2-sign"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScannerResultActivity::class.java.name, next.component!!.className)
        assertEquals("13;8;20;5;11", next.getStringExtra("result_code"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sameCodeWithinFiveSecondsIsIgnored() {
        val activity = openScanner()
        show(activity, QrFrame("unknown-1"))
        show(activity, QrFrame("unknown-1"))
        // The identical second code is dropped, so only one toast appears.
        assertEquals(1, ShadowToast.shownToastCount())
        // A different code is handled at once, even inside the window.
        show(activity, QrFrame("unknown-2"))
        assertEquals(2, ShadowToast.shownToastCount())
        // five seconds on, the same code counts again
        ScannerActivity::class.java.getDeclaredField("lastScanTime").apply { isAccessible = true }
            .setLong(activity, System.currentTimeMillis() - 5001)
        // lastScanTime was moved 5001 ms into the past just above, one millisecond beyond five
        // seconds. This repeat of unknown-2 is therefore handled again, and the toast count
        // reaches 3.
        show(activity, QrFrame("unknown-2"))
        assertEquals(3, ShadowToast.shownToastCount())
    }

    @Test
    fun torchTipSwitchesAndCloseFinishes() {
        val activity = openScanner()
        val binding = activity.getBinding() as ScannerBinding
        // torchOn is private, so it is read by reflection; the flag and the tip text are checked
        // together after each toggle.
        val torch = XQRCodeView::class.java.getDeclaredField("torchOn").apply { isAccessible = true }
        binding.lightButton.performClick()
        idle()
        assertEquals("轻触关闭", binding.albumButton.text.toString())
        assertTrue(torch.getBoolean(binding.scannerView))
        binding.lightButton.performClick()
        idle()
        assertEquals("轻触照亮", binding.albumButton.text.toString())
        assertFalse(torch.getBoolean(binding.scannerView))
        // The tip view is also the close control.
        binding.albumButton.performClick()
        assertTrue(activity.isFinishing)
        val analysis = XQRCodeView::class.java.getDeclaredField("cameraExecutor").apply { isAccessible = true }
        // The executor is checked only after the decor view is detached from the window manager,
        // which sends detach callbacks down the view tree; by then the executor must be shut down.
        activity.windowManager.removeViewImmediate(activity.window.decorView) // as the closed screen goes
        assertTrue((analysis.get(binding.scannerView) as java.util.concurrent.ExecutorService).isShutdown)
    }

    /**
     * Opens the result screen directly with the same result_code extra the scanner sends; null and
     * empty answers can be passed.
     */
    private fun openResult(answers: String?): ScannerResultActivity {
        val intent = Intent(app, ScannerResultActivity::class.java).putExtra("result_code", answers)
        return Robolectric.buildActivity(ScannerResultActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun resultScreenListsNumberedAnswersInFourColumnsAndCloses() {
        val activity = openResult("13;8;20;5;11")
        val rv = activity.findViewById<RecyclerView>(R.id.resultRv)
        assertEquals(4, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(5, rv.adapter!!.itemCount)
        // Position 4 is the fifth answer of 13;8;20;5;11, so its row shows the number label 5, and
        // the answer 11.
        val row = rv.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("5,", row.findViewById<TextView>(R.id.noTv).text.toString())
        assertEquals("11", row.findViewById<TextView>(R.id.answerTv).text.toString())
        activity.findViewById<View>(R.id.backImg).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareWritesPngOfTheGridAndHandsItOn() {
        val activity = openResult("13;8;20;5;11")
        // Sharing writes the grid snapshot as a PNG and starts a chooser that wraps a send intent
        // with the file URI.
        activity.findViewById<View>(R.id.rightBtn).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(uri.lastPathSegment!!.endsWith(".png"))
        // The file is located by the URI's last path segment under the png cache directory, so the
        // shared name must match the name on disk.
        val png = File(com.dradevia.cacl.util.AppStorageUtils.getCacheDir("png"), uri.lastPathSegment!!)
        val image = BitmapFactory.decodeFile(png.path)
        // The image width equals the RecyclerView's measured width, as RecyclerSnapshot produces
        // it.
        assertEquals(activity.findViewById<RecyclerView>(R.id.resultRv).measuredWidth, image.width)
    }

    @Test
    fun answerStringSplitsOnSemicolons() {
        val vm = DelimitedListViewModel()
        // A trailing semicolon keeps an empty last entry, while null and empty input both give an
        // empty list rather than one empty string.
        assertEquals(listOf("13", "8", ""), vm.splitBySemicolon("13;8;"))
        assertEquals(emptyList<String>(), vm.splitBySemicolon(null))
        assertEquals(emptyList<String>(), vm.splitBySemicolon(""))
    }

    @Test
    fun snapshotSizeFollowsTheAnswerCount() {
        for (count in listOf(1, 9)) {
            val rv = openResult((1..count).joinToString(";")).findViewById<RecyclerView>(R.id.resultRv)
            // A new holder measured at full width with unspecified height gives one item's natural
            // height, the unit for the expected bitmap height.
            val holder = rv.adapter!!.createViewHolder(rv, 0)
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val itemHeight = holder.itemView.measuredHeight
            val bitmap = RecyclerSnapshot.captureRecyclerView(rv)!!
            assertEquals(rv.measuredWidth, bitmap.width)
            // Integer arithmetic: with an item height of 100, count 1 expects 100/4 + 200 = 225,
            // and count 9 expects 900/4 + 200 = 425.
            assertEquals(count * itemHeight / 4 + itemHeight * 2, bitmap.height)
        }
        // no answers: no picture (it used to divide by zero)
        assertNull(RecyclerSnapshot.captureRecyclerView(openResult("").findViewById(R.id.resultRv)))
    }
}
