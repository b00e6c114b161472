package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import br.com.ixnorio.igreja.R;

/** View binding of layout titulo_oracao. */
public final class TituloOracaoBinding implements ViewBinding {

    private final View rootView;
    public final TextView textTitulo;

    /**
     * The root may be of any View type; textTitulo is null if the id is missing and throws on
     * assignment if the view is not a TextView.
     */
    private TituloOracaoBinding(View rootView) {
        this.rootView = rootView;
        this.textTitulo = rootView.findViewById(R.id.textTitulo);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument inflate exists, and attachToParent true requires a non-null parent.
     */
    public static TituloOracaoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.titulo_oracao, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TituloOracaoBinding(root);
    }
}
