/*
 * Settings screen where the user enters the ERP server, tests it, picks the download order and
 * picking-alert options, sets up and probes a network scale over TCP or UDP, opens a bundled PDF
 * guide and uploads local work data. The server form lives in a LinearConfiguracion widget: each
 * action reads a ConfiguracionVo from it, passes it through validarCamposConexion, writes the
 * COD_URL/COD_PTO preferences and then runs task_conectaServidor. That task sends a login with
 * blank credentials and treats a "usuario_invalido" error as proof that the server answered.
 * Saving compares server and port with COD_URL_ANTERIOR/COD_PTO_ANTERIOR to choose between simply
 * closing and wiping data before restarting at Login. The three AsyncTasks share the single
 * pdialog field, which each creates in onPreExecute and dismisses in onPostExecute.
 */
package com.caldavel.chesswms.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.com.gcm.EnvioBaseDatos;
import com.caldavel.chesswms.com.gcm.RespuestaEnvio;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ConfiguracionVo;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.printer.ConfigurationPrinter;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;
import com.caldavel.chesswms.widget.LinearConfiguracion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuracion extends Actividad {

	/**
	 * Snapshot of the server form, refreshed with getConfiguracion() by every handler before it
	 * calls validarCamposConexion, which reads this field rather than taking a parameter.
	 */
	ConfiguracionVo configuracionPrincipal;
	private LinearConfiguracion linearConfiguracionPrincipal;
	private Button btnAceptar;
	private MaterialButton btn_probarconexion;
	/**
	 * Singleton DatabaseManager used to clear downloaded tables; task_EnviarNovedades fetches it
	 * again if it is null.
	 */
	private DatabaseManager manager;
	/**
	 * Shared progress dialog: whichever task started last owns it, and the close-window broadcast
	 * dismisses it before finishing.
	 */
	private ProgressDialog pdialog;
	/**
	 * Registered at the end of onCreate and unregistered in both onPause and onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver;
    RadioButton radioButtonOrdenSku, radioButtonOrdenCanchaAlm;
    private LinearLayout lnConfigPrinter;
	private CheckBox chkCPick, chkCPickVolumen;

	private MaterialButton btnCompletarUrl;

	// Configuración de la báscula
	private EditText edt_servidor_bascula , edt_pto_bascula;
	private Button btn_probarconexion_bascula;

	private Spinner spinner_bascula;

	private int testId = 3;
	private int testChangelog = 4;
	private TextView tv_link;
	private LinearLayout ln_enviar_datos_trabajo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);

		manager = DatabaseManager.getInstance();
		linearConfiguracionPrincipal = (LinearConfiguracion) findViewById(R.id.linearExpandPrincipal);
		btnAceptar = (Button) findViewById(R.id.buttonAceptarConfiguracion);
		chkCPick = (CheckBox) findViewById(R.id.checkBoxControlPicking);
		chkCPickVolumen = (CheckBox) findViewById(R.id.checkBoxControlPickingVolumen);
		btn_probarconexion = (MaterialButton) findViewById(R.id.btn_probarconexion);

		edt_servidor_bascula = (EditText) findViewById(R.id.edt_servidor_bascula);
		edt_pto_bascula = (EditText) findViewById(R.id.edt_pto_bascula);
		btn_probarconexion_bascula = (Button) findViewById(R.id.btn_probarconexion_bascula);

		spinner_bascula = (Spinner) findViewById(R.id.spinner_bascula);
		tv_link=(TextView)findViewById(R.id.tv_link);
		ln_enviar_datos_trabajo=(LinearLayout)findViewById(R.id.ln_enviar_datos_trabajo);
		lnConfigPrinter=(LinearLayout)findViewById(R.id.lnConfigPrinter);
		btnCompletarUrl=findViewById(R.id.btnCompletarUrl);
		// The whole printer row acts as a button that opens the separate printer configuration
		// screen.
		lnConfigPrinter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Configuracion.this, ConfigurationPrinter.class));
			}
		});
        radioButtonOrdenSku = (RadioButton) findViewById(R.id.radioButtonOrdenSku);
        radioButtonOrdenCanchaAlm = (RadioButton) findViewById(R.id.radioButtonOrdenCanchaAlm);

        // Encuentra la vista del encabezado y el contenido para Config Báscula
		LinearLayout layout = findViewById(R.id.ll_header_bascula);
		LinearLayout contentBascula = findViewById(R.id.ll_content_bascula);

		ImageView expandIconBascula = findViewById(R.id.iv_expand_bascula);  // Icono de expandir/contraer
		// Configura el OnClickListener para Config Báscula
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsible scale section: each tap flips the content's visibility and swaps the
				// arrow icon to match.
				if (contentBascula.getVisibility() == View.VISIBLE) {
					contentBascula.setVisibility(View.GONE); // Oculta el contenido
					expandIconBascula.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp); // Cambia el icono a flecha hacia abajo
				} else {
					contentBascula.setVisibility(View.VISIBLE); // Muestra el contenido
					expandIconBascula.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);  // Cambia el icono a flecha hacia arriba
				}
			}
		});
		
		// switchView and the help-preference write share one try, so a failure in switchView skips
		// setting KEY_AYUDAGUIADA to NO but lets the rest of setup run.
		try {
			linearConfiguracionPrincipal.switchView();
			Util.guardarPreferencia("KEY_AYUDAGUIADA", "NO", getApplicationContext());
		} catch (Exception e) {}


		btn_probarconexion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The test below takes the host-plus-port path when the server text lacks the
					// fixed "chesserp" fragment or a port is filled in, and otherwise treats the
					// text as a full URL. For example, an address with port 8080 goes to the first
					// path, and a text containing the fragment with an empty port goes to the URL
					// path.
					configuracionPrincipal = linearConfiguracionPrincipal.getConfiguracion();
					// Flujo cuando se ingresa IP y PUERTO.
					// En caso contrario se ingresa la URL completa.
					if (configuracionPrincipal != null
							&& configuracionPrincipal.getServidor() != null
							&& (!configuracionPrincipal.getServidor().contains("chesserp") || !configuracionPrincipal.getPuerto().equals(""))) {

						if (validarCamposConexion()) {
							// SE QUITAN TODOS LOS ESPACIOS DE LA CADENA
							configuracionPrincipal.setServidor(configuracionPrincipal.getServidor().replace(" ",""));
							configuracionPrincipal.setPuerto(configuracionPrincipal.getPuerto().replace(" ",""));

							// COD_URL - Cod_Pto
							Util.guardarPreferencia("COD_URL", configuracionPrincipal.getServidor(), getApplicationContext());
							Util.guardarPreferencia("COD_PTO", configuracionPrincipal.getPuerto(), getApplicationContext());

							// The connection test starts only after COD_URL and COD_PTO have been
							// written.
							new task_conectaServidor().execute();
						}
					} else {
						if (validarCamposConexion() && configuracionPrincipal != null && configuracionPrincipal.getServidor() != null) {
							// Stored in the baseUrl field so the background thread below can read
							// it.
							baseUrl = configuracionPrincipal.getServidor().trim();
							//
							//  BaseURL completa.
							if (!baseUrl.contains("https")) {
								baseUrl = "https://" + baseUrl;
							}
							if (baseUrl == null || baseUrl.isEmpty()) {
								Toast.makeText(Configuracion.this, "Ingrese una URL válida", Toast.LENGTH_SHORT).show();
								return;
							}
							// Asegurarse de que la URL termine con "/"
							if (!baseUrl.endsWith("/")) {
								baseUrl = baseUrl + "/";
							}
							// Obtener la URL final siguiendo redirecciones
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										OkHttpClient client = new OkHttpClient.Builder()
												.followRedirects(true)
												.build();
										Request request = new Request.Builder()
												.url(baseUrl)
												.build();
										Response response = client.newCall(request).execute();
										// With redirects followed, the response's request holds
										// the last URL in the chain, and that URL becomes both
										// servicio and servidor.
										String urlFinal = response.request().url().toString();
										configuracionPrincipal.setServicio(urlFinal);
										configuracionPrincipal.setServidor(urlFinal);
										// After resolving a full URL the port is always stored
										// empty.
										configuracionPrincipal.setPuerto("");
										// COD_URL - Cod_Pto
										Util.guardarPreferencia("COD_URL", urlFinal, getApplicationContext());
										Util.guardarPreferencia("COD_PTO", "", getApplicationContext());

										try {
											// A failure while refreshing the form is only logged;
											// the connection test still runs.
											linearConfiguracionPrincipal.loadViewData(configuracionPrincipal, Configuracion.this, true);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										// AsyncTask.execute must be called from the main thread,
										// so the test is posted there.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												new task_conectaServidor().execute();
											}
										});
										response.close();
									} catch (Exception e) {
										// Any failure here, such as a malformed URL or an
										// unreachable host, shows the host-connection error dialog
										// on the UI thread.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host),
														2);
											}
										});

										e.printStackTrace();
									}
								}
							});
							thread.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Opens a small dialog whose only action starts the QR scanner.
		btnCompletarUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomAlertDialog();
			}
		});

		// CONFIGURACIÓN DE LA BÁSCULA

		// Llena el Spinner con las opciones TCP y UDP
		String[] opciones = new String[]{"TCP", "UDP"};
		// Spinner position 0 is TCP and 1 is UDP; task_conectaServidorBascula switches on the same
		// positions.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opciones);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_bascula.setAdapter(adapter);

		btn_probarconexion_bascula.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Both values are saved before any check, so an empty IP or a non-numeric port
					// is still stored.
					Util.guardarPreferencia("PUERTO_BASCULA", edt_pto_bascula.getText().toString(), mContext);
					Util.guardarPreferencia("SERVIDOR_BASCULA", edt_servidor_bascula.getText().toString(), mContext);

					if(edt_servidor_bascula.getText().toString().equals("")){
						Toast.makeText(mContext, "IP inválida",Toast.LENGTH_LONG).show();
					}else{
						int puerto;

						try {
							// This catch also covers failures while creating or starting the task,
							// and it reports every one of them as an invalid port.
							puerto = Integer.parseInt(edt_pto_bascula.getText().toString());

							new task_conectaServidorBascula(edt_servidor_bascula.getText().toString(), puerto, spinner_bascula.getSelectedItemPosition()).execute();
							// 0 tcp - 1 udp.

						}catch(Exception e){
							Toast.makeText(mContext, "Puerto inválido",Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_link.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Copies the bundled PDF guide to internal storage and opens it in a viewer.
					CopyAssets("InstructivoLector_samdeposito.pdf");
				}
			}
		);

		// With no saved value, the audio check starts unchecked and the volume check starts
		// checked, matching the defaults passed in.
		if(Util.cargarPreferencia("PARAM_CONTROL_AUDIO", "false", getApplicationContext()).equals("true")){
			chkCPick.setChecked(true);
		}else{
			chkCPick.setChecked(false);
		}
		if(Util.cargarPreferencia("PARAM_CONTROL_AC_VOLUMEN", "true", getApplicationContext()).equals("true")){
			chkCPickVolumen.setChecked(true);
		}else{
			chkCPickVolumen.setChecked(false);
		}
		
		// Each toggle is saved right away, independent of the save button.
		chkCPick.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				
				if(checked){
					Util.guardarPreferencia("PARAM_CONTROL_AUDIO", "true", getApplicationContext());
				}else{
					Util.guardarPreferencia("PARAM_CONTROL_AUDIO", "false", getApplicationContext());
				}
			}
		});
		
		
		chkCPickVolumen.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				
				if(checked){
					Util.guardarPreferencia("PARAM_CONTROL_AC_VOLUMEN", "true", getApplicationContext());
				}else{
					Util.guardarPreferencia("PARAM_CONTROL_AC_VOLUMEN", "false", getApplicationContext());
				}
			}
		});

		MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // If recoloring the back arrow fails, the default arrow stays and the error is only
            // logged.
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		ln_enviar_datos_trabajo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Without the database manager the upload cannot read local data, so the tap does
                // nothing.
                if (manager == null) return;

				new AlertDialog.Builder(Configuracion.this)
		        .setMessage("¿Desea enviar datos de trabajo ? Recuerde contactarse con soporte para brindarle asistencia.")
		        .setPositiveButton(mContext.getString(R.string.si), new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int whichButton) {
		            	// The empty string argument is ignored by doInBackground.
		            	new task_EnviarNovedades().execute("");
		            	dialog.dismiss();
					}
		        }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) {
		                dialog.dismiss();
		            }
		        }).create().show();
			}
		});

		try {
			// Any broadcast carrying the close-window extra dismisses the progress dialog first,
			// so it does not outlive the window, and then finishes this screen.
			broadcastReceiver = new BroadcastReceiver() {
				@Override 
				public void onReceive(Context context, Intent intent) {
					if(intent != null){
						if(intent.getStringExtra("KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ") != null){
							String mensajepantallaLimpia = intent.getExtras().getString("KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ");
							if(mensajepantallaLimpia != null){
								if(pdialog != null){
									pdialog.dismiss();
								}
								finish();
							}
						}
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter("KEY_BROADCAST_CONFIGURACION");
			// The overload with an export flag exists only from API 33; older versions use the
			// two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_CONFIGURACION"), Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_CONFIGURACION"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // With no saved value the default "SI" selects the cancha/almacén order.
        if (Util.cargarPreferencia("KEY_ORDEN_DESCARGA_POR_CANCHA_Y_ALMACEN", "SI", getApplicationContext()).equals("SI")) {
            radioButtonOrdenCanchaAlm.setChecked(true);
        } else { // NO
            radioButtonOrdenSku.setChecked(true);
        }
		// On API 31 and later, if Bluetooth connect permission is denied, it is requested with
		// code 2 and btnAceptar gets no listener in this pass; saving then works only through the
		// toolbar save item.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 2);
		}else {
			btnAceptar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					saveConfiguration();
				}
			});
		}
	}

	// AGREGAR EL ÍCONO DE GUARDAR AL ACTION BAR
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu file
		getMenuInflater().inflate(R.menu.configuracion_menu, menu);

		// Encuentra el ítem del menú "Guardar"
		MenuItem saveItem = menu.findItem(R.id.action_save);

		// Verifica si el ítem es válido
		if (saveItem != null) {
			// Obtiene el ícono actual
			Drawable icon = saveItem.getIcon();
			// mutate() gives this icon its own drawable state, so the black tint does not spread
			// to other users of the same resource.
			if (icon != null) {
				// Cambia el color del ícono a negro
				Drawable wrappedDrawable = DrawableCompat.wrap(icon).mutate();
				DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, android.R.color.black));
				saveItem.setIcon(wrappedDrawable); // Asigna el nuevo ícono
			}
		}

		// Returning true makes the menu visible.
		return true;
	}

	private void showCustomAlertDialog() {
		// Inflar el diseño de la alerta personalizada
		View alertView = LayoutInflater.from(this).inflate(R.layout.alert_lector_qr, null);

		// Crear el diálogo mediante AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(alertView);

		AlertDialog dialog = builder.create();

		// Configurar el botón btnScanQR
		Button btnScanQR = alertView.findViewById(R.id.btnScanQR);
		// The scan starts before the dialog closes; the scanner shows its own UI over this screen.
		btnScanQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Método para abrir el escáner QR
				iniciarEscaneoQR();
				dialog.dismiss();
			}
		});

		// Mostrar el diálogo
		dialog.show();
	}

	/**
	 * Uses the Play services code scanner. A URL-type code becomes both servicio and servidor, is
	 * validated, stored only in COD_URL (COD_PTO is left unchanged), shown in the form and tested.
	 * Unlike the manual path, no https prefix, trailing slash or redirect lookup is applied.
	 */
	private void iniciarEscaneoQR() {
		// Configuración básica del escáner
		GmsBarcodeScanning.getClient(this)
				.startScan()
				.addOnSuccessListener(barcode -> {
					// A fresh snapshot is taken so validation sees the current form plus the
					// scanned URL.
					configuracionPrincipal = linearConfiguracionPrincipal.getConfiguracion();
					// Procesar el resultado del QR
					String qrContent = barcode.getRawValue();
					int valueType = barcode.getValueType();
					// Solo se acepta un QR de tipo URL
					if (valueType == Barcode.TYPE_URL && qrContent != null) {
						 configuracionPrincipal.setServicio(qrContent);
						 configuracionPrincipal.setServidor(qrContent);
						if(validarCamposConexion()) {
							// COD_URL
							Util.guardarPreferencia("COD_URL", qrContent, getApplicationContext());
							linearConfiguracionPrincipal.loadViewData(configuracionPrincipal, this, true);

							// Task listeners registered without an executor already run on the
							// main thread, so this only posts the task start.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new task_conectaServidor().execute();
								}
							});
						}
					} else {
						// Reached for codes of any other type, or for a null raw value, which
						// shows as "null" in the message.
						mostrarResultado("Error al escanear qr: " + qrContent);
					}
				})
				.addOnCanceledListener(() -> mostrarResultado("Escaneo Cancelado."))
				.addOnFailureListener(e -> mostrarResultado("Error en el escaneo: " + e.getMessage()));
	}

	private void mostrarResultado(String mensaje) {
		Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
	}

	// MANEJAR EL CLICK EN EL ÍCONO DE GUARDAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			saveConfiguration();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// GUARDA LA CONFIGURACIÓN INGRESADA
	private void saveConfiguration() {
		// Only the server has its spaces stripped here; the port is stored exactly as entered.
		configuracionPrincipal = linearConfiguracionPrincipal.getConfiguracion();
		// SE QUITAN TODOS LOS ESPACIOS DE LA CADENA
		configuracionPrincipal.setServidor(configuracionPrincipal.getServidor().replace(" ", ""));

		if (validarCamposConexion()) {

			// Guardar la selección de orden de descarga
			if (radioButtonOrdenCanchaAlm.isChecked()) {
				Util.guardarPreferencia("KEY_ORDEN_DESCARGA_POR_CANCHA_Y_ALMACEN", "SI", getApplicationContext());
			} else {
				Util.guardarPreferencia("KEY_ORDEN_DESCARGA_POR_CANCHA_Y_ALMACEN", "NO", getApplicationContext());
			}

			// COD_URL - Cod_Pto
			Util.guardarPreferencia("COD_URL", configuracionPrincipal.getServidor(), getApplicationContext());
			Util.guardarPreferencia("COD_PTO", configuracionPrincipal.getPuerto(), getApplicationContext());

			// The values from the last confirmed restart decide whether this save needs another
			// restart.
			String COD_URL_ANTERIOR = Util.cargarPreferencia("COD_URL_ANTERIOR", "", getApplicationContext());
			String COD_PTO_ANTERIOR = Util.cargarPreferencia("COD_PTO_ANTERIOR", "", getApplicationContext());

			// The saved toast appears in both branches, before the restart decision.
			Toast.makeText(getApplicationContext(), R.string.configuraci_n_guardada, Toast.LENGTH_LONG).show();

			// Restart is skipped only when the previous server is non-empty and both previous
			// values equal the new ones. Example: with no previous server stored, the save goes
			// through the restart dialog.
			if (!COD_URL_ANTERIOR.isEmpty() && COD_URL_ANTERIOR.equals(configuracionPrincipal.getServidor()) && COD_PTO_ANTERIOR.equals(configuracionPrincipal.getPuerto())) {
				Util.guardarPreferencia("COD_URL_ANTERIOR", configuracionPrincipal.getServidor(), getApplicationContext());
				Util.guardarPreferencia("COD_PTO_ANTERIOR", configuracionPrincipal.getPuerto(), getApplicationContext());
				finish();
			} else {

				// These run as soon as server or port differ, before the restart dialog, clearing
				// the transport table and the remembered login user and password.
				manager.borrarTablaTransportista();

				Util.guardarPreferencia("ULTIMOUSUARIO", "", mContext);
				Util.guardarPreferencia("ULTIMOUSUARIO_PASS", "", mContext);

				new AlertDialog.Builder(Configuracion.this)
						.setMessage("Chess WMS necesita reiniciarse para poder aplicar los cambios.")
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									dialog.dismiss();
									// The previous values are updated only when OK is pressed, so
									// the next save compares against what was confirmed here.
									Util.guardarPreferencia("COD_URL_ANTERIOR", configuracionPrincipal.getServidor(), getApplicationContext());
									Util.guardarPreferencia("COD_PTO_ANTERIOR", configuracionPrincipal.getPuerto(), getApplicationContext());

									try {
										// Stock, lot, freshness and pending-count data are
										// cleared; a failure in any step is logged and the restart
										// still goes ahead.
										manager.borrarStock();
										manager.borrarLotAgregaArticulo();
										manager.borrarLoteFrescura();
										manager.clearPendingRecuentoPrefs(mContext);

										try {
											// Removes the serialized count list kept on disk next
											// to the database data.
											File fStock = new File(Constantes.RUTA_COMPLETA + "listarecuento.ser");
											if (fStock.exists()) fStock.delete();

										} catch (Exception e) {
											e.printStackTrace();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// finishAffinity closes every activity in this task, and Login
									// then starts as the new root.
									ActivityCompat.finishAffinity(Configuracion.this);
									Intent intent = new Intent(Configuracion.this, Login.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									Configuracion.this.startActivity(intent);
								} catch (Exception e) {
								}
							}
						}).create().show();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.debe_completar_todos_los_campos_para_continuar, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar up arrow behaves exactly like the back button.
		onBackPressed();
		return true;
	}

	

	/**
	 * Fails only for an empty server string; a null server passes. On success it clears the error
	 * marks and, if the server differs from the stored COD_URL, clears the transport, article,
	 * warehouse, filter and deposit tables. Example: with host A stored and host B in the form,
	 * pressing test clears all five tables even if the user never saves. Callers write COD_URL
	 * only after this runs, so the comparison always sees the old value.
	 */
	private boolean validarCamposConexion() {
		boolean resultado = true;
		
		
		if (configuracionPrincipal.getServidor() != null && configuracionPrincipal.getServidor().equals("")) {
			linearConfiguracionPrincipal.setError(getString(R.string.campo_requerido));
			resultado = false;			
		} else {
			configuracionPrincipal.setError("");
			linearConfiguracionPrincipal.setError("");
			// Si cambió el servidor se borran las tablas descargadas
			if (!Util.cargarPreferencia("COD_URL", "", getApplicationContext()).equals(configuracionPrincipal.getServidor())) {
				manager.borrarTablaTransportista();
				manager.borrarTablaArticulo();
				manager.borrarTablaAlmacen();
				manager.borrarTablaFiltro();
				manager.borrarTablaDeposito();
			}
		}
		return resultado;
	}

	@Override
	protected void onPause() {
		if(broadcastReceiver != null){
			try{
				// Unregistering a receiver that is not registered throws, which the catch absorbs;
				// onDestroy relies on the same pattern after this has run.
				unregisterReceiver(broadcastReceiver);
			}catch(Exception e){
				System.out.println("ONPAUSE____--Cant unregisterReceiver " + e.getMessage());
			}
		}       
        super.onPause();    
    }

	@Override
	protected void onDestroy() {
		try{
			if(broadcastReceiver != null){
				unregisterReceiver(broadcastReceiver);
			}
		}catch(Exception e){}
		super.onDestroy();
	}

	/**
	 * Filesystem path of the picked image, or the raw URI path when it cannot be resolved.
	 */
	private String realPath;
	/**
	 * Written on the UI thread and read by the redirect-lookup thread in the full-URL test path.
	 */
	String baseUrl = "";
	/**
	 * Request code for the image picker result handled in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1338;
	
	
	
	/**
	 * For a successful pick it checks external media, makes sure the Pictures subfolder exists,
	 * turns the content URI into a file path and copies that file to
	 * PATH_APPDIR_BASE/logoempresa.png, then decodes the copy scaled toward 640x480.
	 */
	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   

        if (requestCode == REQUEST_CODE)     {

        	if(resultCode == RESULT_OK)
        	{
        		 Uri uriBitmap = null;
        		if (!Util.checkExternalMedia()){
        	        Toast.makeText(this, "Can't create directory to save image. ", Toast.LENGTH_LONG).show();
        	        return;
        	    }
        		  
        	    File mediaStorageDir = getDir();
        	    if (!mediaStorageDir.exists()){
        	        if (!mediaStorageDir.mkdirs()){
        	        	Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
        	            return;
        	        }
        	    }
        	    uriBitmap = data.getData();
        	     
        	    String pathOriginal = uriBitmap.getPath();
        	    File fileToCopy;
        		try{
                    // getPath can return null, and new File(null) then throws
                    // NullPointerException; the raw URI path is kept and nothing is copied.
                    realPath = getPath(uriBitmap);
                    fileToCopy = new File(realPath);

                    // A path that resolves to no file ends the handler without copying.
                    if (!fileToCopy.exists()) {
                        return;
                    }
                }catch(NullPointerException e)
                {
                	realPath = pathOriginal;
                	return;
                }catch(Exception e)
                {
                	realPath="";
                	return;
                }

                try {
                    File folder = new File(Constantes.PATH_APPDIR_BASE);
                    Log.d("MAKE DIR", "" + folder.mkdirs());
                    folder.mkdirs();
                } catch (Exception e) {
                    Log.d("MAKE DIR", e.getMessage().toString());
                    return;
                }

                String out_path = Constantes.PATH_APPDIR_BASE + "/logoempresa.png";
                System.out.println("LOGO foto : " + out_path);

                String myPathFoto = out_path;
                File file = new File(myPathFoto);
                // An existing logo file is overwritten by the copy below; otherwise an empty file
                // is created first.
                if (file.exists()) {
                    System.out
                            .println("Se ha creado el siguiente Path: " + file.getAbsolutePath());
                } else {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    // A failed copy is only logged, and the decode step still runs on whatever the
                    // file holds.
                    copy(fileToCopy, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (!myPathFoto.equals("")) {
                        if (file.exists()) {
                            decodeScaledBitmapFromSdCard(file.getAbsolutePath(), 640, 480);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}
        } 
    } 
	
	/**
	 * Copies in 1 KB chunks until read returns -1 at end of stream, overwriting dst.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
    /**
     * Crea el Bitmap escalado
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String rutaImagen, int reqWidth, int reqHeight) {

        // Decodifica el bitmap con inJustDecodeBounds=true para verificar las
        // dimensiones de la imagen
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(rutaImagen, options);

        // Calcula inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decodifica el bitmap con inSampleSize configurado
        options.inJustDecodeBounds = false;
        // This second pass decodes the real pixels at the reduced sample size.
        return BitmapFactory.decodeFile(rutaImagen, options);
    }

    /**
     * Calcula un valor de inSampleSize en base a un valor de anchura y altura
     * objetivo
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Dimensiones RAW de la imagen
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example with a 640x480 target: a 2592x1944 image gives ratios round(4.05)=4 and
        // round(4.05)=4, so it samples every 4th pixel; a 1000x500 image gives height 1 and width
        // 2, and the smaller, 1, means no reduction. BitmapFactory treats the value as a power of
        // two, rounding down.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calcula las proporciones reales de alto y ancho
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Elige el minimo de los ratios como factor de escalado
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
	
	/**
	 * A folder under the public Pictures directory; onActivityResult only checks that it exists or
	 * can be created.
	 */
	private File getDir()
	{
	    File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    return new File(sdDir, "CameraAPIDemo");
	}
	
	/**
	 * Reads the "_data" column of the content URI; getColumnIndexOrThrow throws if the provider
	 * has no such column.
	 */
	public String getPath(Uri uri){
	    String[] projection = { "_data" };

	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow("_data");
	    cursor.moveToFirst();

	    return cursor.getString(column_index);
	}
	
	private void CopyAssets(String file_pdf) {
        AssetManager assetManager = getAssets();
        // The PDF is copied into the app's internal files folder under the same name as the asset.
        File outputPath = new File(getFilesDir(), file_pdf);
        InputStream in = null;
        OutputStream out = null;
        try {
        	  in = assetManager.open(file_pdf);
              // From API 24 the file is private, and the viewer reads it through the read
              // permission granted on the FileProvider URI.
              out = openFileOutput(outputPath.getName(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE);
              copyFile(in, out);
              in.close();
              out.flush();
              out.close();
        	} catch (Exception e) {
              // A failed copy is only logged; the viewer is still launched with whatever file is
              // at outputPath.
              Log.e("tag", e.getMessage());
        }
        
        //VISUALIZAR PDF
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared in the manifest.
        i.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", outputPath), "application/pdf");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i); 
        
    }
    /**
     * Copies until read returns -1; closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    
    /**
     * Server test that runs the ERP login call with blank credentials in the background, then
     * turns the raw result into one dialog on the UI thread.
     */
    class task_conectaServidor extends AsyncTask<String, String, String>{
    	
    	/**
    	 * onPostExecute reads this field, not its result parameter; it stays "" when
    	 * doInBackground throws.
    	 */
    	String resultadoConexion = "";
        
    	protected void onPreExecute(){
            pdialog = new ProgressDialog(Configuracion.this);        
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.show();
        }
	    
	    protected String  doInBackground(String... url){ 
	    	
	    	try{	

				JSONObject jsParam = new JSONObject();
				try {
					// Blank user and password make a reachable server reply with a validation
					// error, which onPostExecute takes as success.
					jsParam.put("pcUsr", " " );
					jsParam.put("pcClv", " " );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsParam.toString());
				PreventaServices wsPreventa = new PreventaServices(
						getApplicationContext(),
						3);
				retrofit2.Retrofit service = wsPreventa
						.getServicioPreventa();
				final progressInterface api = service.create(progressInterface.class);
				retrofit2.Call call = api.erp_validarUsuario(body);
				retrofit2.Response resp = call.execute();

				if (resp.isSuccessful()) {
					// A successful response stores the body's string form for Gson to parse later.
					resultadoConexion = resp.body().toString();
					//Se coloca la respuesta como un String para poder desearlizar apropiadamente en el onPostExecute
					Log.d(TAG, "task_conectaServidor resp:" + resultadoConexion);
				}else{
					Log.d(TAG, "task_conectaServidor resp-error:" + resultadoConexion);
					 // A non-2xx status is mapped to the same marker used for unknown hosts.
					 resultadoConexion = "java.net.UnknownHostException";
				}

	    	}catch(Exception e){
	    		// An exception leaves resultadoConexion as "", which Gson parses to null, so the
	    		// flow ends in the host-error dialog.
	    		e.printStackTrace();
            }	        
	        return resultadoConexion;
		}
		
		@Override
	    protected void onCancelled() {
	      super.onCancelled();
	      this.cancel(true);
	    }
		
		protected void onPostExecute(String result) {
			if(pdialog.isShowing()){
				try{
					pdialog.dismiss();
				}
				catch (Exception e){}
			}

            try {

                ttSincro datoLogin = new ttSincro();
                Gson gson = new Gson();

                try {
                    // Parsing comes before the marker checks; text that is not valid JSON shows
                    // the unknown-error dialog and returns.
                    datoLogin = gson.fromJson(resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                    String msg = (getResources().getString(R.string.error_desconocido));
                    Util.dialogGenericoOK(Configuracion.this, getString(R.string.error), msg);
                    return;
                }
                // Pauses the UI thread for one second before the result dialog.
                Thread.sleep(1000);
                // Markers are checked in order: exact matches for the internet and host markers,
                // then substring matches for timeout and socket errors.
                if (resultadoConexion.equals("error_conexion_internet")) {

                    Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet),
                            2);

                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                } else if (resultadoConexion.equals("java.net.UnknownHostException")) {

                    Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host),
                            2);
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                } else if (resultadoConexion.contains("java.net.SocketTimeoutException")) {

                    Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_timed_out),
                            2);
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                } else if (resultadoConexion.contains("java.net.SocketException")) {

                    Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error),
                            (getResources()
                                    .getString(R.string.verique_que_la_conexi_n_a_internet_sea_ptima_intente_nuevamente_si_el_error_persiste_reinicie_el_wifi_de_su_equipo_)) +
                                    "",
                            2);
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }

                    }

                } else if (datoLogin == null || datoLogin.response == null || datoLogin.response.pcErr == null || datoLogin.response.pcErr.isEmpty()) {
                    // Reached when nothing was parsed or the response has no pcErr text.
                    Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host),
                            2);

                } else {
                    // Only a pcErr containing "usuario_invalido" counts as success; any other
                    // error text is shown as a host error.
                    String ttrsp = datoLogin.response.pcErr;
                    // Un usuario inválido indica que el servidor respondió correctamente
                    if (ttrsp != null && ttrsp.contains("usuario_invalido")) {
                        Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.conexion_exitosa), getResources().getString(R.string.continue_con_sus_operaciones),
                                2);


                    } else {
                        Util.dialogGenericoOK_procesoCompleto(Configuracion.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host),
                                2);
                    }

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	    
	    protected void onProgressUpdate (Float... valores){ }
    }

	/**
	 * Scale test that connects over TCP or sends one UDP packet in the background; an empty result
	 * string means success.
	 */
	class task_conectaServidorBascula extends AsyncTask<String, String, String> {
		String resultadoConexion = "";
		String servidorBascula;
		int puertoBascula;
		/**
		 * Spinner position: 0 for TCP, 1 for UDP; any other value leaves the result empty, and
		 * onPostExecute then shows no dialog.
		 */
		int tipoConexion;

		public task_conectaServidorBascula(String servidorBascula, int puertoBascula, int tipoConexion){
			this.servidorBascula = servidorBascula;
			this.puertoBascula = puertoBascula;
			this.tipoConexion = tipoConexion;
		}
		protected void onPreExecute(){
			pdialog = new ProgressDialog(Configuracion.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.show();
		}

		protected String  doInBackground(String... url){

			try{
				switch (tipoConexion) {
					case 0:
						// Tipo de conexión TCP
						resultadoConexion = conexionTCP(servidorBascula, puertoBascula);
						break;
					case 1:
						// Tipo de conexión UDP
						resultadoConexion = conexionUDP(servidorBascula, puertoBascula);
						break;
					default:
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
				// Exceptions the helpers do not catch, such as an out-of-range port, end up as the
				// error message.
				resultadoConexion = e.getMessage();
			}

			return resultadoConexion;
		}

		protected void onPostExecute(String result) {
			if(pdialog.isShowing()){
				try{
					pdialog.dismiss();
				}
				catch (Exception e){}
			}

			try {
				switch (tipoConexion) {
					case 0:

						// An empty message means connect, send and first read all finished without
						// an exception.
						if(resultadoConexion.equals("")){
							mostrarDialogoOK("Prueba de conexión", "Se estableció la conxión TCP exitosamente!");
						}else{
							mostrarDialogoOK("Prueba de conexión FALLÓ","Ocurrió un error al intentar conectarse por " +
									"TCP/IP: " + resultadoConexion);
							// Se muestra el error de conexión TCP.
						}

						// Each TCP attempt is logged with host, port and result, success or not.
						Util.guardaLog("CONEXION_TCP_BASCULA IP: " + servidorBascula + " - PUERTO: "+ puertoBascula + " - RESULTADO: "+resultadoConexion, mContext);

						break;
					case 1:
						if(resultadoConexion.equals("")){
							mostrarDialogoOK("Prueba de conexión", "Con el tipo de conexión UDP solamente se realiza el " +
									"envío del paquete y se desconoce si llega al servidor. Se debe verificar en el servidor si recibió el mensaje \"Mensaje desde Chess WMS\".");
						}else{
							mostrarDialogoOK("Prueba de conexión FALLÓ","Ocurrió un error al intentar enviar el paquete " +
									"UDP: " + resultadoConexion);
							// Se muestra el error de conexión UDP.
						}

						// The UDP attempt is logged with the same label text as the TCP one.
						Util.guardaLog("CONEXION_TCP_BASCULA IP: " + servidorBascula + " - PUERTO: "+ puertoBascula + " - RESULTADO: "+resultadoConexion, mContext);

						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Connects with a 5 second timeout, sends one line, then waits for one reply line.
		 * readLine blocks until the scale sends a line or closes the connection; a close gives
		 * null, which still counts as success. A port outside 0–65535 makes InetSocketAddress
		 * throw IllegalArgumentException, which escapes to doInBackground.
		 */
		private String conexionTCP(String servidorBascula, int puertoBascula){
			String mensaje = "";

			try {
				InetSocketAddress endPoint = new InetSocketAddress(servidorBascula, puertoBascula);
				java.net.Socket tcpSocket = new Socket();
				int timeoutMilliseconds = 5000;
				tcpSocket.connect(endPoint, timeoutMilliseconds);

				OutputStream outputStream = tcpSocket.getOutputStream();
				// Auto-flush makes println send the line at once, before the read below waits for
				// a reply.
				PrintWriter output = new PrintWriter(outputStream, true); // Configura el auto-flush a true
				output.println("Mensaje desde Chess WMS");


				BufferedReader in = new BufferedReader(
						new InputStreamReader(tcpSocket.getInputStream()));

				String st = in.readLine();
				Log.d("Tcp Demo","message From Server:" + st);
				tcpSocket.close();
			} catch(UnknownHostException uhe) {
				uhe.printStackTrace();
				mensaje = uhe.getMessage();
			} catch(IOException ioe) {
				ioe.printStackTrace();
				mensaje = ioe.getMessage();
			}

			return mensaje;
		}

		/**
		 * UDP sends the packet without any reply, so success only means the send call did not
		 * fail.
		 */
		private String conexionUDP(String servidorBascula, int puertoBascula){
			String mensaje = "";

			try {
				DatagramSocket datagramSocket = null;
				// If socket creation or the host lookup fails, the null left behind makes a later
				// step throw, and the outer catch records that message.
				try {
					datagramSocket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
				}

				InetAddress inetAddress = null;
				try {
					inetAddress = InetAddress.getByName(servidorBascula);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}

				// BYTE DEL MENSAJE QUE SE ENVIA:
				byte[] outputBuffer = "Mensaje desde Chess WMS".getBytes();

				// 23 is the byte length of the ASCII test message, so the whole text is sent.
				DatagramPacket pkt = new DatagramPacket(outputBuffer, 23, inetAddress, puertoBascula);
				try {
					datagramSocket.send(pkt);
				} catch (IOException e) {
					e.printStackTrace();
					mensaje = e.getMessage();
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensaje = e.getMessage();
			}

			return mensaje;
		}
		/**
		 * Non-cancelable dialog; OK only closes it.
		 */
		private void mostrarDialogoOK(String titulo, String descripcion) {
            new AlertDialog.Builder(Configuracion.this)
                    .setTitle(titulo)
                    .setMessage(descripcion)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
		}
	}

	class task_EnviarNovedades extends AsyncTask<String, String, RespuestaEnvio> {

		String resultadoConexion = "";

		protected void onPreExecute() {

			pdialog = new ProgressDialog(Configuracion.this);

			pdialog.setMessage(getString(R.string.aguarde));

			pdialog.show();
		}

		/**
		 * Runs the work-data upload off the main thread; any exception returns null, reported as a
		 * failed upload.
		 */
		protected RespuestaEnvio doInBackground(String... url) {

			try {

				// Fetches the manager again if it was cleared since the screen was created.
				if(manager == null && mContext != null){
					manager = DatabaseManager.getInstance();
				}

				EnvioBaseDatos envioBases = new EnvioBaseDatos(mContext, manager);
				return envioBases.EnviarBase();
			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(RespuestaEnvio result) {
			super.onPostExecute(result);
			if (pdialog.isShowing()) {
				try {
					pdialog.dismiss();
				} catch (Exception e) {
				}
			}

			String msg = "Error de envio";

			// Only status 2 is reported as sent; any other status, or a null result, shows the
			// error title with the response message, if any.
			if(result != null && result.getStatus() == 2 ){
				msg = "Datos enviados";
			}

			new AlertDialog.Builder(Configuracion.this)
					.setTitle(msg)
					.setMessage(result != null ? result.getMensaje() : null)
					.setPositiveButton(mContext.getString(R.string.aceptar),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
					.create().show();
		}
	}


    }
