/*
 * Stands in for android.graphics.pdf.PdfDocument in JVM tests. pages and bitmaps are parallel
 * lists matched by index: a bitmap is added when a page starts, but its PageInfo only when that
 * page finishes, so writeTo, which walks pages, skips a page left open. current holds the single
 * open page, so startPage and finishPage must alternate before writeTo, and after close,
 * startPage, finishPage and writeTo all throw.
 */
package com.dradevia.cacl.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.io.OutputStream

/**
 * The host's PDF writer (Robolectric has no native PdfDocument): each page's canvas draws into a bitmap
 * (SCALE times the page size, white), and writeTo puts the bitmaps as the pages of a real PDF (Apache
 * PDFBox), each page as large as its PageInfo. Registered in robolectric.properties.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<PdfDocument.PageInfo>()
    private val bitmaps = mutableListOf<Bitmap>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        // With SCALE 2 a 595 by 842 page gets a 1190 by 1684 bitmap; the canvas scale below lets
        // drawing code keep using page units.
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth * SCALE, pageInfo.pageHeight * SCALE, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        canvas.scale(SCALE.toFloat(), SCALE.toFloat())
        val page = ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo)
        )
        bitmaps += bitmap
        current = page
        return page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        check(!closed) { "document is closed!" }
        // Identity check: only the page returned by the last startPage can be finished.
        require(page === current) { "invalid page" }
        pages += page.info
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        check(!closed) { "document is closed!" }
        PDDocument().use { doc ->
            pages.forEachIndexed { i, info ->
                val bitmap = bitmaps[i]
                // The PDF page takes the PageInfo size in points and the image is drawn to fill
                // it, so the page holds SCALE pixels per point.
                val pdPage = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat()))
                doc.addPage(pdPage)
                val image = LosslessFactory.createFromImage(doc, toImage(bitmap))
                PDPageContentStream(doc, pdPage).use {
                    it.drawImage(image, 0f, 0f, info.pageWidth.toFloat(), info.pageHeight.toFloat())
                }
            }
            doc.save(out)
        }
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = pages.toList()

    @Implementation
    fun close() {
        closed = true
        // pages is kept, so getPages still answers after close.
        bitmaps.forEach { it.recycle() }
        bitmaps.clear()
    }

    private fun toImage(bitmap: Bitmap): BufferedImage {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // TYPE_INT_RGB drops the alpha channel; page bitmaps start as opaque white.
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        return image
    }

    private companion object {
        const val SCALE = 2
    }
}
