package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout activity_lista_igrejas.
 */
public final class ActivityListaIgrejasBinding {
  private final LinearLayout rootView;

  public final Toolbar toolbar;

  public final LinearLayout layoutAtencaoTrocaIgrejaUsuario;

  public final EditText listaIgrejasEditText;

  public final LinearLayout listaIgrejasLocalizacaoHolder;

  public final TextView listaIgrejasLocalizacaoCard;

  public final TextView listaIgrejasPorLocalizacaoLabel;

  public final RecyclerView listaIgrejasRecyclerview;

  /**
   * Unlike the bindings that look views up in their constructor, this one receives views already
   * found in bind and only stores them.
   */
  private ActivityListaIgrejasBinding(LinearLayout rootView, Toolbar toolbar,
      LinearLayout layoutAtencaoTrocaIgrejaUsuario, EditText listaIgrejasEditText,
      LinearLayout listaIgrejasLocalizacaoHolder, TextView listaIgrejasLocalizacaoCard,
      TextView listaIgrejasPorLocalizacaoLabel, RecyclerView listaIgrejasRecyclerview) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.layoutAtencaoTrocaIgrejaUsuario = layoutAtencaoTrocaIgrejaUsuario;
    this.listaIgrejasEditText = listaIgrejasEditText;
    this.listaIgrejasLocalizacaoHolder = listaIgrejasLocalizacaoHolder;
    this.listaIgrejasLocalizacaoCard = listaIgrejasLocalizacaoCard;
    this.listaIgrejasPorLocalizacaoLabel = listaIgrejasPorLocalizacaoLabel;
    this.listaIgrejasRecyclerview = listaIgrejasRecyclerview;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityListaIgrejasBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityListaIgrejasBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies LayoutParams here; it gets the view only when attachToParent is
    // true, and then it must not be null.
    View root = inflater.inflate(R.layout.activity_lista_igrejas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityListaIgrejasBinding bind(View rootView) {
    // Each explicit cast throws ClassCastException when the layout declares another view type; an
    // id missing from the layout passes through as a null field instead.
    return new ActivityListaIgrejasBinding((LinearLayout) rootView,
        (Toolbar) rootView.findViewById(R.id.toolbar),
        (LinearLayout) rootView.findViewById(R.id.layout_atencao_troca_igreja_usuario),
        (EditText) rootView.findViewById(R.id.lista_igrejas_edit_text),
        (LinearLayout) rootView.findViewById(R.id.lista_igrejas_localizacao_holder),
        (TextView) rootView.findViewById(R.id.lista_igrejas_localizacao_card),
        (TextView) rootView.findViewById(R.id.lista_igrejas_por_localizacao_label),
        (RecyclerView) rootView.findViewById(R.id.lista_igrejas_recyclerview));
  }
}
