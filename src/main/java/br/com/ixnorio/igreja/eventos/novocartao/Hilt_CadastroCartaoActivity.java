package br.com.ixnorio.igreja.eventos.novocartao;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import br.com.ixnorio.igreja.utils.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects the subclass once, when the activity first gets a context.
 */
public abstract class Hilt_CadastroCartaoActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_CadastroCartaoActivity() {
    // Added during construction so injection runs before onCreate work reads injected fields.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag keeps injection from running more than once per instance.
    if (!injected) {
      injected = true;
      ((CadastroCartaoActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectCadastroCartaoActivity((CadastroCartaoActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
