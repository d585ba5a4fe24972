/*
 * An empty-state view made of an image, a line of text and an optional button, all inflated
 * through view binding into this layout. Each public property has a setter that pushes its value
 * straight into the bound child view, so changing a property at runtime updates the screen. The
 * init block reads the XML attributes, falling back to 14sp text, a grey text colour, white button
 * text, an enabled button and a GONE button. It then assigns every value through those setters.
 * The property initializers such as 0f and null set only the backing fields, so nothing reaches
 * the views until init runs.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradevia.cacl.R
import app.binding.PlaceholderViewBinding

class PlaceholderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Converted from sp to pixels with the current display metrics because getDimension in init
     * also returns pixels, and this value is its fallback.
     */
    private val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    private val defaultTextColor = Color.parseColor("#696F7A")

    /**
     * Declared before init so the binding exists when init's assignments run the setters that
     * touch its views.
     */
    private val binding = PlaceholderViewBinding.inflate(LayoutInflater.from(context), this)

    var imgSrc: Drawable? = null
        set(value) {
            field = value
            binding.placeholderImg.setImageDrawable(value)
            // A new drawable can have different intrinsic bounds, so a fresh layout pass and
            // redraw are requested.
            requestLayout()
            invalidate()
        }

    var textSize: Float = 0f
        set(value) {
            field = value
            // Applied in pixels because the value comes from getDimension; for example, 14sp at a
            // scale density of 2 arrives as 28px and shows as 14sp, whereas passing it as sp would
            // double it.
            binding.placeholderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    @ColorInt
    var textColor: Int = 0
        set(value) {
            field = value
            binding.placeholderTv.setTextColor(value)
        }

    var text: String? = null
        set(value) {
            field = value
            binding.placeholderTv.text = value
        }

    private val defaultOptionTextColor = Color.WHITE

    var optionBg: Drawable? = null
        set(value) {
            field = value
            binding.optionBtn.background = value
        }

    var optionTextSize: Float = 0f
        set(value) {
            field = value
            binding.optionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    @ColorInt
    var optionTextColor: Int = 0
        set(value) {
            field = value
            binding.optionBtn.setTextColor(value)
        }

    var optionText: String? = null
        set(value) {
            field = value
            binding.optionBtn.text = value
        }

    var optionClickListener: OnClickListener? = null
        set(value) {
            field = value
            binding.optionBtn.setOnClickListener(value)
        }

    var optionEnable: Boolean = true
        set(value) {
            field = value
            binding.optionBtn.isEnabled = value
        }

    /**
     * Takes View visibility constants, which is also how the XML attribute is read as an int in
     * init.
     */
    var optionVis: Int = View.GONE
        set(value) {
            field = value
            binding.optionBtn.visibility = value
        }


    init {

        val types = context.obtainStyledAttributes(attrs, R.styleable.PlaceholderView)

        val imgSrc = types.getDrawable(R.styleable.PlaceholderView_pv_img_src)

        val textSize = types.getDimension(
            R.styleable.PlaceholderView_pv_text_size, defaultTextSize
        )

        val textColor = types.getColor(
            R.styleable.PlaceholderView_pv_text_color, defaultTextColor
        )

        val text = types.getString(R.styleable.PlaceholderView_pv_text)


        val optionBg =
            types.getDrawable(R.styleable.PlaceholderView_pv_option_bg)

        val optionTextSize = types.getDimension(
            R.styleable.PlaceholderView_pv_option_text_size,
            defaultTextSize
        )

        val optionTextColor = types.getColor(
            R.styleable.PlaceholderView_pv_option_text_color,
            defaultOptionTextColor
        )

        val optionText =
            types.getString(R.styleable.PlaceholderView_pv_option_text)


        val optionEnable = types.getBoolean(
            R.styleable.PlaceholderView_pv_option_enable, true
        )

        val optionVis = types.getInt(
            R.styleable.PlaceholderView_pv_option_visibility, View.GONE
        )


        // The attribute values are copied into locals first, so the TypedArray can be recycled
        // before the setters are called.
        types.recycle()

        // Each assignment goes through the custom setter, which applies the value to the bound
        // view.
        this.imgSrc = imgSrc
        this.textSize = textSize
        this.textColor = textColor
        this.text = text

        this.optionBg = optionBg
        this.optionTextSize = optionTextSize
        this.optionTextColor = optionTextColor
        this.optionText = optionText
        this.optionEnable = optionEnable
        this.optionVis = optionVis
    }
}
