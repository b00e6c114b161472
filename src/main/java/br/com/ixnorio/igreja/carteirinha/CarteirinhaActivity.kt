/*
 * Shows a card that arrives as an Intent extra. onCreate sets up the layout and toolbar, then
 * reads the extra. If it is present, every text field and the photo are filled in; if not, an
 * error is shown and the screen closes. The launching screen must put the card under the key
 * "carteirinha", as LoginCarteirinhaActivity does.
 */
package br.com.ixnorio.igreja.carteirinha

import android.os.Bundle
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.textToCarteirinha
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_carteirinha.*
import org.jetbrains.anko.toast

class CarteirinhaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carteirinha)
        initDarkToolbar(toolbar, getString(R.string.carteirinha_titulo))
        getCarteirinhaExtra()
    }

    private fun getCarteirinhaExtra() {
        if (intent.hasExtra("carteirinha")) {
            // The cast assumes the extra is a Carteirinha; any other Serializable stored under
            // this key would throw ClassCastException here.
            val carteirinha = intent.getSerializableExtra("carteirinha") as Carteirinha
            setInfoCarteirinha(carteirinha)
        } else {
            // Without the extra there is nothing to show, so the activity finishes rather than
            // showing an empty card.
            toast(R.string.carteirinha_error)
            finish()
        }
    }

    private fun setInfoCarteirinha(carteirinha: Carteirinha) {
        nome.text = textToCarteirinha(carteirinha.nome)
        matricula.text = textToCarteirinha(carteirinha.matricula)
        cargo.text = textToCarteirinha(carteirinha.cargo)
        dataBatismo.text = textToCarteirinha(carteirinha.dataBatismo)
        identidade.text = textToCarteirinha(carteirinha.identidade)
        cpf.text = textToCarteirinha(carteirinha.cpf)
        nomeMae.text = textToCarteirinha(carteirinha.nomeMae)
        nomePai.text = textToCarteirinha(carteirinha.nomePai)
        congregacao.text = textToCarteirinha(carteirinha.congregacao)
        validade.text = textToCarteirinha(carteirinha.dataValidade)

        // The photo is center-cropped into the view, and the profile icon is shown until the load
        // finishes.
        Glide.with(this)
                .load(carteirinha.urlFoto)
                .apply(RequestOptions.bitmapTransform(CenterCrop()))
                .placeholder(R.drawable.ic_perfil)
                .into(foto)

    }


}
