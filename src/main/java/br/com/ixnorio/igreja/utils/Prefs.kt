package br.com.ixnorio.igreja.utils

import android.content.Context
import android.content.SharedPreferences

import br.com.ixnorio.igreja.carteirinha.Carteirinha
import br.com.ixnorio.igreja.celula.Celula
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360
import br.com.ixnorio.igreja.igreja.IgrejaInfo

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's stored settings, kept in one SharedPreferences file. init must run first (the
 * Application does it). Objects are stored as JSON; null removes the entry.
 */
object Prefs {

    /**
     * Renaming the file loses every stored setting.
     */
    private const val NOME = "igreja_prefs"

    /**
     * Any access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Dates inside stored objects use this format. Changing it makes entries stored with the old
     * format unreadable, and they read back as null.
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(NOME, Context.MODE_PRIVATE)
    }

    /**
     * Returns null when the key is missing.
     */
    private fun getString(key: String): String? = prefs.getString(key, null)

    private fun putString(key: String, value: String?) {
        // apply writes in the background, but the new value is readable from prefs at once.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }

    private fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    private fun getInt(key: String, default: Int) = prefs.getInt(key, default)

    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    private fun <T> getObjeto(key: String, classe: Class<T>): T? =
        getString(key)?.let {
            // JSON that no longer parses reads as null; the bad entry stays stored until
            // overwritten.
            try {
                gson.fromJson(it, classe)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * A null value removes the key, so a later read gives null rather than parsing "null".
     */
    private fun putObjeto(key: String, value: Any?) = putString(key, value?.let { gson.toJson(it) })

    /**
     * Id of the chosen church; 0 means none chosen yet.
     */
    var idIgreja360: Int
        get() = getInt("idIgreja360", 0)
        set(value) = putInt("idIgreja360", value)

    var infoIgreja: IgrejaInfo?
        get() = getObjeto("infoIgreja", IgrejaInfo::class.java)
        set(value) = putObjeto("infoIgreja", value)

    /**
     * Access token of the logged-in user (sent as "Bearer <token>").
     */
    var token: String?
        get() = getString("token")
        set(value) = putString("token", value)

    /**
     * "user" and "usuario" are separate keys holding different classes.
     */
    var user: Usuario360?
        get() = getObjeto("user", Usuario360::class.java)
        set(value) = putObjeto("user", value)

    var usuario: Usuario?
        get() = getObjeto("usuario", Usuario::class.java)
        set(value) = putObjeto("usuario", value)

    /**
     * Id of the item tapped on a list, read by the screen opened next.
     */
    var onCLickID: Int
        get() = getInt("onCLickID", 0)
        set(value) = putInt("onCLickID", value)

    var igrejaMostrarVideoFundo: Boolean
        get() = getBoolean("igrejaMostrarVideoFundo", false)
        set(value) = putBoolean("igrejaMostrarVideoFundo", value)

    /**
     * Hash of the church's downloaded visual assets, per church id.
     */
    fun getIgrejaAssetsHashVersion(idIgreja: String): String? = getString("igrejaAssetsHashVersion_$idIgreja")

    /**
     * A null hash removes the entry for that church.
     */
    fun setIgrejaAssetsHashVersion(idIgreja: String, hash: String?) = putString("igrejaAssetsHashVersion_$idIgreja", hash)

    fun setIdUltimoCartaoUsado(id: Int) = putInt("idUltimoCartaoUsado", id)

    // The user's notification choices start switched on.
    var notificacaoAoVivo: Boolean
        get() = getBoolean("notificacaoAoVivo", true)
        set(value) = putBoolean("notificacaoAoVivo", value)

    var notificacaoEventos: Boolean
        get() = getBoolean("notificacaoEventos", true)
        set(value) = putBoolean("notificacaoEventos", value)

    var notificacaoNoticias: Boolean
        get() = getBoolean("notificacaoNoticias", true)
        set(value) = putBoolean("notificacaoNoticias", value)

    // Whether the push service confirmed each topic subscription.
    var primePushTopicoAll: Boolean
        get() = getBoolean("primePushTopicoAll", false)
        set(value) = putBoolean("primePushTopicoAll", value)

    var primePushTopicoEventos: Boolean
        get() = getBoolean("primePushTopicoEventos", false)
        set(value) = putBoolean("primePushTopicoEventos", value)

    var primePushTopicoNoticias: Boolean
        get() = getBoolean("primePushTopicoNoticias", false)
        set(value) = putBoolean("primePushTopicoNoticias", value)

    var primePushTopicoVideos: Boolean
        get() = getBoolean("primePushTopicoVideos", false)
        set(value) = putBoolean("primePushTopicoVideos", value)

    var primePushEmailToUnsubscribe: String?
        get() = getString("primePushEmailToUnsubscribe")
        set(value) = putString("primePushEmailToUnsubscribe", value)

    var androidDeviceUUID: String?
        get() = getString("androidDeviceUUID")
        set(value) = putString("androidDeviceUUID", value)

    var velaAcesa: Boolean
        get() = getBoolean("velaAcesa", false)
        set(value) = putBoolean("velaAcesa", value)

    /**
     * False until accepted; while false, the splash opens the welcome screen.
     */
    var aceitouTermos: Boolean
        get() = getBoolean("aceitouTermos", false)
        set(value) = putBoolean("aceitouTermos", value)

    /**
     * This app serves many churches (the church list opens first), so the church options show by
     * default.
     */
    var isIgreja360: Boolean
        get() = getBoolean("isIgreja360", true)
        set(value) = putBoolean("isIgreja360", value)

    var carteirinhaMembro: Boolean
        get() = getBoolean("carteirinhaMembro", false)
        set(value) = putBoolean("carteirinhaMembro", value)

    var carteirinha: Carteirinha?
        get() = getObjeto("carteirinha", Carteirinha::class.java)
        set(value) = putObjeto("carteirinha", value)

    /**
     * The cells loaded so far; one list in memory, not stored.
     */
    val celulas: MutableList<Celula> = mutableListOf()
}
