/*
 * Lists an organization's churches in a searchable list and lets the user pick one, confirmed
 * through a bottom sheet or a dialog before the view model saves it. With the TROCA_IGREJA_INTENT
 * flag the screen works in change-church mode, with its own adapter and a warning banner. onCreate
 * asks the view model for the churches and then watches its list, its loading flag and its one-off
 * events. Typed text goes to the view model as a query. While a location permission is held, each
 * resume reads the last location and registers the view model's location callback, so the list can
 * be reloaded by distance; onPause unregisters it.
 */
package br.com.ixnorio.igreja.listaigrejas

import android.Manifest.permission
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.BemVindoActivity
import br.com.ixnorio.igreja.conta.Cliente
import br.com.ixnorio.igreja.conta.ConfirmarIgrejaBottomSheet
import br.com.ixnorio.igreja.conta.ConfirmarIgrejaBottomSheet.BottomSheetListener
import br.com.ixnorio.igreja.databinding.ActivityListaIgrejasBinding
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasAdapter.IgrejaOnClickListener
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasViewModel.ListaIgrejaEvents.*
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.displayAlertDialog
import br.com.ixnorio.igreja.utils.initToolbar
import br.com.ixnorio.igreja.utils.dialogs.trocaigrejausuario.TrocaIgrejaUsuarioAdapter
import br.com.ixnorio.igreja.utils.dialogs.trocaigrejausuario.TrocaIgrejaUsuarioConfirmDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

