/*
 * Renders every adapter item of a RecyclerView into one tall bitmap, four items per row, so the
 * snapshot covers the whole list and not just its visible part. Items are bound into fresh view
 * holders and captured through their drawing caches. They are then drawn onto a canvas as wide as
 * the view.
 */
package com.dradevia.cacl.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.LruCache
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.toutiaolibrary.util.UIUtils

object RecyclerSnapshot {
    /**
     * Returns null when there is no adapter or no item. Otherwise every item is bound off-screen at the
     * width of one of the four columns it is drawn in, with unbounded height.
     */
    fun captureRecyclerView(view: RecyclerView): Bitmap? {
        val adapter = view.adapter
        if (adapter != null && adapter.itemCount > 0) {
            val size = adapter.itemCount
            var height = 0
            val paint = Paint()
            // LruCache counts entries by default, so this cap is a number of bitmaps, not bytes. A
            // maxMemory of 256 MB allows 32768 items, and any evicted or null capture is skipped
            // when drawing.
            val cacheView: LruCache<String, Bitmap> = LruCache(
                (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
            )
            for (i in 0 until size) {
                val holder = adapter.createViewHolder(view, adapter.getItemViewType(i))
                adapter.onBindViewHolder(holder, i)
                holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec((UIUtils.getScreenWidthInPx(view.context) - UIUtils.dp2px(view.context, 28F)) / 4, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
                holder.itemView.isDrawingCacheEnabled = true
                holder.itemView.buildDrawingCache()
                val drawingCache = holder.itemView.drawingCache
                if (drawingCache != null) {
                    cacheView.put(i.toString(), drawingCache)
                }
                height += holder.itemView.measuredHeight
            }

            // Sums all item heights, not row heights. Ten items of 300 px give 3000/4 + 300*2 =
            // 1350, which covers three rows pushed down by the margin plus the first row's height.
            // A zero total height or view width makes createBitmap throw.
            val bigBitmap = Bitmap.createBitmap(view.measuredWidth, height/4+height/size*2, Bitmap.Config.ARGB_8888)
            val bigCanvas = Canvas(bigBitmap)
            val lBackground = view.background
            if (lBackground is ColorDrawable) {
                val lColor = lBackground.color
                bigCanvas.drawColor(lColor)
            }

            // 每行四项，按行累加纵向偏移
            var itemWidth = (UIUtils.getScreenWidthInPx(view.context) - UIUtils.dp2px(view.context, 28F)) / 4
            // If dp2px gives 42 px here on a 1080 px screen, columns are (1080 − 84)/4 = 249 px
            // wide.
            var left = UIUtils.dp2px(view.context, 14F)
            var top = left
            for (i in 0 until size) {
                val bitmap = cacheView[i.toString()] ?: continue
                val x = (i % 4) * itemWidth + left
                if (i % 4 == 0) {
                    top += bitmap.height
                }
                bigCanvas.drawBitmap(bitmap, x.toFloat(), top.toFloat(), paint)
                // Each captured bitmap is recycled right after it is drawn, so the cache holds no
                // usable bitmaps afterwards.
                bitmap.recycle()
            }
            return bigBitmap
        }
        return null
    }
}
