package br.com.ixnorio.igreja.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.dialogs.InpeaceAlertDialog
import br.com.ixnorio.igreja.utils.dialogs.InpeaceYesNoDialog

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.i18n.phonenumbers.Phonenumber

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

/**
 * Fixed pt-BR locale for upper-casing, number symbols and date patterns, so results don't depend
 * on the device's language.
 */
private val LOCALE_BR = Locale("pt", "BR")

// Toolbars

/**
 * Makes the toolbar the screen's action bar with the given title (the activity's label when null)
 * and a back arrow that closes the screen; title and arrow are white, for a toolbar on a dark
 * background.
 */
fun AppCompatActivity.initDarkToolbar(toolbar: Toolbar, title: String?) {
    configuraToolbar(this, toolbar, title)
    textoBranco(toolbar)
}

/**
 * Makes the toolbar the activity's action bar with the given title and a back arrow that closes
 * the screen; title and arrow turn white only when the toolbar's background colour is dark.
 */
fun initToolbar(activity: AppCompatActivity, toolbar: Toolbar, title: String) = configuraToolbar(activity, toolbar, title)

/**
 * A null title leaves the activity's label.
 */
private fun configuraToolbar(activity: AppCompatActivity, toolbar: Toolbar, title: String?) {
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.apply {
        if (title != null) this.title = title
        setDisplayHomeAsUpEnabled(true)
    }
    toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    val fundo = (toolbar.background as? ColorDrawable)?.color
    // Only a plain colour background is checked. A fully transparent background, or one that isn't
    // a ColorDrawable, keeps the theme's colours. Luminance below 0.5 counts as dark.
    if (fundo != null && Color.alpha(fundo) > 0 && ColorUtils.calculateLuminance(fundo) < 0.5) textoBranco(toolbar)
}

private fun textoBranco(toolbar: Toolbar) {
    toolbar.setTitleTextColor(Color.WHITE)
    // mutate() keeps the white tint from spreading to other users of the same drawable.
    toolbar.navigationIcon?.mutate()?.setTint(Color.WHITE)
}

@JvmName("initToolbarDaActivity")
fun AppCompatActivity.initToolbar(toolbar: Toolbar, title: String? = null) =
    configuraToolbar(this, toolbar, title)

// Keyboard and dialogs

/**
 * Hides the soft keyboard of the activity's window.
 */
fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view, a new View stands in. It is not attached, so it has no window token
    // for the call to act on.
    val view = activity.currentFocus ?: View(activity)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardDaActivity")
fun Activity.hideKeyboard() = hideKeyboard(this)

/**
 * One-button alert; callBack runs after OK closes it.
 */
fun AppCompatActivity.displayAlertDialog(title: String, msg: String = "", callBack: () -> Unit = {}) {
    InpeaceAlertDialog(this).show(title, msg, callBack)
}

/**
 * Yes/no alert; callback runs only on yes.
 */
fun displayYesOrNoDialog(activity: AppCompatActivity, title: String, msg: String, callback: () -> Unit) {
    InpeaceYesNoDialog(activity, activity.findViewById<ViewGroup>(android.R.id.content)).show(title, msg, callback)
}

@JvmName("displayYesOrNoDialogDaActivity")
fun AppCompatActivity.displayYesOrNoDialog(title: String, msg: String, callback: () -> Unit) =
    displayYesOrNoDialog(this, title, msg, callback)

// Days of the week: 0 = Sunday ... 6 = Saturday

/**
 * Full name of the weekday; "" for a number outside 0..6.
 */
fun mapIntToDia(dia: Int, context: Context): String = when (dia) {
    0 -> context.getString(R.string.domingo)
    1 -> context.getString(R.string.segunda)
    2 -> context.getString(R.string.terca)
    3 -> context.getString(R.string.quarta)
    4 -> context.getString(R.string.quinta)
    5 -> context.getString(R.string.sexta)
    6 -> context.getString(R.string.sabado)
    else -> ""
}

