/*
 * Presents a bottom sheet for confirming a Cliente: it shows name, address, distance and a static
 * map image. Each of its two buttons reports the choice, with the same Cliente, to the host and
 * then dismisses. The host context must implement BottomSheetListener; onAttach stores it as
 * mListener, which the button handlers call.
 */
package br.com.ixnorio.igreja.conta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.servidor

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ConfirmarIgrejaBottomSheet() : BottomSheetDialogFragment() {

    // The system recreates the sheet through the no-argument constructor; the church is kept in
    // the arguments, which it restores.
    constructor(cliente: Cliente) : this() {
        arguments = Bundle().apply { putSerializable("cliente", cliente) }
    }

    /**
     * Read from the arguments on every access; requireArguments throws when the sheet was created
     * without them.
     */
    val cliente: Cliente get() = requireArguments().getSerializable("cliente") as Cliente

    private var mListener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onButtonClicked(confirmado: Boolean, cliente: Cliente)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.bottomsheet_confirma_igreja, container, false)
        v.findViewById<Button>(R.id.botaoConfirmar).setOnClickListener {
            // The host hears true before the sheet is dismissed.
            mListener!!.onButtonClicked(true, cliente)
            dismiss()
        }

        // The marker and the map image show only when both coordinates are non-null; the URL below
        // is built and loaded either way.
        v.findViewById<ImageView>(R.id.ic_marca_localizacao).visibility =
            if (cliente.longitude != null && cliente.latitude != null) View.VISIBLE else View.GONE

        v.findViewById<ImageView>(R.id.imagemLocalizacao).visibility =
            if (cliente.longitude != null && cliente.latitude != null) View.VISIBLE else View.GONE

        val absoluteURL = StringBuilder()
        // For latitude -23.5 and longitude -46.6 the center part reads center=-23.5,-46.6,
        // followed by fixed zoom, size and key parameters.
        absoluteURL.append("https://maps.google.com/maps/api/staticmap?center=")
        absoluteURL.append(cliente.latitude)
        absoluteURL.append(",")
        absoluteURL.append(cliente.longitude)
        absoluteURL.append("&zoom=15&size=300x300&sensor=false&key=YOUR_MAPS_API_KEY")

        // Glide.with(this) ties the image request to this fragment's lifecycle; the built URL
        // first passes through servidor.
        Glide.with(this)
            .load(
                servidor(absoluteURL.toString())
            )
            .into(v.findViewById<ImageView>(R.id.imagemLocalizacao))
        v.findViewById<TextView>(R.id.nomeIgreja).text = cliente.nome
        v.findViewById<TextView>(R.id.distanciaIgreja).text =
            "${cliente.distanciaKmCalculada} km"

        // The text set just above is replaced here, by getLocalizacaoText() when there is a distance,
        // and hidden otherwise.
        if (cliente.distanciaKmCalculada == null) {
            v.findViewById<TextView>(R.id.distanciaIgreja).visibility = View.GONE
            v.findViewById<ImageView>(R.id.imageView3).visibility = View.GONE
        } else {
            v.findViewById<TextView>(R.id.distanciaIgreja).text = cliente.getLocalizacaoText()
        }

        v.findViewById<TextView>(R.id.enderecoIgreja).text = cliente.endereco

        v.findViewById<Button>(R.id.botaoVoltar).setOnClickListener {
            // The back button reports false with the same Cliente, then dismisses.
            mListener!!.onButtonClicked(false, cliente)
            dismiss()
        }

        return v
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the context, before any button can be pressed.
            context as BottomSheetListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement BottomSheetListener")
        }

    }
}
