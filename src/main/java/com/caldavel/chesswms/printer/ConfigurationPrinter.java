/*
 * Lets the user pick, store and test one Bluetooth label printer, Zebra or Rongta-style, whose MAC
 * address, friendly name and model live in preferences read through Util. The search button builds
 * a discovery dialog, fills it from BluetoothDiscoverer and waits on volatile flags in a
 * background task; tapping a found printer saves it and opens the model chooser. loadPrinter
 * rebuilds a one-row list from those preferences. iniciarImpresora starts and connects the shared
 * static Rongta driver for that model. A test print goes either to a Zebra over a direct CPCL
 * connection or to the Rongta driver, each inside an AsyncTask that shows a progress dialog.
 */
package com.caldavel.chesswms.printer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.util.Util;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.PrinterStatus;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationPrinter extends Actividad 
{
	/**
	 * Refreshed after history removals; doDiscovery points it at the discovery list adapter, and
	 * it stays null until a search has run.
	 */
	private BaseAdapter spinnerAdapter;	
	private ParseBitmap m_BmpParser;
	private Bitmap m_bmp;

	
	private List<Map<String, String>> formatsList = new ArrayList<Map<String, String>>();
	/**
	 * Both Bluetooth runtime permissions, requested together by checkPermissions with request code
	 * 1.
	 */
	private static String[] PERMISSIONS_LOCATION={Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};

	
	
	// Progress Dialog variables
	private ProgressDialog pdialog;

	/**
	 * Request code passed with the Bluetooth enable intent; onActivityResult only treats it
	 * specially when the stored model is MODEL_RONGTA.
	 */
	public static final int REQUEST_ENABLE_BT = 0;
	private static final int REQUEST_CONNECT_DEVICE = 1;


	public static final String APP_PREFERENCES_KEY = "PrintStationPreferences";
		
	// dialog ids
	public static final int DIALOG_ABOUT = 0x0001;
	/**
	 * Also 0, so showDialog(0) in iniciarImpresora and showDialog(DIALOG_DISCOVERY) in onResume
	 * ask for the same managed dialog id.
	 */
	public static final int DIALOG_DISCOVERY = 0x0000;

	
	public static Typeface  typeface_roboto_regular;

	public static Typeface  typeface_roboto_bold;

	public static Typeface  typeface_opensans_regular;

	int[] storedPrinterAttributeIds;
	String[] storedPrinterAttributeKeys;
	String[] attributeKeys = new String[] {
			"drive_letter",
			"format_name",
			"extension",
			"source_image",
			"format_details"
	};
	private ZebraPrinterConnection thePrinterConn;
	private CustomImpresoraSele customImpresoraSele;
	/**
	 * Cached copy of the KEY_PRINTER_MACADDRESS preference; it is reread before each use, and an
	 * empty string means no printer is stored.
	 */
	private String PRINTER_MACADDRESS = "";
	private String PRINTER_MODEL = "";
	/**
	 * Static, so the last resolved remote device is shared by every instance of this activity.
	 */
	private static BluetoothDevice device;
	public BluetoothAdapter bluetooth_adapter;
	
	/**
	 * Shared Rongta driver singleton, assigned in iniciarImpresora and onActivityResult; the
	 * Rongta test print reads it without assigning it.
	 */
	public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
	
	ListView discoveryList;
	private DiscoveredPrinterListAdapter discoveredPrinterListAdapter;
	/**
	 * Reused for the discovery dialog and the model chooser, so opening the chooser replaces the
	 * reference to the discovery dialog.
	 */
	private Dialog dialog;
	private Button btn_borrar;
	private Button btn_buscar;
	private ListView listview;
	private TextView tv_configura_impresora;
	/**
	 * Holds at most one entry, built from preferences by loadPrinter; context-menu positions index
	 * into it.
	 */
	private List<ImpresoraVo> storedPrintersList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stored_format_screen);
		
		typeface_opensans_regular =  Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular.ttf");
		
		btn_borrar =  (Button) findViewById(R.id.buttonBorrarImrpesoraConfigPrinter);
		btn_buscar =  (Button) findViewById(R.id.buttonBuscarImpresoraConfigPrinter);
		
 
		listview = this.findViewById(R.id.listview);

		// Asks for Bluetooth scan/connect before either button can start a search.
		checkPermissions();
		btn_borrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first history entry is removed, so this matches the single stored
				// printer.
				SelectedPrinterManager.removeHistoryItemAtIndex(0);
				try {
					if (spinnerAdapter != null) {
						spinnerAdapter.notifyDataSetChanged();
					}
					// Detaching the adapter empties the visible list right away, without waiting
					// for loadPrinter.
					listview.setAdapter(null);
					if (spinnerAdapter != null) {
						spinnerAdapter.notifyDataSetChanged();
					}
					// Blanking the MAC makes the next iniciarImpresora or onResume treat the app
					// as having no printer; KEY_PRINTER_MODEL is left as it was.
					Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
					Util.guardarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", getApplicationContext());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		btn_buscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					SelectedPrinterManager.removeHistoryItemAtIndex(0);
					if (spinnerAdapter != null) {
						spinnerAdapter.notifyDataSetChanged();
					}
				}catch (Exception exc){}

				// mostrarDialog runs first because it is the argument, so
				// discoveredPrinterListAdapter already exists when doDiscovery clears and
				// registers it.
				doDiscovery(mostrarDialog());
			}
		});
	}

	public void validaPermisos(){
		// Requests only BLUETOOTH_CONNECT, with request code 2, kept apart from checkPermissions'
		// code 1.
		if (ContextCompat.checkSelfPermission(ConfigurationPrinter.this,Manifest.permission.BLUETOOTH_CONNECT)==PackageManager.PERMISSION_DENIED){
			ActivityCompat.requestPermissions(ConfigurationPrinter.this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},2);
		}
	}
	
	/**
	 * Reads the stored MAC and model, and for MODEL_RONGTA with an address and an adapter brings
	 * up the driver: get the singleton, attach a BluetoothHandler, stop it if it reports no
	 * connection, then start and connect to the device. Any failure in that block is printed, not
	 * thrown. Afterwards an empty MAC opens dialog 0; otherwise the stored printer is listed.
	 */
	private void iniciarImpresora() {
		if (bluetooth_adapter == null) {
			bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
		}
		PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
		PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());
		if(PRINTER_MODEL.equals("MODEL_RONGTA")){
			
			if(!PRINTER_MACADDRESS.equals("")){
				
				if(bluetooth_adapter!=null){
					
					Intent intent = new Intent();
					// The extra's key is the stored MAC itself, and its value is the same MAC;
					// onActivityResult's REQUEST_CONNECT_DEVICE branch looks the address up under
					// that same key.
					intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "",getApplicationContext()), PRINTER_MACADDRESS);
					setResult(RESULT_OK, intent);
					try {

						BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
						BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
						
						
						try {
							if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
								BLUETOOTH_PRINTER.stop();
							}
						} catch (Exception exc) {
							// Wrapped in RuntimeException so the outer catch prints it and skips
							// start and connect.
							throw new RuntimeException(exc);
						}
						device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
						if(BLUETOOTH_PRINTER!=null){

							BLUETOOTH_PRINTER.start();
							if(device!=null){
								BLUETOOTH_PRINTER.connect(device);
							}else{
								Util.guardaLog("Impresion device null", getApplicationContext());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}	
		}
		
		if(PRINTER_MACADDRESS.equals("")){
			try{
			showDialog(0);
			}catch(Exception e){e.printStackTrace();}
			}else{
				loadPrinter();
			}
	}

	private void checkPermissions() {
		int permission2 = ActivityCompat.checkSelfPermission(ConfigurationPrinter.this, Manifest.permission.BLUETOOTH_SCAN);
		// 0 is PackageManager.PERMISSION_GRANTED, so the request goes out whenever BLUETOOTH_SCAN
		// is not yet granted.
		if (permission2!=0)
			{ActivityCompat.requestPermissions(ConfigurationPrinter.this, PERMISSIONS_LOCATION, 1); }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Clearing before super leaves the options menu with whatever super adds.
	    menu.clear();
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	    super.onCreateContextMenu(menu, v, menuInfo);

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.printer_menu, menu);

	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	    // info.position is the row of the long-pressed item, which indexes storedPrintersList.
	    ImpresoraVo chosenVo = storedPrintersList.get(info.position);

	}

	/**
	 * Rebuilds the printer list from the three preferences. The adapter is only replaced when a
	 * MAC is stored; with an empty MAC the list view keeps its previous adapter, or none after the
	 * delete button. The item-click listener is set either way.
	 */
	public void loadPrinter(){
			storedPrintersList = new ArrayList<ImpresoraVo>();
			ImpresoraVo impresoraVo = new ImpresoraVo();

			impresoraVo.model = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
			impresoraVo.printer_address = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);
			impresoraVo.printer_name = Util.cargarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", mContext);
			if(!impresoraVo.printer_address.equals("")) {
				storedPrintersList.add(impresoraVo);

				customImpresoraSele = new CustomImpresoraSele(storedPrintersList);

				registerForContextMenu(listview);


				listview.setAdapter(customImpresoraSele);
			}

			//obtener posicion elemento clickeado.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// A tap opens the context menu for that row and then the model chooser on top
					// of it.
					listview.showContextMenuForChild(arg1);
					mostrarDialogSeleccionTipoImpresora();

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
			// On the first resume the field still holds "" because only iniciarImpresora, run just
			// below, loads it from preferences.
			if(this.PRINTER_MACADDRESS.equals("")){
				showDialog(DIALOG_DISCOVERY);
			}else{
				loadPrinter();
			}
		iniciarImpresora();
	}




	/**
	 * Builds, but does not show, the discovery dialog and its adapter. Cancelling it closes the
	 * whole activity when no printer has been selected yet.
	 */
	private Dialog mostrarDialog(){
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.discovery_dialog);
		dialog.setTitle("Seleccione ");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			    if(SelectedPrinterManager.getSelectedPrinter() == null)
				finish();
			    
			}
		});
 	    
		discoveryList =(ListView) dialog.findViewById(R.id.discoveryList);
	    discoveryList.setEmptyView(dialog.findViewById(R.id.emptyDiscoveryLayout));
	    discoveredPrinterListAdapter = new DiscoveredPrinterListAdapter(this);
	    discoveryList.setAdapter(discoveredPrinterListAdapter);
	    
	    // When a printer is selected, it is stored and its type is asked for
	    discoveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The selected printer becomes the current one in SelectedPrinterManager, its
				// address and FRIENDLY_NAME discovery value are saved as preferences, and the user
				// is then asked for the printer model.
				DiscoveredPrinter discoveredPrinter = discoveredPrinterListAdapter.getPrinter(position);
				dialog.dismiss();
				SelectedPrinterManager.setSelectedPrinter(discoveredPrinter);
				SelectedPrinterManager.storePrinterHistoryInPreferences(ConfigurationPrinter.this);
				String friendlyName = discoveredPrinter.getDiscoveryDataMap().get("FRIENDLY_NAME");
				Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", discoveredPrinter.address, getApplicationContext());
				Util.guardarPreferencia("KEY_PRINTER_FRIENDLYNAME", friendlyName, getApplicationContext());
                                mostrarDialogSeleccionTipoImpresora();
			}
	    });
	    
		return this.dialog;
	}
	
	/**
	 * Shows the dialog in its searching state, starts a Bluetooth-only search, and polls in the
	 * background until the search ends, then switches the dialog to its finished state. Found
	 * printers reach the adapter through runOnUiThread because the discovery callbacks are not
	 * assumed to arrive on the UI thread.
	 */
	private void doDiscovery(final Dialog dialog) {
		if(discoveredPrinterListAdapter != null) {
			discoveredPrinterListAdapter.clearPrinters();
			discoveredPrinterListAdapter.notifyDataSetChanged();  
			spinnerAdapter = (BaseAdapter) discoveredPrinterListAdapter;
		}
		
		// Showing only when hidden lets a refresh run again on a dialog that is already open.
		if(!dialog.isShowing())
			dialog.show();
		TextView  en = ((TextView)dialog.findViewById(R.id.emptyDiscovery) );
		en.setText("Buscando...");
		dialog.findViewById(R.id.searchingSpinner).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.refreshPrintersButton).setVisibility(View.INVISIBLE);
	 	    
		// only Bluetooth discovery is run, so the USB and network searches count as finished
		usbDiscoveryComplete = true;
		// Reset before the search so the polling task waits for this run's discoveryFinished,
		// discoveryError or ConnectionException.
		bluetoothDiscoveryComplete = false;
		networkDiscoveryComplete = true;
				
		try {

			BluetoothDiscoverer.findPrinters(ConfigurationPrinter.this, new DiscoveryHandler() {
				    
                                @Override
				public void foundPrinter(final DiscoveredPrinter printer) {
                                        ConfigurationPrinter.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							discoveredPrinterListAdapter.addPrinter(printer);
						}
					});
				}

                                @Override
				public void discoveryFinished() {
					bluetoothDiscoveryComplete = true;
				}

                                @Override
				public void discoveryError(String message) {
					bluetoothDiscoveryComplete = true;
				}
			});
		} catch (ConnectionException e) {
			bluetoothDiscoveryComplete = true;
		}
		
		// Polls every 250 ms until all three flags are true; since the USB and network flags start
		// true, only the Bluetooth flag ends the wait.
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... arg0) {
				                                        
                                        while(!usbDiscoveryComplete || !bluetoothDiscoveryComplete || !networkDiscoveryComplete) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
						}
					}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				
	    		dialog.findViewById(R.id.searchingSpinner).setVisibility(View.INVISIBLE);
	    		dialog.findViewById(R.id.refreshPrintersButton).setVisibility(View.VISIBLE);

				TextView  en = ((TextView)dialog.findViewById(R.id.emptyDiscovery) );
				// The empty-view text only shows when the list has no rows, so this message
				// appears only if nothing was found.
				en.setText("No se encontró impresora");
				
				super.onPostExecute(result);
			}
		}.execute((Void) null);
	}

	/**
	 * Volatile because the discovery callbacks write them and the polling AsyncTask thread reads
	 * them.
	 */
	private volatile boolean usbDiscoveryComplete = false;
	private volatile boolean bluetoothDiscoveryComplete = false;
	private volatile boolean networkDiscoveryComplete = false;
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    // acmi.position comes from the row the context menu was opened on.
	    ImpresoraVo chosenVo = storedPrintersList.get(acmi.position);
	    
	    
        switch (item.getItemId()) 
        {
            case R.id.menu_testprint:

            	
				BitmapFactory.Options options = new BitmapFactory.Options();

				
				
		   		 options.inScaled = false;
					options.inDither = false;

					// The test print follows the stored model: anything other than MODEL_RONGTA
					// goes through the Zebra CPCL path.
					PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());
					if(!PRINTER_MODEL.equals("MODEL_RONGTA")){
				     	  	 options.inScaled = false;
					    options.inDither = false;

					sendCPCLOverBluetooth();

						
					}else{
						
				     	  	 options.inScaled = false;
							options.inDither = false;

						sendCPCLOverBluetooth_rongta();
						
							 
					}

				return true;
           default:
       	return super.onContextItemSelected(item);
		
        }
	}
	

	
	
	/**
	 * Sends a CPCL test print to the Zebra printer over Bluetooth
	 */
	private void sendCPCLOverBluetooth() {		

		// Read here on the UI thread, before the task starts, so doInBackground sees the current
		// stored address.
		this.PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
		
		final AsyncTask<String, Void, Integer> sendCPCLOverBluetooth = new AsyncTask<String, Void, Integer>(){
			@Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(ConfigurationPrinter.this);
                pdialog.setMessage("ENVIANDO IMPRESIÓN DE PRUEBA");
                pdialog.setIcon(R.drawable.ic_iconapp);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);

            }
			@Override
            protected Integer doInBackground(String... args) {
            	// isPrinterReady opens this connection; it is then left open for the write below,
            	// which closes it.
            	ZebraPrinterConnection printerConnection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);

            	try {

                	// Test printer attached to be of type which is ready to print
                	if(! isPrinterReady(printerConnection)){
                		ConfigurationPrinter.this.runOnUiThread(new Runnable() {
                			@Override
                			public void run() {
                				Toast.makeText(ConfigurationPrinter.this, "La impresora no está lista",
                						Toast.LENGTH_SHORT).show();
                			}
                		});
                		return 1;
                	}
                	// Checked only after the readiness test has already tried to connect to that
                	// address.
                	if(PRINTER_MACADDRESS.equals(""))
                		return 1;
                } catch (ConnectionException e) {
                	e.printStackTrace();
                	return 1;
                }catch(Exception e){
                	e.printStackTrace();
                	return 1;
                }
                
                try{
                	int versionCode = 0;
        			String versionName = "1";
                	try {
						versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        			} catch (PackageManager.NameNotFoundException e) {
        				e.printStackTrace();
        			}

					// One CPCL label: the "!" header line, three TEXT lines and PRINT. For
					// versionName "2.1" and versionCode 21, the last text line becomes "TEXT 1 3
					// 20 90 2.1 (21)".
					printerConnection.write(("! 0 200 200 210 1\r\n"
							+ "TEXT 4 0 50 2 WMS" +" "+ "\r\n"

							+ "TEXT 4 0 20 45 TEST IMPRESION: " +"\r\n"
							+
							"TEXT 1 3 20 90 " + versionName+" ("+versionCode+")\r\n" + "PRINT\r\n"
					).getBytes());
					// Waits half a second after the write and before closing the connection.
					Thread.sleep(500);
					printerConnection.close();

				}catch(Exception  e){
				}
            	// Every path returns 1, and onPostExecute ignores the value; it only closes the
            	// progress dialog.
            	return 1;
            }
            
            @Override
            protected void onPostExecute(Integer result) {
                cerrarPDialog(pdialog);
                

            }
            
        };
        
        try{
        	sendCPCLOverBluetooth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Close the specified dialog
	 * @param dlg		the dialog to close
	 */
	private void cerrarPDialog(ProgressDialog dlg) {
		// Dismiss errors are swallowed, so closing a dialog whose window is already gone does not
		// crash the task callback.
		if(dlg.isShowing())
			try { dlg.dismiss(); } catch(Exception e) {}
	}
	
	
	/**
	 * Shows the model chooser over the current printer. Each choice saves KEY_PRINTER_MODEL and
	 * refreshes the list; both the Rongta and the MPT rows save MODEL_RONGTA, while the Zebra row
	 * saves MODEL_ZEBRA. Cancelling just refreshes the list.
	 */
	private void mostrarDialogSeleccionTipoImpresora(){

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_selecciona_tipo_impresora);
		dialog.setTitle("Seleccione ");
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				loadPrinter();
			}
		});
	    

		LinearLayout ln_rongta = (LinearLayout) dialog.findViewById(R.id.ln_rongta);
		LinearLayout ln_zebra = (LinearLayout) dialog.findViewById(R.id.ln_zebra);
		LinearLayout ln_mtp = (LinearLayout) dialog.findViewById(R.id.ln_mtp);

		//Configuracion de impresora RONGTA.
		ln_rongta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", getApplicationContext());
					dialog.dismiss();
					loadPrinter();
					
					Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
					// Without BLUETOOTH_CONNECT the handler stops here, so Bluetooth is not
					// requested and the driver is not started.
					if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) { 	return; }
						startActivityForResult(intent, REQUEST_ENABLE_BT);
						// Runs right after the enable request is sent, not after its result, and
						// reloads PRINTER_MODEL so onActivityResult sees MODEL_RONGTA.
						iniciarImpresora();
			}
		});
		//Configuracion impresora ZEBRA.
		ln_zebra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", getApplicationContext());
					dialog.dismiss();
					loadPrinter();
			}
		});
		//Configuracion impresora MPT_100
		ln_mtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", getApplicationContext());
					dialog.dismiss();
					loadPrinter();

					Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
					if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
						return;
					}

					startActivityForResult(intent, REQUEST_ENABLE_BT);
					iniciarImpresora();
			}
		});
	    
		dialog.show();
	}
	/**
	 * Imprime el texto sobre la impresora Bluetooth Puesto
	 */

	private void sendCPCLOverBluetooth_rongta() {

		final AsyncTask<String, Void, Integer> sendCPCLOverBluetooth_mpt = new AsyncTask<String, Void, Integer>(){

            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(ConfigurationPrinter.this);
                pdialog.setMessage("ENVIANDO IMPRESIÓN DE PRUEBA");
                pdialog.setIcon(R.drawable.deposito4848);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);

            }
            
            @Override
            protected Integer doInBackground(String... params) {
            	
            	try{

					PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
					
					if(bluetooth_adapter== null){
						bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();

						if(bluetooth_adapter== null)//intentar getDefaultAdapter
						{
							Util.guardaLog("Envio test impresion bluetooth_adapter NULL", getApplicationContext());
							return -1;
						}
					}

					// The resolved device is stored in the static field, but the text below is
					// written through the driver's existing connection.
					device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
					
					if(bluetooth_adapter == null) {
						return -1;
					}
					
					// Begin comes before any write, followed by two empty BT_Write calls with
					// argument 3 and alignment mode 1.
					BLUETOOTH_PRINTER.Begin();

					BLUETOOTH_PRINTER.BT_Write(new byte[] {},3);
					BLUETOOTH_PRINTER.BT_Write(new byte[] {},3);
					BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
					final BitmapFactory.Options options = new BitmapFactory.Options();

				     	  	 options.inScaled = false;
							options.inDither = false;					
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.LF();
					
					//Headers:
					BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

					BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
					BLUETOOTH_PRINTER.BT_Write(""+ "");	
					BLUETOOTH_PRINTER.LF();
					
					BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

					BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
					
					int versionCode = 0;
        			String versionName = "1";
					try {
						versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();


					}
									
					// With versionName "2.1" and versionCode 21 the second line reads "VERSION APP
					// : 2.1 (21) ".
					BLUETOOTH_PRINTER.BT_Write( " TEST DE IMPRESION "+"\n" 
											+ "VERSION APP : " +versionName + " (" +versionCode+")"+" "+"\n");

					BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

					BLUETOOTH_PRINTER.BT_Write("\n\n"+"POWERED By Examplesoft");	
					BLUETOOTH_PRINTER.LF();										
					
					BLUETOOTH_PRINTER.BT_Write(getResources().getString(R.string.print_line));
					BLUETOOTH_PRINTER.LF();	
					BLUETOOTH_PRINTER.LF();

					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.LF();		
				}catch(Exception  e){
				    e.printStackTrace();
				}
            	return 1;
            }
            
            @Override
            protected void onPostExecute(Integer result) {                	
                cerrarPDialog(pdialog);
                
            }
            
        };
        
        sendCPCLOverBluetooth_mpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
			// super.onActivityResult is not called, so only these two request codes get any
			// handling.
			switch(requestCode) {
		
				/*-1 conexión Satisfactoria.*/			
				case REQUEST_ENABLE_BT:
					//si la app Rongta se conectó satisfactoriamente:
					if(PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")){
						// Only then is the handler reattached to the singleton driver; any other
						// result closes the activity after a toast.
						if (resultCode == RESULT_OK) {
							BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
							BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));

						}else{
							Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
					
					break;
				case REQUEST_CONNECT_DEVICE:
					if(PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")){
						if (resultCode == RESULT_OK) {
							Bundle extras = data.getExtras();
							// The address is read from the extras under a key equal to the stored
							// MAC, the same key iniciarImpresora uses for its result intent.
							String address = extras.getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext));
							device = bluetooth_adapter.getRemoteDevice(address);
							
							BLUETOOTH_PRINTER.start();
							BLUETOOTH_PRINTER.connect(device);
						}
					}
					break;
			}
	}
	
	
	 /**
	  * Holds the activity only through a WeakReference, so a message queued by the driver does not
	  * keep a finished activity alive, and messages arriving after it is collected are ignored.
	  */
	 static class BluetoothHandler extends Handler {		 
	        private final WeakReference<ConfigurationPrinter> myWeakReference;
	 
	        BluetoothHandler(ConfigurationPrinter myClassInstance) {
	            myWeakReference = new WeakReference<ConfigurationPrinter>(myClassInstance);
	        }
	 
	        @Override
	        public void handleMessage(Message msg) {
	            ConfigurationPrinter mFragment = myWeakReference.get();
	            if (mFragment != null) {
	                super.handleMessage(msg);

	                Bundle data = msg.getData();
	                // Reads the "flag" value from the message bundle; for 32 it then reads the
	                // "state" value.
	                int value = data.getInt("flag");
	                // 32: connection state change reported by the Rongta driver
	                if (value == 32)
	                {
	                    value = data.getInt("state");
	                }
	            }
	        }
	    }
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}


	/**
	 * Test the current connection to see if the attached printer is ready to print
	 * @param printerConnection		the connection to test
	 * @return	true if the printer is ready to print; false
	 * otherwise
	 * @throws ConnectionException
	 * @throws ZebraPrinterLanguageUnknownException
	 */
	private Boolean isPrinterReady(ZebraPrinterConnection printerConnection) 
			throws ConnectionException, ZebraPrinterLanguageUnknownException
	{
		Boolean returnValue = false;
		
		try 
		{
			printerConnection.open();
			ZebraPrinter printer = ZebraPrinterFactory.getInstance(
					PrinterLanguage.CPCL, printerConnection);
			
			
			PrinterStatus printerStatus = null;
			
			try {
				printerStatus = printer.getCurrentStatus();
			} catch (ZebraPrinterConnectionException e) {
				e.printStackTrace();
			}
			
			if(printerStatus.isReadyToPrint) {
				returnValue = true;
			} else if(printerStatus.isPaused) {
				throw new ConnectionException("Cannot Print because the printer is paused.");
			} else if(printerStatus.isHeadOpen) {
				throw new ConnectionException("Cannot Print because the printer media door is open.");
			} else if(printerStatus.isPaperOut) {
				throw new ConnectionException("Cannot Print because the paper is out.");
			} else {
				throw new ConnectionException("Cannot Print.");
			}
			
		} catch (ZebraPrinterConnectionException e) {
			e.printStackTrace();
		}
		
		
		return returnValue;
	}

    /**
     * Adapter for the stored-printer list. Each row shows name, address and a model icon, plus two
     * actions: change the model, or confirm and send a test print.
     */
    class CustomImpresoraSele extends BaseAdapter {
        private List<ImpresoraVo> lista;
        protected LayoutInflater mInflater;

        public CustomImpresoraSele(List<ImpresoraVo> lista) {
            this.lista = lista;
            this.mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            // An exception from the list counts as zero rows.
            int size = 0;
            try {
                size = lista.size();
            } catch (Exception e) {
                size = 0;
            }
            return size;
        }

        @Override
        public Object getItem(int index) {
            // Returns the position, not the ImpresoraVo; callers read lista directly.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView, so listeners always bind to
            // the current position.
            convertView = mInflater.inflate(R.layout.list_item_printer_model, null);
            LinearLayout ln_priner = (LinearLayout) convertView.findViewById(R.id.ln_priner);
            LinearLayout ln_cambiarmodelo = (LinearLayout) convertView.findViewById(R.id.ln_cambiarmodelo);
            LinearLayout ln_imprimirprueba = (LinearLayout) convertView.findViewById(R.id.ln_imprimirprueba);
            final TextView textView1 = ((TextView) convertView.findViewById(R.id.list_item_text_1));
            textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            final TextView textView2 = ((TextView) convertView.findViewById(R.id.list_item_text_2));
            final ImageView imageViewcamara = (ImageView) convertView.findViewById(R.id.list_item_image);
            textView1.setText(lista.get(position).printer_name);
            textView2.setText(lista.get(position).printer_address);

            if (lista.get(position).model.equals("MODEL_RONGTA")) {
                imageViewcamara.setImageDrawable(getResources().getDrawable(R.drawable.ic_mpt_100_60));
            } else if (lista.get(position).model.equals("MODEL_RONGTA")) {
                imageViewcamara.setImageDrawable(getResources().getDrawable(R.drawable.ic_mpt_100_60));
            } else if (lista.get(position).model.equals("MODEL_ZEBRA")) {
                imageViewcamara.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo_printer_zebra));
            } else {
                // A model that is neither Rongta nor Zebra, including "", hides the icon but keeps
                // its space.
                imageViewcamara.setVisibility(View.INVISIBLE);
            }

            ln_cambiarmodelo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarDialogSeleccionTipoImpresora();
                }
            });
            ln_imprimirprueba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationPrinter.this);
                    builder.setTitle("");
                    builder.setMessage("Imprimir test de impresión?");
                    builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Only MODEL_ZEBRA uses the CPCL connection path; every other stored
                            // model, including an empty one, goes to the Rongta driver.
                            if (lista.get(position).model.equals("MODEL_ZEBRA")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = false;
                                options.inDither = false;
                                sendCPCLOverBluetooth();
                            } else {
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = false;
                                options.inDither = false;
                                sendCPCLOverBluetooth_rongta();
                            }
                        }
                    });
                    builder.setCancelable(false).create();
                    builder.show();
                }
            });
            return convertView;
        }

        /**
         * Only notifies observers; the printer is not added to lista.
         */
        public void addPrinter(DiscoveredPrinter printer) {
            this.notifyDataSetChanged();
        }

    }
}
