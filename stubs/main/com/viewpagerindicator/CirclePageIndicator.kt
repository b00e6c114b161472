// Stand-in for com.viewpagerindicator.CirclePageIndicator (ViewPagerIndicator, served only as an
// apklib for the old support library): a row of dots, one per page of an androidx ViewPager, the
// current page's dot filled.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Here attrs and defStyle only reach View: the library's colour, radius and orientation attributes
 * are not read, and taps do not change the page.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), ViewPager.OnPageChangeListener {

    private val density = resources.displayMetrics.density

    private val paintPageFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x33000000
    }

    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFBBBBBB.toInt()
        strokeWidth = density
    }

    private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFF444444.toInt()
    }

    private var viewPager: ViewPager? = null
    private var currentPage = 0
    private var pageOffset = 0f

    /**
     * Radius of each dot, in pixels.
     */
    var radius: Float = 3 * density
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Follows pager's pages from now on; the pager must already have its adapter.
     */
    fun setViewPager(view: ViewPager) {
        if (viewPager === view) return
        viewPager?.removeOnPageChangeListener(this)
        checkNotNull(view.adapter) { "ViewPager does not have adapter instance." }
        viewPager = view
        view.addOnPageChangeListener(this)
        currentPage = view.currentItem
        pageOffset = 0f
        requestLayout()
        invalidate()
    }

    private val count: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = count
        if (count == 0) return
        if (currentPage >= count) currentPage = count - 1

        // Centres are three radii apart; the row is centred in the space inside the padding.
        val distance = radius * 3
        val rowWidth = (count - 1) * distance + 2 * radius
        val left = paddingLeft + (width - paddingLeft - paddingRight - rowWidth) / 2f + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val pageRadius = if (paintStroke.strokeWidth > 0) radius - paintStroke.strokeWidth / 2f else radius

        for (i in 0 until count) {
            val cx = left + i * distance
            canvas.drawCircle(cx, cy, pageRadius, paintPageFill)
            canvas.drawCircle(cx, cy, pageRadius, paintStroke)
        }
        // The filled dot slides with the page being dragged.
        canvas.drawCircle(left + (currentPage + pageOffset) * distance, cy, radius, paintFill)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = count
        val wantedWidth = (paddingLeft + paddingRight + count * 2 * radius + (count - 1).coerceAtLeast(0) * radius + 1).toInt()
        val wantedHeight = (paddingTop + paddingBottom + 2 * radius + 1).toInt()
        setMeasuredDimension(
            resolveSize(wantedWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPage = position
        pageOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        pageOffset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
