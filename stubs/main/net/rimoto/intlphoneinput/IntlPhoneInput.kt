// Stand-in for net.rimoto.intlphoneinput.IntlPhoneInput (the IntlPhoneInput library, not served by
// any registry here): a phone field with a country list in front of it; libphonenumber reads the
// number typed for the chosen country.
package net.rimoto.intlphoneinput

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

class IntlPhoneInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val phoneUtil = PhoneNumberUtil.getInstance()

    private val countries: List<Country> = phoneUtil.supportedRegions
        .map { Country(it, phoneUtil.getCountryCodeForRegion(it)) }
        .sortedBy { it.name }

    private val countrySpinner = Spinner(context)

    private val phoneEdit = EditText(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The rows carry no flag images in this stub, unlike the library's country list.
        countrySpinner.adapter = object : ArrayAdapter<Country>(context, android.R.layout.simple_spinner_item, countries) {
            // Closed, the list shows the dial code only, so the number keeps the row's room.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply { text = "+${getItem(position)?.dialCode}" }
        }.apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // The device's country comes first selected, as the library does.
        val deviceCountry = countries.indexOfFirst { it.iso == Locale.getDefault().country }
        if (deviceCountry >= 0) {
            countrySpinner.setSelection(deviceCountry)
        }
        addView(countrySpinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        phoneEdit.inputType = InputType.TYPE_CLASS_PHONE
        addView(phoneEdit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Shows a stored number: its country is selected and the rest written in that country's
     * national form. A number without "+" is read for the country already chosen; text that is
     * not a phone number changes nothing.
     */
    fun setNumber(number: String) {
        try {
            val phone = phoneUtil.parse(number, selectedCountry?.iso)
            val index = countries.indexOfFirst { it.iso == phoneUtil.getRegionCodeForNumber(phone) }
            if (index >= 0) {
                countrySpinner.setSelection(index)
            }
            phoneEdit.setText(phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL))
        } catch (e: NumberParseException) {
        }
    }

    private val selectedCountry: Country?
        get() = countrySpinner.selectedItem as Country?

    /**
     * The typed number read for the chosen country (a number starting with "+" carries its own);
     * null when it cannot be read as a phone number.
     */
    val phoneNumber: Phonenumber.PhoneNumber?
        get() = try {
            phoneUtil.parse(phoneEdit.text.toString(), selectedCountry?.iso)
        } catch (e: NumberParseException) {
            null
        }
}
