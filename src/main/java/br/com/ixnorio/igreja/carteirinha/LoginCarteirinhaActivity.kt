/*
 * Collects a matricula and CPF and checks both locally. It then looks up the card by matricula and
 * opens CarteirinhaActivity only when the returned card's CPF matches the one typed. A matching
 * card is saved before that activity starts, and this screen then finishes.
 */
package br.com.ixnorio.igreja.carteirinha

import android.os.Bundle
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.isValidCPF
import kotlinx.android.synthetic.main.activity_login_carteirinha.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginCarteirinhaActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_carteirinha)
        initDarkToolbar(toolbar, getString(R.string.carteirinha_titulo))
        initMasks()
        btnConfirmar.setOnClickListener {
            val matricula = matricula.text.toString()
            // The CPF field is masked while typing, so the unmasked text is what both the
            // validation and the later comparison use.
            val cpf = Mask.unmask(cpf.text.toString())

            btnConfirmarClicked(matricula, cpf)
        }
    }

    private fun initMasks() {
        val cpfMask = "###.###.###-##"
        cpf.addTextChangedListener(Mask(cpfMask, cpf))
    }

    private fun btnConfirmarClicked(matricula: String, cpf: String) {
        // The checks run in order, so an empty matricula is reported before the CPF is validated.
        // No request is made unless both checks pass.
        when {
            matricula.isEmpty() -> toast(R.string.carteirinha_matricula_empty)
            !isValidCPF(cpf) -> toast(R.string.carteirinha_cpf_empty)
            else -> {
                val dialog = indeterminateProgressDialog(message = R.string.cartetirinha_loading)
                carteirinhaViewModel.getCarteirinha(matricula) { carteirinha ->
                    dialog.dismiss()
                    info("carteirinha $carteirinha")
                    if (carteirinha != null) {
                        // The server's CPF is unmasked too before comparing, so a formatted stored
                        // value still matches the typed one. A missing or empty CPF always fails.
                        if (carteirinha.cpf.isNullOrEmpty() || Mask.unmask(carteirinha.cpf) != cpf) {
                            toast(R.string.carteirinha_cpf_error)
                            return@getCarteirinha
                        }

                        carteirinhaViewModel.salvarCarteirinha(carteirinha)
                        startActivity<CarteirinhaActivity>("carteirinha" to carteirinha)
                        finish()

                    } else {
                        toast(R.string.carteirinha_error)
                    }
                }
            }
        }
    }
}
