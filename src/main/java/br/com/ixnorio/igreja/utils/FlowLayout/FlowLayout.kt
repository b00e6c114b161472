package br.com.ixnorio.igreja.utils.FlowLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit the width. Rows past maxLines are not shown.
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Int.MAX_VALUE means no row limit. Setting it triggers a new layout.
     */
    var maxLines: Int = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val larguraMax = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // An UNSPECIFIED width, such as inside a horizontal scroll, puts every child in one row.
        val semLimite = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var alturaLinha = 0
        var altura = 0
        var largura = 0
        var linhas = 0

        for (i in 0 until childCount) {
            val filho = getChildAt(i)
            // GONE children take no space and start no row.
            if (filho.visibility == View.GONE) continue
            measureChildWithMargins(filho, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = filho.layoutParams as MarginLayoutParams
            val w = filho.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = filho.measuredHeight + lp.topMargin + lp.bottomMargin
            // The first child always opens row 1. A child wraps only when its row already holds
            // one, so a child wider than the row gets a row of its own.
            if (linhas == 0 || (!semLimite && x > 0 && x + w > larguraMax)) {
                // Stops at the first child past maxLines, so the height covers only the shown
                // rows.
                if (linhas == maxLines) break
                linhas++
                altura += alturaLinha
                x = 0
                alturaLinha = 0
            }
            x += w
            alturaLinha = maxOf(alturaLinha, h)
            // The widest row wins: rows of 120 and 90 px give 120, before padding.
            largura = maxOf(largura, x)
        }
        altura += alturaLinha

        setMeasuredDimension(
            resolveSize(largura + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(altura + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val larguraMax = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var alturaLinha = 0
        var linhas = 0
        var escondidos = false

        for (i in 0 until childCount) {
            val filho = getChildAt(i)
            if (filho.visibility == View.GONE) continue
            val lp = filho.layoutParams as MarginLayoutParams
            val w = filho.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = filho.measuredHeight + lp.topMargin + lp.bottomMargin
            if (!escondidos && (linhas == 0 || (x > 0 && x + w > larguraMax))) {
                // From here on every later child is hidden, even one that would fit the last row.
                if (linhas == maxLines) {
                    escondidos = true
                } else {
                    linhas++
                    y += alturaLinha
                    x = 0
                    alturaLinha = 0
                }
            }
            if (escondidos) {
                // Past the last row: laid out empty so it does not show.
                filho.layout(0, 0, 0, 0)
                continue
            }
            val esquerda = paddingLeft + x + lp.leftMargin
            val topo = paddingTop + y + lp.topMargin
            filho.layout(esquerda, topo, esquerda + filho.measuredWidth, topo + filho.measuredHeight)
            x += w
            alturaLinha = maxOf(alturaLinha, h)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Children must carry margins, because onMeasure and onLayout cast to MarginLayoutParams.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
