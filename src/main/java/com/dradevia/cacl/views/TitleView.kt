/*
 * A toolbar-style header with a back image, a centred title and an optional text button on the
 * right, all inflated from one layout. The init block finds the three child views, reads XML
 * attributes for text, colours, the back drawable and the visibility of each part, and applies
 * them. When tv_show_status_bar is true, which is its default, it also adds the status bar height
 * to the top padding. The listener and colour setters forward their value to a child view; the
 * null-safe calls mean they do nothing if a view id is missing from the layout.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dradevia.cacl.R
import com.dradevia.cacl.util.StatusBarUtils

class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var rightView: TextView? = null

    /**
     * Setting this after construction attaches the listener to the back image; before init has
     * found the view, the forward would be skipped.
     */
    var backListener: OnClickListener? = null
        set(value) {
            field = value
            backView?.setOnClickListener(value)
        }

    var rightClickListener: OnClickListener? = null
        set(value) {
            field = value
            rightView?.setOnClickListener(value)
        }

    /**
     * Read only once, in init, to decide on the extra top padding; changing it later does not
     * change the padding.
     */
    var showStatusBar = true

    /**
     * The initializer stores the colour in the backing field only; init then assigns the XML
     * colour through the setter once rightView exists.
     */
    @ColorInt
    var rightTextColor: Int = ContextCompat.getColor(context, R.color.main_black)
        set(value) {
            field = value
            rightView?.setTextColor(value)
        }


    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.title_view_layout, this, true)

        titleView = rootView.findViewById(R.id.titleName)
        backView = rootView.findViewById(R.id.backImg)
        rightView = rootView.findViewById(R.id.rightBtn)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView)
        val titleText = typedArray.getString(R.styleable.TitleView_tv_title_text)
        val backImg = typedArray.getDrawable(R.styleable.TitleView_tv_back_img)
        val titleTextColor = typedArray.getColor(
            R.styleable.TitleView_tv_title_text_color,
            ContextCompat.getColor(context, R.color.main_black)
        )

        rightTextColor = typedArray.getColor(
            R.styleable.TitleView_tv_right_text_color,
            ContextCompat.getColor(context, R.color.main_black)
        )

        val rightValue = typedArray.getString(R.styleable.TitleView_tv_right_text)

        // The back button and title are shown unless the XML turns them off, while the right
        // button stays hidden unless it is turned on.
        val showBack = typedArray.getBoolean(R.styleable.TitleView_tv_show_back, true)

        val showTitle = typedArray.getBoolean(R.styleable.TitleView_tv_show_title, true)

        val showRight =
            typedArray.getBoolean(R.styleable.TitleView_tv_show_right, false)

        showStatusBar =
            typedArray.getBoolean(R.styleable.TitleView_tv_show_status_bar, true)

        // Recycled before the values are applied; only the locals and the two properties already
        // assigned are used afterwards.
        typedArray.recycle()

        titleView?.text = titleText
        titleView?.setTextColor(titleTextColor)
        backView?.setImageDrawable(backImg)

        backView?.visibility = (if (showBack) View.VISIBLE else View.GONE)
        titleView?.visibility = (if (showTitle) View.VISIBLE else View.GONE)
        rightView?.visibility = (if (showRight) View.VISIBLE else View.GONE)

        rightView?.text = rightValue

        if (showStatusBar) {
            // Adds the status bar height on top of any XML padding; for example, a top padding of
            // 8px with a 72px status bar becomes 80px, so the content sits below a transparent
            // status bar.
            setPadding(
                paddingLeft, paddingTop + StatusBarUtils.getStatusBarHeight(context), paddingRight,
                paddingBottom
            )
        }
    }


    fun setTitleName(name: String?) {
        titleView?.text = name
    }

}