@AndroidEntryPoint(AppCompatActivity::class)
class ListaIgrejasActivity : Hilt_ListaIgrejasActivity(),
  IgrejaOnClickListener, TrocaIgrejaUsuarioAdapter.OnIgrejSelecionada, BottomSheetListener {

  companion object {
    /**
     * Matched in onRequestPermissionsResult to tell this screen's location request apart from
     * others.
     */
    const val LOCATION_REQUEST_CODE = 300
    /**
     * Boolean extra; true switches the screen to change-church mode.
     */
    const val TROCA_IGREJA_INTENT = "TROCA_IGREJA_INTENT"
  }

  /**
   * Keeps the last progress dialog shown, so that a later false from the loading flag can dismiss
   * it.
   */
  private var loadingDialog: AlertDialog? = null
  private val viewModel by viewModels<ListaIgrejasViewModel>()
  /**
   * Read once in onCreate and used to pick both the adapter and whether the warning banner shows.
   */
  private var openForTrocaIgrejaUsuario = false
  /**
   * Created on first use by initializeFusedLocationCliente, which every location path calls first.
   */
  private lateinit var fusedLocationClient: FusedLocationProviderClient
  /**
   * Set only while registered for updates with the fused client; null otherwise.
   */
  private var locationCallback: LocationCallback? = null
  private lateinit var binding: ActivityListaIgrejasBinding
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityListaIgrejasBinding.inflate(layoutInflater)
    setContentView(binding.root)
    initToolbar(binding.toolbar, getString(R.string.text_select_church))
    openForTrocaIgrejaUsuario =
      intent.getBooleanExtra(TROCA_IGREJA_INTENT, false)
    
    binding.listaIgrejasRecyclerview.apply {
      layoutManager = LinearLayoutManager(this@ListaIgrejasActivity)
      setHasFixedSize(true)
      // The adapter is chosen once, and the list observer below dispatches on its runtime type.
      adapter = if (openForTrocaIgrejaUsuario) {
        TrocaIgrejaUsuarioAdapter(this@ListaIgrejasActivity)
      } else {
        ListaIgrejasAdapter(this@ListaIgrejasActivity)
      }
    }
    
    binding.layoutAtencaoTrocaIgrejaUsuario.isVisible = openForTrocaIgrejaUsuario
    
    // First load; the retry of RequestListaIgrejasError calls it again.
    viewModel.getIgrejasFromOrganizacao()
  
    viewModel.igrejasList.observe(this) { list ->
      when (val adapter = binding.listaIgrejasRecyclerview.adapter) {
        is ListaIgrejasAdapter -> adapter.submitList(list) {
          // Runs after the diff is applied, so a filtered or re-sorted list is shown from its
          // first item.
          binding.listaIgrejasRecyclerview.scrollToPosition(0)
        }
        is TrocaIgrejaUsuarioAdapter -> adapter.submitList(list) {
          binding.listaIgrejasRecyclerview.scrollToPosition(0)
        }
      }
    }
    viewModel.loading.observe(this) { isLoading -> loadingDialogObserver(isLoading) }
  
    // Collection is suspended while the activity is below STARTED, so dialogs and navigation only
    // happen while it is visible.
    lifecycleScope.launchWhenStarted {
      viewModel.triggers.collect { events ->
        when (events) {
          is OnGetIgrejasSucess -> updateListaState()
          is OnGetIgrejasByLocationSucess -> updateListaState()
          is IgrejaAtualzidaComSucesso -> onIgrejaAtualizadaComSucesso()
          is RequestListaIgrejasError -> {
            displayErrorDialog(getString(R.string.text_search_churchs_from_org_error)) {
              viewModel.getIgrejasFromOrganizacao()
            }
          }
          is RequestIgrejaDataError -> {
            displayErrorDialog(getString(R.string.text_church_no_data_found))
          }
          is OnTrocaIgrejaUsuarioSucess -> finish()
          is OnTrocaIgrejaUsuarioErro ->
            displayAlertDialog(getString(R.string.generic_request_error_msg))
        }
      }
    }
    
    binding.listaIgrejasEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }
  
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        viewModel.onQueryTextChanged(s.toString())
      }
    })
    
    // Only shows the permission card; when permission is already held, location starts from
    // onResume.
    checkLocationPermission()
  }
  
  override fun onResume() {
    super.onResume()
    // Runs on every resume, so each return to the screen asks for the last location again and
    // registers the view model's callback again; onPause removes it.
    initLocationRequestServices()
  }
  
  override fun onPause() {
    super.onPause()
    // Unregistering while paused stops updates in the background, and clearing the field lets the
    // next resume register afresh.
    locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
    locationCallback = null
  }
  
  
  // The location label is shown only when some church has a computed distance
  private fun updateListaState() {
    // A null list counts as no distances, so the label is hidden.
    binding.listaIgrejasPorLocalizacaoLabel.isVisible =
      viewModel.igrejasList.value?.any { it.distanciaKmCalculada != null } ?: false
  }
  
  private fun checkLocationPermission() {
    if (!appHasLocationPermission()) {
      binding.listaIgrejasLocalizacaoHolder.isVisible = true
      binding.listaIgrejasLocalizacaoCard.setOnClickListener {
        requestPermission()
      }
    }
  
  }
  
  private fun appHasLocationPermission(): Boolean {
    val fineLocation = ContextCompat.checkSelfPermission(this,
      permission.ACCESS_FINE_LOCATION)
    val coarseLocation = ContextCompat.checkSelfPermission(this,
      permission.ACCESS_COARSE_LOCATION)
    
    // Holding either permission is enough, since a coarse-only grant still gives a usable
    // location.
    return fineLocation == PackageManager.PERMISSION_GRANTED
      || coarseLocation == PackageManager.PERMISSION_GRANTED
  }
  
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // The request must cover both permissions, and at least one must be granted. For example,
    // grantResults [DENIED, GRANTED] passes and starts location; if both are denied, the card
    // stays so the user can tap again.
    if (requestCode == LOCATION_REQUEST_CODE
      && permission.ACCESS_FINE_LOCATION in permissions
      && permission.ACCESS_COARSE_LOCATION in permissions
      && PackageManager.PERMISSION_GRANTED in grantResults) {
      binding.listaIgrejasLocalizacaoHolder.isVisible = false
      // onResume also runs once the permission dialog closes; because initLocationRequestServices
      // removes any earlier callback, the two calls leave one registration.
      initLocationRequestServices()
    }
  }
  
  private fun requestPermission() {
    ActivityCompat.requestPermissions(
      this,
      arrayOf(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION),
      LOCATION_REQUEST_CODE
    )
  }
  
  
  private fun initializeFusedLocationCliente() {
    // Repeated resumes reuse the same client instead of creating a new one each time.
    if (!::fusedLocationClient.isInitialized) {
      fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }
  }
  
  private fun displayErrorDialog(title: String, callBack: () -> Unit = {}) {
    displayAlertDialog(
      title, callBack = callBack)
  }
  
  private fun loadingDialogObserver(loading: Boolean) {
    if (loading) {
      // Not cancelable, so the user cannot dismiss it while a request is running.
      loadingDialog = indeterminateProgressDialog(R.string.aguarde) {
        setCancelable(false)
      }
    } else loadingDialog?.dismiss()
  }
  
  override fun onTrocaIgrejaItemClick(cliente: Cliente) {
    // Picking the church already stored in Prefs shows an error instead of the confirmation sheet.
    if (cliente.id == Prefs.idIgreja360) {
      displayErrorDialog(getString(R.string.text_church_already_selected))
    } else {
      val bottomSheet = ConfirmarIgrejaBottomSheet(cliente)
      bottomSheet.show(supportFragmentManager, "confirmarIgrejaBottomSheet")
    }
  }
  
  private fun inflateConfirmDialog(cliente: Cliente, confirmCallback: () -> Unit) {
    TrocaIgrejaUsuarioConfirmDialog(this, cliente) { confirmCallback() }.show()
  }
  
  override fun onTrocaIgrejaUsuarioClick(cliente: Cliente) {
    val igrejaId = cliente.id
    // With no stored user or church this is 0, so any church with a nonzero id counts as
    // different.
    val usuarioId = Prefs.usuario?.igreja?.id ?: 0
    
    // Picking the user's current church is ignored without a message.
    if (igrejaId != usuarioId) {
      // The view model is called only after the user confirms in the dialog.
      inflateConfirmDialog(cliente) { viewModel.onIgrejaTrocaUsuarioSelecionada(cliente) }
    }
  }
  
  fun onIgrejaAtualizadaComSucesso() {
    // A user who has not accepted the terms goes to the welcome screen. Otherwise the task is
    // cleared, so Back cannot return here.
    if (!Prefs.aceitouTermos) startActivity<BemVindoActivity>()
    else {
      val intent = Intent(this, MainScrollActivity::class.java)
        .apply {
          flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
      startActivity(intent)
    }
  }
  
  private fun initLocationRequestServices() {
    initializeFusedLocationCliente()
    val locationRequest = viewModel.provideLocationRequestSettings()
    // One registration at a time: an earlier one is removed first.
    locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
    locationCallback = viewModel.provideLocationCallbackObject()
    
    // Either permission is enough, as in appHasLocationPermission: with only coarse granted the
    // location comes at that accuracy.
    if (ActivityCompat.checkSelfPermission(this,
        permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
      || ActivityCompat.checkSelfPermission(this,
        permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    ) {
      // The last location can be null when no fix is cached; the list then waits for the
      // registered callback.
      fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
        if (location != null) {
          viewModel.getIgrejasFromOrganizacaoByLocation(location)
        }
      }
      fusedLocationClient.requestLocationUpdates(
        locationRequest,
        locationCallback!!,
        Looper.getMainLooper()
      )
    }
  }
  
  override fun onButtonClicked(confirmado: Boolean, cliente: Cliente) {
    if (confirmado) {
      // Runs only on confirmation, passing along the church id currently stored in Prefs.
      viewModel.rotinaDadosIgreja(
        this, cliente, Prefs.idIgreja360,
        getString(R.string.notificacao_prime_key))
    }
  }

}
