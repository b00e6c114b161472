package br.com.ixnorio.igreja;

/**
 * Hilt generates this entry point; the component calls it to inject the application.
 */
public interface IgrejaApplication_GeneratedInjector {
   void injectIgrejaApplication(IgrejaApplication application);
}
