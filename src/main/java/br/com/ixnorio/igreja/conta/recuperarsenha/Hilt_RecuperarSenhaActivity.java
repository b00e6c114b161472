package br.com.ixnorio.igreja.conta.recuperarsenha;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import br.com.ixnorio.igreja.utils.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection runs when the context becomes available, so injected fields are set before the
 * subclass uses them.
 */
public abstract class Hilt_RecuperarSenhaActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_RecuperarSenhaActivity() {
    // Registered in the constructor so the listener is in place before the activity is attached.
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
    // The flag is set before injecting, so later calls to inject() do nothing.
    if (!injected) {
      injected = true;
      ((RecuperarSenhaActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent())
          .injectRecuperarSenhaActivity(UnsafeCasts.<RecuperarSenhaActivity>unsafeCast(this));
    }
  }
}
