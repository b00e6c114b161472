/*
 * Turns each response emitted by the view model's triggers flow into a call on CadastroActivity,
 * so this one function dispatches between the view model and the screen. Because it is a suspend
 * extension, it must be started from a coroutine. It stays suspended for as long as the flow keeps
 * emitting, and it handles the events one at a time, in the order they arrive.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.widget.Toast
import kotlinx.coroutines.flow.collect

/**
 * Handles the respones collected from the view model by the
 * CadastroActivity.
 *
 * **/
suspend fun CadastroActivity.handleViewModelEvents() {
    // Collect the responses.
    viewModel.triggers.collect() {
        // Each branch forwards the response's payload, if it has one, to the matching
        // CadastroActivity method.
        when (it) {
            // If we've got the dynamic fields.
            is CadastroViewModel.CadastroVMResponse.OnRequestDynamicFieldSuccess -> atualizaCampos(it.field)

            is CadastroViewModel.CadastroVMResponse.OnRequestInfoCadastroSucess -> {
                // Delegate to the related functions.
                configuraSpinnerQtdeFilhos()
                // Runs only after configuraSpinnerQtdeFilhos, on the same info-success event.
                setIgrejaUsuario()
            }

            is CadastroViewModel.CadastroVMResponse.OnRequestInfoError -> {
                // Notify the error.
                Toast.makeText(this, "erro ao buscar informacoes do usuario", Toast.LENGTH_SHORT)
                    .show()
                // Finish the activity.
                finish()
            }

            is CadastroViewModel.CadastroVMResponse.OnCadastroSucesso -> {
                // Handle the sucess.
                handleCadastroSucesso(it.usuario)
            }


            is CadastroViewModel.CadastroVMResponse.OnCadastroErro -> {
                // Shows the register error.
                showCadastroErrorDialog(it.msgError)
            }

            is CadastroViewModel.CadastroVMResponse.OnUpdateUsarioSucess -> {
                onUpdateUsuarioSucess()
            }
            is CadastroViewModel.CadastroVMResponse.OnUpdateUsuarioError -> {
                onUpdateUsuarioError(it.msgError)
            }
            is CadastroViewModel.CadastroVMResponse.OnDeletarEnderecoError -> {
                // A failed address deletion reuses the update-error path with an empty message, so
                // no error text from the response is passed on.
                onUpdateUsuarioError("")
            }
            is CadastroViewModel.CadastroVMResponse.OnSucessDeletarEnderecoOuCrianca -> {
                // Closes the dialog carried by the response itself, for both address and child
                // deletions.
                it.dialog.dismiss()
            }


            is CadastroViewModel.CadastroVMResponse.OnGetCongregacoesSucess -> {
                // Handle the received congregations.
                onCongregacaoSucess(it.congregacoes)
            }


            is CadastroViewModel.CadastroVMResponse.OnGetEstadoCivilSucess -> {
                // Configura the estado civil spinner
                configuraEstadoCivilSpinner(it.estadoCivilOpcoes)
            }

            is CadastroViewModel.CadastroVMResponse.OnGetOcupacoesSucess -> {
                // Configures the occupation spinner
                configuraOcupacaoSpinner(it.ocupacoes)
            }

            is CadastroViewModel.CadastroVMResponse.OnDeletaFotoSucesso -> {
                onDeletaFotoSucess()
            }

            is CadastroViewModel.CadastroVMResponse.OnDeletaFotoError-> {
                // A failed photo deletion also reuses the update-error handler with an empty
                // message.
                onUpdateUsuarioError("")
            }


        }
    }
}
