package br.com.ixnorio.igreja

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360
import br.com.ixnorio.igreja.database.IgrejaDatabase
import br.com.ixnorio.igreja.database.local.LocalDB
import org.robolectric.RuntimeEnvironment
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.Metadata
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** What the tests and the start command share: the server stand-in, starting screens, waiting, reading them. */
object Robo {
    val contexto: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Starts the server stand-in; Firebase starts as its provider would on a phone (Robolectric runs no providers). */
    fun servidor(): String {
        // Retrofit hands its callbacks to the main thread on a phone (it looks for the Dalvik VM);
        // here too, so the screens' callbacks run as the main looper runs (esperar).
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        // Platform chooses its callback executor when the class is first initialised, so forcing
        // that now fixes the choice. The real name is restored even if loading fails.
        try { Class.forName("retrofit2.Platform", true, javaClass.classLoader) } finally { System.setProperty("java.vm.name", vm) }
        // A phone has one Application; each test has its own, so the view models' shared factory must not keep the first.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Room's database is a static too: each test starts from an empty one, as a fresh install does.
        IgrejaDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { (it.get(null) as IgrejaDatabase?)?.close(); it.set(null, null) }
        // Sets up LocalDB for this test's Application.
        LocalDB.init(contexto)
        // initializeApp only runs when no app exists; later tests reuse it.
        if (FirebaseApp.getApps(contexto).isEmpty()) checkNotNull(FirebaseApp.initializeApp(contexto))
        return ServidorStandIn.iniciar()
    }

    /** Maria (user 1 of the stand-in) logged in, as the login screen leaves the Prefs. */
    fun logarMaria() {
        Prefs.token = "token-maria"
        Prefs.user = Usuario360(1, "Maria Souza", "maria@igreja.example", true)
        Prefs.usuario = Usuario("Maria", "Souza", "maria@igreja.example", null, "Membro", true, senha = null, id = 1)
    }

    /**
     * Stores [token] as this device's push token, as Firebase keeps a fresh one (offline,
     * FirebaseInstanceId.getInstance().token then answers it without a sync); null removes it.
     * Firebase keeps its store in a static: a test that sets a token removes it in @After.
     */
    fun tokenPush(token: String?) {
        val iid = FirebaseInstanceId.getInstance()
        fun metodo(c: Class<*>, nome: String, vararg tipos: Class<*>) = c.getDeclaredMethod(nome, *tipos).apply { isAccessible = true }
        val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        val versao = Metadata(contexto).appVersionCode
        val subtipo = metodo(FirebaseInstanceId::class.java, "getSubtype").invoke(iid)
        val s = String::class.java
        val remetente = Metadata.getDefaultSenderId(FirebaseApp.getInstance())
        // Deletion and saving use the same subtype, sender and "*" scope, the key the token is
        // stored under.
        if (token == null) metodo(store.javaClass, "deleteToken", s, s, s).invoke(store, subtipo, remetente, "*")
        else metodo(store.javaClass, "saveToken", s, s, s, s, s).invoke(store, subtipo, remetente, "*", token, versao)
    }

    /** Runs the main looper, advancing its clock, until [condicao] holds or [ms] real milliseconds pass. */
    fun esperar(ms: Long = 10000, condicao: () -> Boolean): Boolean {
        // Real time bounds the wait, while the looper clock moves 100 ms per round. Looper time
        // therefore runs ahead: 10 s of real time covers much longer posted delays.
        val fim = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condicao()) return true
            Thread.sleep(20)
        }
        // One last idle and check, so a condition met during the final pass is still reported.
        shadowOf(Looper.getMainLooper()).idle()
        return condicao()
    }

    fun <T : Activity> abrir(classe: Class<T>, intent: Intent = Intent(contexto, classe)): ActivityController<T> =
        Robolectric.buildActivity(classe, intent).setup()

    /** Starts the activity that [intent] names (as the system would for the app's own screens). */
    @Suppress("UNCHECKED_CAST")
    fun abrir(intent: Intent): ActivityController<Activity> =
        abrir(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** Waits for [origem] to start another screen and starts it. */
    fun proximaTela(origem: Activity, ms: Long = 15000): ActivityController<Activity> {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started screen is taken once.
        check(esperar(ms) { intent = shadowOf(origem).nextStartedActivity; intent != null }) { "${origem.javaClass.simpleName} não abriu outra tela" }
        return abrir(intent!!)
    }

    /** The texts of the visible TextViews (buttons included) of [raiz], in layout order. */
    fun textos(raiz: View): List<String> {
        val lista = mutableListOf<String>()
        fun visitar(v: View) {
            // A hidden group is skipped with all its children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) lista += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) visitar(v.getChildAt(i))
        }
        visitar(raiz)
        return lista
    }

    fun textos(activity: Activity): List<String> = textos(activity.window.decorView)

    /**
     * Brings [posicao] of [lista] into view and lays the list out at once, then sends its scroll
     * listeners two more scroll events, as while a person keeps scrolling: all before the next
     * page's answer, which waits for the main looper.
     */
    fun rolarAte(lista: RecyclerView, posicao: Int) {
        lista.scrollToPosition(posicao)
        // Measures at the list's current size so the scroll takes effect without waiting for a
        // layout pass.
        lista.measure(View.MeasureSpec.makeMeasureSpec(lista.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lista.height, View.MeasureSpec.EXACTLY))
        lista.layout(lista.left, lista.top, lista.right, lista.bottom)
        val rolou = RecyclerView::class.java.getDeclaredMethod("dispatchOnScrolled", Int::class.java, Int::class.java).apply { isAccessible = true }
        // dy of 1 each time: a downward scroll of one pixel, enough for listeners that check
        // direction.
        repeat(2) { rolou.invoke(lista, 0, 1) }
    }

    /** Draws [activity] to target/<nome>.png (real pixels need @GraphicsMode(NATIVE)). */
    fun salvarPng(activity: Activity, nome: String): File {
        val raiz = activity.window.decorView
        // Before the first layout the window is 0×0; 1080×1920 is used then.
        val largura = if (raiz.width > 0) raiz.width else 1080
        val altura = if (raiz.height > 0) raiz.height else 1920
        raiz.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.EXACTLY))
        raiz.layout(0, 0, largura, altura)
        val bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888)
        raiz.draw(Canvas(bitmap))
        // Relative to the working directory of the test run.
        val arquivo = File("target/$nome.png")
        // PNG is lossless; the quality value 100 is ignored for it.
        arquivo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return arquivo
    }
}
