package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import br.com.ixnorio.igreja.R;

/** View binding of layout item_oracao. */
public final class ItemOracaoBinding implements ViewBinding {

    /**
     * The root is held as a plain View, so any root type in the layout is accepted without a cast.
     */
    private final View rootView;
    /**
     * Fields typed as View accept any widget type in the layout; the TextView and ImageView fields
     * throw ClassCastException on a mismatch.
     */
    public final View content;
    public final TextView motivoOracao;
    public final TextView oracao;
    public final TextView nome;
    public final ImageView imagem;
    public final View divider;
    public final View layoutBtns;
    public final ImageView imagemCurtida;
    public final TextView pessoasOrando;
    public final TextView textOrando;
    public final View envieMensagem;
    public final View btnOpcoes;

    /**
     * A missing id leaves its field null, unchecked.
     */
    private ItemOracaoBinding(View rootView) {
        this.rootView = rootView;
        this.content = rootView.findViewById(R.id.content);
        this.motivoOracao = rootView.findViewById(R.id.motivoOracao);
        this.oracao = rootView.findViewById(R.id.oracao);
        this.nome = rootView.findViewById(R.id.nome);
        this.imagem = rootView.findViewById(R.id.imagem);
        this.divider = rootView.findViewById(R.id.divider);
        this.layoutBtns = rootView.findViewById(R.id.layoutBtns);
        this.imagemCurtida = rootView.findViewById(R.id.imagemCurtida);
        this.pessoasOrando = rootView.findViewById(R.id.pessoasOrando);
        this.textOrando = rootView.findViewById(R.id.textOrando);
        this.envieMensagem = rootView.findViewById(R.id.envieMensagem);
        this.btnOpcoes = rootView.findViewById(R.id.btnOpcoes);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument inflate and no bind(View), so callers always pass a parent and a
     * flag. A true flag with a null parent throws NullPointerException.
     */
    public static ItemOracaoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_oracao, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built from the inflated root, never from the parent.
        return new ItemOracaoBinding(root);
    }
}