@JvmName("mapIntToDiaDoInt")
fun Int.mapIntToDia(context: Context): String = mapIntToDia(this, context)

/**
 * Short name of the weekday; "" for a number outside 0..6.
 */
fun Int.mapIntToDiaShort(context: Context): String = when (this) {
    0 -> context.getString(R.string.utils_domingo_curto)
    1 -> context.getString(R.string.utils_segunda_curto)
    2 -> context.getString(R.string.utils_terca_curto)
    3 -> context.getString(R.string.utils_quarta_curto)
    4 -> context.getString(R.string.utils_quinta_curto)
    5 -> context.getString(R.string.utils_sexta_curto)
    6 -> context.getString(R.string.utils_sabado_curto)
    else -> ""
}

// Text checks and masks

private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

/**
 * The address is trimmed before matching, so surrounding spaces still pass.
 */
fun String.isEmail(): Boolean = EMAIL.matches(trim())

/**
 * CPF check digits; the CPF may come masked ("123.456.789-09") or as bare digits.
 */
fun isValidCPF(cpf: String): Boolean {
    val digitos = cpf.filter { it.isDigit() }.map { it - '0' }
    // Eleven equal digits pass the check-digit arithmetic but are not valid CPFs, so they are
    // refused first.
    if (digitos.size != 11 || digitos.all { it == digitos[0] }) return false
    fun digito(n: Int): Int {
        // Weights run from n+1 down to 2. For 123.456.789-09 the first digit weighs digits 0..8 by
        // 10..2, giving 210. The second weighs digits 0..9 by 11..2, giving 255.
        val soma = (0 until n).sumOf { digitos[it] * (n + 1 - it) }
        val resto = soma % 11
        // A remainder of 0 or 1 gives the digit 0. So 210 % 11 = 1 gives 0, and 255 % 11 = 2 gives
        // 9: the "09" above.
        return if (resto < 2) 0 else 11 - resto
    }
    return digito(9) == digitos[9] && digito(10) == digitos[10]
}

@JvmName("isValidCPFDaString")
fun String.isValidCPF(): Boolean = isValidCPF(this)

/**
 * Card number with the digits from the 7th to the 12th hidden: "1234567890123456" gives
 * "123456XXXXXX3456".
 */
fun String.maskWithXBetween6and12(): String =
    mapIndexed { i, c -> if (i in 6 until 12) 'X' else c }.joinToString("")

/**
 * A member-card field as printed on the card: upper case, "" when missing.
 */
fun textToCarteirinha(text: String?): String = text?.trim()?.uppercase(LOCALE_BR) ?: ""

/**
 * The phone as "+<country code> <national number>", the form Usuario.getPhoneCountryCode and
 * getPhoneNumber split.
 */
fun Phonenumber.PhoneNumber.getNumeroFormatado(): String = "+$countryCode $nationalNumber"

// Prices and dates

/**
 * Price in reais, e.g. 1234.5 gives "R$ 1.234,50".
 */
fun prettyPrice(valor: Float, context: Context): String {
    // Two decimals are always shown, "." groups thousands and "," separates decimals. The rest of
    // the text comes from utils_preco.
    val formato = DecimalFormat("#,##0.00", DecimalFormatSymbols(LOCALE_BR))
    return context.getString(R.string.utils_preco, formato.format(valor.toDouble()))
}

/**
 * A missing price counts as 0.
 */
fun Float?.prettyPrice(context: Context): String = prettyPrice(this ?: 0f, context)

/**
 * How long ago the date was: now, minutes, hours, yesterday, days, or the date itself after a
 * week.
 */
