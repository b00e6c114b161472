/*
 * Fills an alert builder with four photo options and sends the index of the tapped option to the
 * matching activity action.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface
import br.com.ixnorio.igreja.R
import com.google.android.gms.common.util.CollectionUtils
import org.jetbrains.anko.AlertBuilder

internal class EscolherFotoDialog(private val activity: CadastroActivity): (AlertBuilder<DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<DialogInterface>) {
        // The two-argument callback receives the tapped position, so the order of this list must
        // match the when branches below. Index 3, the cancel entry, matches no branch and calls
        // nothing.
        builder.items(
            CollectionUtils.listOf(
                activity.getString(R.string.foto_opcao_camera),
                activity.getString(R.string.foto_opcao_galeria),
                activity.getString(R.string.text_btn_remover_imagem),
                activity.getString(R.string.main_info_btn_cancelar)
            )
        ) { _, item ->
            when (item) {
                0 -> {
                    activity.escolherFotoCamera()
                }
                1 -> {
                    activity.escolherFotoGaleria()
                }
                2 -> {
                    activity.removerFotoUsuario()
                }
            }
        }
    }
}
