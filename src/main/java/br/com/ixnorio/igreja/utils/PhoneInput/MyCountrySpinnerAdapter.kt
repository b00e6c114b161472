/*
 * Drives a spinner of Country items: the closed spinner shows only a padded flag image, while each
 * dropdown row inflates item_country with flag, name and dial code. Both views get their flag from
 * getFlagResource, which looks the drawable up by name on every bind. Dropdown rows keep their
 * child views in a ViewHolder stored in the row's tag, so recycled rows skip the lookups.
 */
package br.com.ixnorio.igreja.utils.PhoneInput

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import br.com.ixnorio.igreja.R
import net.rimoto.intlphoneinput.Country
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip

class MyCountrySpinnerAdapter (context: Context) : ArrayAdapter<Country>(context, 0), AnkoLogger  {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView: View
        val holder: ViewHolder
        val country = getItem(position)

        if (convertView == null) {
            // Inflating with a null parent drops the layout_* attributes of the item_country root.
            itemView = mLayoutInflater.inflate(R.layout.item_country, null)
            holder = ViewHolder()
            holder.mImageView = itemView.findViewById<View>(R.id.countryImage) as ImageView
            holder.mNameView = itemView.findViewById<View>(R.id.countryName) as TextView
            holder.mDialCode = itemView.findViewById<View>(R.id.countryCode) as TextView
            // The tag is what lets a recycled convertView give back its holder in the else branch.
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = itemView.tag as ViewHolder
        }

        // The !! throws if getItem returns null for this position.
        holder.mImageView?.setImageResource(getFlagResource(country!!))
        holder.mNameView?.text = country?.name
        // A dialCode of "55" is shown as "+55".
        holder.mDialCode?.text = "+%s".format(country?.dialCode)

        return itemView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = getItem(position)
        var imageView: ImageView
        if (convertView == null) {
            imageView = ImageView(context)
            // dip turns 30 dp into pixels for the screen density, so the flag is square at any
            // density.
            val size = context.dip(30)
            imageView.layoutParams = ViewGroup.LayoutParams(size, size)
            val p = context.dip(5)
            imageView.setPadding(p, p, p, p)
        } else {
            // This cast holds only because convertView comes from this method, which always
            // returns an ImageView.
            imageView = convertView as ImageView
        }

        imageView.setImageResource(getFlagResource(country!!))

        return imageView
    }

    // Flags are drawables named "country_<iso in lower case>"
    private fun getFlagResource(country: Country): Int {
        val resources = context.resources
        // getIdentifier returns 0 when no drawable has that name.
        return resources.getIdentifier("country_" + country.iso.lowercase(), "drawable", context.packageName)
    }

    private class ViewHolder {
        var mImageView: ImageView? = null
        var mNameView: TextView? = null
        var mDialCode: TextView? = null
    }
}
