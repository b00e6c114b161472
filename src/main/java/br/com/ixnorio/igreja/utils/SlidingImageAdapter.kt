package br.com.ixnorio.igreja.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

/**
 * One page per image URL, loaded by Glide.
 */
class SlidingImageAdapter(private val context: Context, private val imagens: List<String>) : PagerAdapter() {

    override fun getCount(): Int = imagens.size

    /**
     * The page key is the ImageView itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide with this context ties the load to that context's lifecycle.
        Glide.with(context).load(imagens[position]).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the view that instantiateItem added for this page.
        container.removeView(`object` as View)
    }
}
