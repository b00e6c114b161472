package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout activity_cadastro.
 */
public final class ActivityCadastroBinding {
  private final android.widget.LinearLayout rootView;

  public final androidx.appcompat.widget.Toolbar toolbar;

  public final android.widget.ImageView foto;

  public final android.widget.Button btnFoto;

  public final com.google.android.material.textfield.TextInputEditText nome;

  public final com.google.android.material.textfield.TextInputEditText sobrenome;

  public final com.google.android.material.textfield.TextInputLayout emailLayout;

  public final com.google.android.material.textfield.TextInputEditText email;

  /**
   * The layout must declare this exact IntlPhoneInput type, or the constructor throws when it
   * assigns this field.
   */
  public final net.rimoto.intlphoneinput.IntlPhoneInput telefone;

  public final com.google.android.material.textfield.TextInputEditText nascimento;

  public final com.google.android.material.textfield.TextInputLayout senhaLayout;

  public final com.google.android.material.textfield.TextInputEditText senha;

  public final com.google.android.material.textfield.TextInputLayout confirmarSenhaLayout;

  public final com.google.android.material.textfield.TextInputEditText confirmarSenha;

  public final com.google.android.material.textfield.TextInputLayout estadoCivilLayout;

  public final com.google.android.material.textfield.TextInputEditText estadoCivil;

  public final com.google.android.material.textfield.TextInputLayout casamentoLayout;

  public final com.google.android.material.textfield.TextInputEditText casamento;

  public final com.google.android.material.textfield.TextInputLayout ocupacaoLayout;

  public final com.google.android.material.textfield.TextInputEditText ocupacao;

  public final com.google.android.material.textfield.TextInputLayout congregacaoLayout;

  public final com.google.android.material.textfield.TextInputEditText congregacao;

  public final android.widget.TextView igrejaUsuario;

  public final com.google.android.material.textfield.TextInputLayout qntFilhosLayout;

  public final com.google.android.material.textfield.TextInputEditText qntFilhos;

  public final android.widget.TextView btnAddFilhosLabel;

  public final android.widget.Button btnAddFilhos;

  public final androidx.recyclerview.widget.RecyclerView listaFilhos;

  public final android.widget.LinearLayout enderecosHolder;

  public final android.widget.LinearLayout listaEnderecos;

  public final android.widget.Button btnAddEndereco;

  public final android.widget.LinearLayout camposPersonalizados;

  public final android.widget.Button btnConfirmar;

  /**
   * Private: instances come only from inflate or bind, which always pass a LinearLayout root.
   */
  private ActivityCadastroBinding(android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null for an id the layout lacks, and nothing here checks for that, so a
    // missing view shows up only when its field is used. A view of a different type than the field
    // throws ClassCastException here, at assignment.
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.foto = rootView.findViewById(R.id.foto);
    this.btnFoto = rootView.findViewById(R.id.btnFoto);
    this.nome = rootView.findViewById(R.id.nome);
    this.sobrenome = rootView.findViewById(R.id.sobrenome);
    this.emailLayout = rootView.findViewById(R.id.emailLayout);
    this.email = rootView.findViewById(R.id.email);
    this.telefone = rootView.findViewById(R.id.telefone);
    this.nascimento = rootView.findViewById(R.id.nascimento);
    this.senhaLayout = rootView.findViewById(R.id.senhaLayout);
    this.senha = rootView.findViewById(R.id.senha);
    this.confirmarSenhaLayout = rootView.findViewById(R.id.confirmarSenhaLayout);
    this.confirmarSenha = rootView.findViewById(R.id.confirmarSenha);
    this.estadoCivilLayout = rootView.findViewById(R.id.estadoCivilLayout);
    this.estadoCivil = rootView.findViewById(R.id.estadoCivil);
    this.casamentoLayout = rootView.findViewById(R.id.casamentoLayout);
    this.casamento = rootView.findViewById(R.id.casamento);
    this.ocupacaoLayout = rootView.findViewById(R.id.ocupacaoLayout);
    this.ocupacao = rootView.findViewById(R.id.ocupacao);
    this.congregacaoLayout = rootView.findViewById(R.id.congregacaoLayout);
    this.congregacao = rootView.findViewById(R.id.congregacao);
    this.igrejaUsuario = rootView.findViewById(R.id.igrejaUsuario);
    this.qntFilhosLayout = rootView.findViewById(R.id.qntFilhosLayout);
    this.qntFilhos = rootView.findViewById(R.id.qntFilhos);
    this.btnAddFilhosLabel = rootView.findViewById(R.id.btnAddFilhosLabel);
    this.btnAddFilhos = rootView.findViewById(R.id.btnAddFilhos);
    this.listaFilhos = rootView.findViewById(R.id.listaFilhos);
    this.enderecosHolder = rootView.findViewById(R.id.enderecosHolder);
    this.listaEnderecos = rootView.findViewById(R.id.listaEnderecos);
    this.btnAddEndereco = rootView.findViewById(R.id.btnAddEndereco);
    this.camposPersonalizados = rootView.findViewById(R.id.camposPersonalizados);
    this.btnConfirmar = rootView.findViewById(R.id.btnConfirmar);
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCadastroBinding inflate(LayoutInflater inflater) {
    // With no parent, layout_* attributes on the XML root get no LayoutParams from a parent, so
    // sizes set there are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  public static ActivityCadastroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps root as the
    // layout's own view: the parent still supplies LayoutParams, and the binding never wraps the
    // parent.
    View root = inflater.inflate(R.layout.activity_cadastro, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCadastroBinding bind(View rootView) {
    // Throws ClassCastException if the given view is not a LinearLayout, for example a view from
    // another layout.
    return new ActivityCadastroBinding((android.widget.LinearLayout) rootView);
  }
}
