/*
 * Lists the stored plans and lets the user add, edit or delete them. initPlanos observes
 * planosViewModel.planos, and each emission either shows the empty layout or rebuilds the
 * RecyclerView through setAdapter. Tapping a row's options button opens a bottom sheet. From the
 * sheet the user can delete the plan through planosViewModel or edit it in NovoPlanoDialog, which
 * is given that plan. The define button opens the same dialog with no plan, for creating one.
 */
package br.com.ixnorio.igreja.plano

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.info

class PlanoOracaoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plano_oracao)

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The title comes from the "titulo" intent extra, which is null if the caller did not set
        // it.
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        initPlanos()

        findViewById<Button>(R.id.btnDefinir).setOnClickListener {
            NovoPlanoDialog(this).show()
        }

    }

    private fun initPlanos() {
        // The observer is tied to this activity's lifecycle and runs again for every new list the
        // LiveData emits.
        planosViewModel.planos.observe(this, Observer { planos ->
            if(planos.isNullOrEmpty()) {
                findViewById<NestedScrollView>(R.id.layoutPlanos).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            } else {
                findViewById<NestedScrollView>(R.id.layoutPlanos).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE

                setAdapter(planos)
            }
        })
    }

    private fun setAdapter(planos: List<Plano>) {
        // Each emission installs a new layout manager and a new adapter, because PlanosAdapter
        // holds a fixed list.
        findViewById<RecyclerView>(R.id.recyclerPlanos).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerPlanos).adapter = PlanosAdapter(this, planos) {
            opcoesClicked(it)
            info { "opcoes clicked $it" }
        }
    }

    /**
     * The chosen plan is captured by all three button handlers, so each action works on the row
     * that was tapped.
     */
    private fun opcoesClicked(plano: Plano) {
        val bottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_opcoes_plano, null)
        view.findViewById<Button>(R.id.btnCancelar).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        view.findViewById<Button>(R.id.btnExcluir).setOnClickListener {
            // Cancels the plan's alarms and deletes it in the ViewModel.
            planosViewModel.removePlano(plano)
            bottomSheetDialog.dismiss()
        }
        view.findViewById<Button>(R.id.btnEditar).setOnClickListener {
            // Passing the plan opens the dialog in edit mode, and the sheet is closed behind it.
            NovoPlanoDialog(this, plano).show()
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }
}
