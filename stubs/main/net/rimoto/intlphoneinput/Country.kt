// Stand-in for net.rimoto.intlphoneinput.Country (the IntlPhoneInput library, not served by any
// registry here): a country's ISO code, its calling code and its name in the device's language.
package net.rimoto.intlphoneinput

import java.util.Locale

class Country(val iso: String, val dialCode: Int) {

    val name: String
        get() = Locale("", iso).displayCountry

    /**
     * The text the phone input's open country list shows.
     */
    override fun toString(): String = "$name (+$dialCode)"
}
