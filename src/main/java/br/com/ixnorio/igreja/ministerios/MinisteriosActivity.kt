/*
 * Shows the church's ministries as a vertical list, fetched once when the screen is created.
 * onCreate sets the layout and a dark toolbar titled from the "titulo" intent extra, then calls
 * initMinisterios. That method holds the screen with a non-cancelable progress dialog until the
 * view model's callback answers with a list, an empty list or null.
 */
package br.com.ixnorio.igreja.ministerios

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_ministerios.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class MinisteriosActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ministerios)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        initMinisterios()

    }

    fun initMinisterios(){
        val dialog = indeterminateProgressDialog(getString(R.string.ministerios_carregando)){
            setCancelable(false)
        }

        // The dialog is dismissed first so it closes whichever branch follows. Null means the
        // request failed or had no body, and msgFail is then shown with the text from its layout.
        ministeriosViewModel.getMinisterios(this) {
            dialog.dismiss()
            if (it != null){
                if (it.isNotEmpty()){
                    recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    recycler.adapter = MinisteriosAdapter(this, it) {
                        // The chosen id reaches MinisterioActivity through Prefs.onCLickID rather
                        // than an intent extra, so it has to be stored before the activity starts.
                        Prefs.onCLickID = it
                        startActivity<MinisterioActivity>()
                    }
                } else {
                    msgFail.text = getString(R.string.ministerios_empty)
                    msgFail.visibility = View.VISIBLE
                }
            } else
                msgFail.visibility = View.VISIBLE
        }
    }

}