fun getPrettyPastTime(date: Date, context: Context): String {
    // A date in the future gives a negative difference, which falls into "now".
    val passado = System.currentTimeMillis() - date.time
    val minutos = TimeUnit.MILLISECONDS.toMinutes(passado)
    val horas = TimeUnit.MILLISECONDS.toHours(passado)
    val dias = TimeUnit.MILLISECONDS.toDays(passado)
    return when {
        minutos < 1 -> context.getString(R.string.utils_tempo_agora)
        minutos < 60 -> context.getString(R.string.utils_tempo_minutos, minutos)
        horas < 24 -> context.getString(R.string.utils_tempo_horas, horas)
        // 24 to 48 hours of elapsed time is "yesterday", whatever the calendar day.
        dias < 2 -> context.getString(R.string.utils_tempo_ontem)
        dias < 7 -> context.getString(R.string.utils_tempo_dias, dias)
        else -> getDateWithoutTimeFromDate(date)
    }
}

fun getDateWithoutTimeFromDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", LOCALE_BR).format(date)

/**
 * The time of day, in the device's 24 or 12 hour form.
 */
fun getHoraFromDate(date: Date, context: Context): String {
    // The 12/24 hour choice follows the device setting, not the locale.
    val formato = if (android.text.format.DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
    return SimpleDateFormat(formato, LOCALE_BR).format(date)
}

/**
 * Tried in order, longest first. parse reads from the start and ignores trailing text, so
 * "yyyy-MM-dd" first would accept a full timestamp and drop its time.
 */
private val FORMATOS_API = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

/**
 * A date from the API ("yyyy-MM-dd'T'HH:mm:ss") as "dd/MM/yyyy às HH:mm"; text in another form
 * is returned as it came.
 */
fun formataDataDisponibilidade(data: String?, context: Context): String {
    if (data == null) return ""
    for (formato in FORMATOS_API) {
        val date = try {
            SimpleDateFormat(formato, LOCALE_BR).parse(data)
        } catch (e: ParseException) {
            null
        } ?: continue
        return context.getString(R.string.utils_data_hora, getDateWithoutTimeFromDate(date), getHoraFromDate(date, context))
    }
    return data
}

// Server error messages

/**
 * The message of an error body: {"error": {"message": …}}, {"message": …} or a JSON string;
 * null when there is none.
 */
private fun mensagemDoCorpo(body: String?): String? {
    // An empty or blank body carries no message.
    if (body.isNullOrBlank()) return null
    return try {
        val json = JsonParser().parse(body)
        when {
            // A bare JSON string is the message itself.
            json.isJsonPrimitive -> json.asString
            json.isJsonObject -> {
                val objeto: JsonObject = json.asJsonObject
                val erro = objeto.get("error")
                // Without an "error" object, "message" is read at the top level. A string "error"
                // is the fallback when there is no "message".
                val origem = if (erro != null && erro.isJsonObject) erro.asJsonObject else objeto
                origem.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                    ?: erro?.takeIf { it.isJsonPrimitive }?.asString
            }
            else -> null
        }
    } catch (e: Exception) {
        // When parsing throws, the raw body is returned as the message.
        body
    }
}

private fun corpoDoErro(e: HttpException): String? = try {
    // The error body is a one-shot stream in OkHttp: a second read on the same response fails, and
    // any failure here gives null.
    e.response()?.errorBody()?.string()
} catch (ex: Exception) {
    null
}

fun HttpException.fetchMessage(): String? = mensagemDoCorpo(corpoDoErro(this))

/**
 * The error message in a response body that is not the expected answer.
 */
fun fetchErrorMessage(body: String): String? = mensagemDoCorpo(body)

fun fetchErrorMessage(e: HttpException): String? = mensagemDoCorpo(corpoDoErro(e))

@JvmName("fetchErrorMessageDaException")
fun HttpException.fetchErrorMessage(): String? = fetchErrorMessage(this)

// Push topics

/**
 * The push topic of the chosen church, e.g. "noticias" gives "igreja_504_noticias".
 */
fun getSubscribeTopicName(topic: String): String = "igreja_${Prefs.idIgreja360}_$topic"

@JvmName("getSubscribeTopicNameDaString")
fun String.getSubscribeTopicName(): String = getSubscribeTopicName(this)
