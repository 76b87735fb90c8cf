/*
 * Lets an operator pick an article by typed code, scanned barcode or description suggestion, then
 * enter a copy count and, for articles flagged with isFrescura, an expiry date. The result is a
 * PDF built from one FrescuraReporte entry per copy, which is then opened in a PDF viewer.
 * onCreate wires the views and listeners. Code entry goes through ingresaCodigoArticulo and
 * suggestion picks go through ingresaDescArticulo; both set articuloIngresado and show or hide the
 * expiry row. The generate button checks the fields and starts task_generaPDF, whose constructor
 * fills listaFrenteEstiba through agregaArticuloFrescura on the UI thread. Its background step
 * hands that list to ReporteVencimiento, and onPostExecute closes the progress dialog and opens
 * the file. manager must be set before any lookup runs.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.FrescuraReporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reporte.ReporteVencimiento;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnDateSetListener so the material date picker opened from the expiry field or its row
 * reports the chosen day back through onDateSet.
 */
public class ImprimirFrenteEstiba extends TaskSincronizacion implements DatePickerDialog.OnDateSetListener{


    private ImageButton btn_generafrente;
    private Context mContext;
    private DatabaseManager manager;
    private EditText mat_codigo, mat_cantidad, mat_vencimiento;
    AutoCompleteTextView mat_descripcion;
    private LinearLayout ln_vencimiento;
    /**
     * Replaced in onCreate by the full article list from manager; the adapter wraps that list, so
     * suggestions cover every stored article.
     */
    private List<Articulo> lista_articulos = new ArrayList<>();
    /**
     * Article last resolved by code or suggestion; the generate button needs it non-null and needs
     * the description text to equal its getDsarticulo exactly.
     */
    private Articulo articuloIngresado;
    private ArrayAdapter<Articulo> adapter;

    ImageView imgMenu, imgSalir, imgSeleVendedores;
    LinearLayout ln_Title;
    TextView tvTitle, tvSubTitle;
    public static Typeface typeface_roboto_bold, typeface_roboto_regular, typeface_opensands_regular, typeface_opensands_bold;

    ArticuloMovimiento artMovimiento;


    /**
     * Scratch values overwritten by each agregaArticuloFrescura call; these defaults are only seen
     * before the first call. Reassigning them later does not alter entries already built, because
     * the values are passed on as immutable strings.
     */
    String bltpiso = " --";
    String negocio = " --";
    String calibre = " --";
    String peso="0";
    String fecini="";
    String usuario="";
    String peso_pallet="0";
    String fechaVto="";
    String almacen="";
    String resultadoConexion ="";

    /**
     * Rebuilt by each task_generaPDF constructor and read in doInBackground, so it holds only the
     * entries of the most recent generation.
     */
    ArrayList<FrescuraReporte> listaFrenteEstiba = new ArrayList<FrescuraReporte>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprimir_frente_estiba);

        // Fonts are loaded from assets into static fields on every onCreate, so the last created
        // instance sets the shared values.
        typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        typeface_opensands_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        typeface_opensands_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");

        mContext = this.getApplicationContext();

        btn_generafrente= (ImageButton) findViewById(R.id.ifrente_btn_generarfrente);
        ln_vencimiento = (LinearLayout) findViewById(R.id.ifrente_ln_vencimiento);


        mat_codigo = (EditText) findViewById(R.id.ifrente_mat_codigo);
        mat_descripcion = (AutoCompleteTextView) findViewById(R.id.ifrente_mat_descripcion);
        mat_cantidad = (EditText) findViewById(R.id.ifrente_mat_cantidad);
        mat_vencimiento = (EditText) findViewById(R.id.ifrente_mat_vencimiento);


        mat_codigo.setTypeface(typeface_opensands_regular);
        mat_cantidad.setTypeface(typeface_opensands_regular);
        mat_descripcion.setTypeface(typeface_opensands_regular);
        mat_vencimiento.setTypeface(typeface_opensands_regular);


        // obtenerTodosLosArticulos below needs a non-null manager; checkDatabaseManager only
        // prints its exceptions.
        if (manager == null) {
            checkDatabaseManager();
        }
        lista_articulos = manager.obtenerTodosLosArticulos();

        // ArrayAdapter filters and shows items by their toString, so what the user types is
        // matched against Articulo.toString.
        adapter = new ArrayAdapter<Articulo>(getApplicationContext(), R.layout.spinner_item, lista_articulos);
        mat_descripcion.addTextChangedListener(leerIdArticuloIngresado);
        mat_descripcion.setHint(R.string.filtrar_busqueda);
        mat_descripcion.setAdapter(adapter);

        setearActionBar(this);

        // With no articles, choosing "si" closes the screen and choosing "no" leaves it open with
        // no suggestions.
        if (lista_articulos == null || lista_articulos.size() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.no_hay_articulos)
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null).create().show();
        }

        Util.verificarLectorPdf(this);

        mat_codigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send or Done resolves the typed code and clears the expiry, because the newly
                // resolved article may need a different date or none.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    ingresaCodigoArticulo();
                    mat_vencimiento.setText("");
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(findViewById(R.id.editTextFiltroBusqueda),
                            InputMethodManager.SHOW_IMPLICIT);
                    // Hides the keyboard for the description and quantity windows so the
                    // scanned-code flow continues without it.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            ImprimirFrenteEstiba.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            mat_descripcion.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(
                            mat_cantidad.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        mat_codigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Because && binds tighter than ||, this fires when keyCode equals either IME
                // constant, or on a Tab key-down, or on an Enter key-down, and in every case only
                // without Shift. For example, an Enter release does not fire, but an Enter press
                // does. Returning false lets the field still handle the key.
                if ((keyCode == EditorInfo.IME_ACTION_SEARCH
                        || keyCode == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_TAB
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && !event.isShiftPressed()) {
                    ingresaCodigoArticulo();
                    mat_vencimiento.setText("");

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(findViewById(R.id.editTextFiltroBusqueda),
                            InputMethodManager.SHOW_IMPLICIT);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            ImprimirFrenteEstiba.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            mat_descripcion.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(
                            mat_cantidad.getWindowToken(), 0);
                }
                return false;
            }
        });

        btn_generafrente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in order: resolved code, then quantity, then description text, then
                // description matching the resolved article. The first failure marks a field and
                // stops.
                if (mat_codigo.getText().toString().equals("") || articuloIngresado == null) {
                    mat_codigo.setError("Obligatorio");
                    return;
                }
                // Only the literal texts "" and "0" are rejected here; the task constructor later
                // parses the text with Integer.parseInt. For example, "00" passes this check and
                // parses to 0 copies.
                if (mat_cantidad.getText().toString().equals("") || mat_cantidad.getText().toString().equals("0")) {
                    mat_cantidad.setError("Obligatorio");
                    return;
                } else {
                    if (mat_descripcion.getText().toString().equals("")) {
                        mat_cantidad.setError("Obligatorio");
                        return;
                    } else if (!mat_descripcion.getText().toString().equals(articuloIngresado.getDsarticulo())){
                        mat_descripcion.setError("Artículo no encontrado");
                        return;
                    } else {
                        mat_codigo.setError(null);
                        mat_cantidad.setError(null);;
                        mat_descripcion.setError(null);

                        if (articuloIngresado != null) {
                            // Articles with isFrescura need expiry text before the task starts;
                            // other articles go straight on and later get "00/00/0000" as their
                            // expiry.
                            if (articuloIngresado.isFrescura()) {
                                if (mat_vencimiento.getText().toString().equals("")) {
                                    Snackbar.make(ln_vencimiento, "Debe ingresar frescura para este artículo", Snackbar.LENGTH_LONG).show();
                                } else {
                                    Util.verificarLectorPdf(ImprimirFrenteEstiba.this);
                                    // The execute argument is ignored by doInBackground.
                                    new task_generaPDF(articuloIngresado).execute("");
                                }
                            } else {
                                Util.verificarLectorPdf(ImprimirFrenteEstiba.this);
                                new task_generaPDF(articuloIngresado).execute("");
                            }
                        }
                    }
                }
            }
        });

        mat_vencimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Calendar calendar = Calendar.getInstance();

                    // The picker opens on today's date; the chosen value comes back through
                    // onDateSet into mat_vencimiento.
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(ImprimirFrenteEstiba.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                    Toast.makeText(getApplicationContext(), "function not implemented", Toast.LENGTH_SHORT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // The whole expiry row opens the same picker, so a tap next to the field also works.
        ln_vencimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Calendar calendar = Calendar.getInstance();

                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(ImprimirFrenteEstiba.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                    Toast.makeText(getApplicationContext(), "function not implemented", Toast.LENGTH_SHORT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        mat_descripcion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Clearing the description also clears the code. Focus then moves to the
                    // expiry field if it is enabled; otherwise the expiry is cleared and focus
                    // returns to the code field.
                    if (mat_descripcion.getText().toString().equals("")) {
                        mat_codigo.setText("");
                    }
                    if (mat_vencimiento.isEnabled()) {
                        mat_vencimiento.requestFocus();
                    } else {
                        mat_vencimiento.setText("");
                        mat_codigo.requestFocus();
                    }
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(findViewById(R.id.editTextFiltroBusqueda),
                            InputMethodManager.SHOW_IMPLICIT);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            ImprimirFrenteEstiba.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            mat_codigo.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(
                            mat_cantidad.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // position is an index into the adapter's currently filtered items, which
        // ArrayAdapter.getItem reads, so it matches the row the user tapped.
        mat_descripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ingresaDescArticulo(position);
            }
        });

        // Uses the same key condition as the code field listener; both branches return false so
        // the key still reaches the view.
        mat_descripcion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == EditorInfo.IME_ACTION_SEARCH
                        || keyCode == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_TAB
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && !event.isShiftPressed()) {

                    if (mat_descripcion.getText().toString().equals("")) {
                        mat_codigo.setText("");
                    }
                    if (mat_vencimiento.isEnabled()) {
                        mat_vencimiento.requestFocus();
                    } else {
                        mat_vencimiento.setText("");
                        mat_codigo.requestFocus();
                    }

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(findViewById(R.id.editTextFiltroBusqueda),
                            InputMethodManager.SHOW_IMPLICIT);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            ImprimirFrenteEstiba.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            mat_codigo.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(
                            mat_cantidad.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });
    }

    private TextWatcher leerIdArticuloIngresado = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Sets up the shared header in the given activity: the menu is hidden, the exit and user icons
     * are shown, and the title is set with no subtitle. Every view id looked up here must exist in
     * that activity's layout.
     */
    public void setearActionBar(final Activity activity) {
        imgMenu = activity.findViewById(R.id.imbMenuDrawer);
        imgMenu.setVisibility(View.GONE);
        imgSalir = activity.findViewById(R.id.img_Salir);
        imgSalir.setVisibility(View.VISIBLE);
        ln_Title = activity.findViewById(R.id.ln_Title);
        ln_Title.setVisibility(View.VISIBLE);
        tvTitle = activity.findViewById(R.id.ab_Title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Imprimir Frente Estiba");
        tvSubTitle = activity.findViewById(R.id.ab_SubTitle);
        tvSubTitle.setVisibility(View.GONE);

        imgSeleVendedores = activity.findViewById(R.id.imgSelectUser);
        imgSeleVendedores.setVisibility(View.VISIBLE);
    }

    public void salir(View v) {
        finish();
    }

    /**
     * On success the article becomes articuloIngresado, its id fills the code field, both fields
     * turn green, and the expiry row follows isFrescura. On failure the code is cleared, the
     * description turns red and takes focus.
     */
    private void ingresaDescArticulo(int position) {
        Articulo articuloDescIngresado = null;
        if(!mat_descripcion.getText().toString().equals("")) {
            if (adapter != null && !adapter.isEmpty()) {
                if (adapter.getItem(position) != null) {
                    articuloDescIngresado = adapter.getItem(position);
                }
            }
        }else{
            mat_codigo.setText("");
        }
        if (articuloDescIngresado != null) {
            articuloIngresado = articuloDescIngresado;
            mat_codigo.setText(String.valueOf(articuloDescIngresado.getIdarticulo()));
            mat_descripcion.setTextColor(getResources().getColor(R.color.green_app));
            mat_codigo.setTextColor(getResources().getColor(R.color.green_app));

            //Show or hide container for vencimiento
            ln_vencimiento.setVisibility((articuloDescIngresado.isFrescura() ? (View.VISIBLE) : (View.INVISIBLE)));
            if (mat_vencimiento.isEnabled()) {
                mat_vencimiento.requestFocus();
                mat_vencimiento.setText("");
            }
        } else {
            mat_codigo.setText("");
            mat_descripcion.setTextColor(getResources().getColor(R.color.red));
            mat_descripcion.requestFocus();
        }

    }

    /**
     * Resolves the code in three steps. Dots are removed first, and texts of up to six characters
     * are tried as a numeric article id; for example, "1.234" becomes "1234" and then id 1234. If
     * that finds nothing, or the text is longer, such as a 13-digit barcode, the unit barcode is
     * tried and then the bulk barcode. Non-numeric short texts skip the id step through the caught
     * NumberFormatException.
     */
    private void ingresaCodigoArticulo() {
        if (mat_codigo.getText().toString().equals("")) {
            return;
        }
        String cad = mat_codigo.getText().toString().replace(".", "");
        Articulo articuloIngresado = null;

        // principal
        if (cad.length() <= 6) {
            try {
                int idArticulo = Integer.parseInt(cad);
                // Intentamos buscarlo por ID articulo
                articuloIngresado = manager.obtenerArticuloxId(idArticulo);
            } catch (NumberFormatException e) {
            }
        }
        // Si no se encuentra hay que buscarlo por codigo de barras
        if (articuloIngresado == null) {
            articuloIngresado = manager.obtenerArticuloxCodigoBarraUnitario(cad);
        }
        if (articuloIngresado == null) {
            articuloIngresado = manager.obtenerArticuloxCodigoBarraBulto(cad);
        }
        if (articuloIngresado != null) {
            mat_descripcion.setText(articuloIngresado.getDsarticulo().toString());
            mat_descripcion.setFocusable(false);
            mat_descripcion.setFocusableInTouchMode(false);
            mat_descripcion.setFocusable(true);
            mat_descripcion.setFocusableInTouchMode(true);
            mat_codigo.setTextColor(getResources().getColor(R.color.green_app));
            mat_descripcion.setTextColor(getResources().getColor(R.color.green_app));
            // The field is only updated on success; after a failed lookup the previous article
            // stays stored, but the description is cleared, so the button check still stops
            // generation.
            this.articuloIngresado = articuloIngresado;

            //Show or hide container for vencimiento
            ln_vencimiento.setVisibility((articuloIngresado.isFrescura() ? (View.VISIBLE) : (View.INVISIBLE)));
        } else {
            mat_descripcion.setText("");
            mat_codigo.setTextColor(getResources().getColor(R.color.red));
            mat_codigo.requestFocus();
            ln_vencimiento.setVisibility(View.INVISIBLE);
        }
    }

    private void limpiarCampos() {
        try {
            mat_codigo.setText("");
            mat_descripcion.setText("");
            mat_vencimiento.setText("");
            mat_cantidad.setText("1");
        } catch (Exception e) {
        }
    }


    /**
     * init must run before getInstance; if either throws, the exception is printed and manager
     * stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1, and no zero padding is added. For
        // example, dayOfMonth 5 and monthOfYear 2 give "5/3/" followed by the year.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        mat_vencimiento.setText(date);
    }

    /**
     * Acts only while the dialog is showing. After dismissing it, if the archivo_reportepdf_vto
     * path is non-empty, the file is opened as application/pdf through the FileProvider authority
     * "<package>.provider", with read permission granted to the viewer. Each failure is printed or
     * ignored rather than thrown.
     */
    private void cerrarPDialog(ProgressDialog aPD) {
        if (aPD.isShowing()) {
            try {
                aPD.dismiss();
            } catch (Exception e) {
            }
            try {
                if (!archivo_reportepdf_vto.equals("")) {
                    File file = new File(archivo_reportepdf_vto);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/pdf");
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the shared scratch fields, then fills each one in its own try block, so a failed
     * lookup leaves only that value blank. Blocks per layer comes from Util.calcularBltPorPiso,
     * the user from saved preferences, and the warehouse name from the article's AlmacenArticulo
     * in the depot returned by IngresoMovimientoCabecera.getIddepo.
     */
    private FrescuraReporte agregaArticuloFrescura(final Articulo artMovimiento, final String aFrescuraVto) {
        bltpiso = "";
        negocio = "";
        calibre = "";
        fecini = "";
        usuario = "";
        almacen = "";
        peso_pallet = "";
        try {
            bltpiso = String.valueOf(Util.calcularBltPorPiso(artMovimiento.getBltxpallet(), artMovimiento.getPiso()));
        } catch (Exception e){};
        try {
            usuario = Util.cargarPreferencia("usuario", "", mContext);
        } catch (Exception e){};
        try {
            AlmacenArticulo lAlmArt = manager.obtenerAlmacenArticuloPorArticuloYdepo(artMovimiento.getIdarticulo(), IngresoMovimientoCabecera.getIddepo());
            almacen = manager.obtenerAlmacenPoridAlmacenidDepo(lAlmArt.getIdalmacen(), lAlmArt.getIddepo()).getDsalmacen();
        } catch (Exception e){};
        try {
            // Pallet weight is the unit weight times blocks per pallet; for example, peso "2.5"
            // and bltxpallet 40 give "100.0". A null weight gives "--", and an unparsable one
            // leaves "".
            if (artMovimiento.getPeso() !=null) {
                peso_pallet = String.valueOf((Float.valueOf(artMovimiento.getPeso()) * artMovimiento.getBltxpallet()));
            } else {
                peso_pallet = "--";
            }
        } catch (Exception e){}
        if (artMovimiento.getNegocio() != null) {
            negocio = artMovimiento.getNegocio();
        }
        if (artMovimiento.getCalibre() != null) {
            calibre = artMovimiento.getCalibre();
        }
        // fecini is always empty here, and the four "" arguments are passed as fixed blanks.
        FrescuraReporte lFR_vto = new FrescuraReporte(String.valueOf(artMovimiento.getIdarticulo()), artMovimiento.getDsarticulo(),
                ((artMovimiento.isFrescura()) ? (aFrescuraVto) : ("00/00/0000")), "", "", "", "",
                String.valueOf(artMovimiento.getApilabilidad()),
                String.valueOf(artMovimiento.getBltxpallet()),
                String.valueOf(artMovimiento.getPiso()),
                String.valueOf(bltpiso),
                String.valueOf(negocio),
                String.valueOf(calibre),
                artMovimiento.getCodbarrablt(),
                artMovimiento.getCodbarrauni(),
                artMovimiento.getPeso(),
                peso_pallet,
                fecini,
                usuario,
                almacen);
        return lFR_vto;
    }
    /**
     * Its constructor runs on the UI thread when the click handler creates it, so the list is
     * complete before execute moves the report work to the background.
     */
    class task_generaPDF extends AsyncTask<String, Void, String> {
        int cant = 0;
        Articulo artMovimiento;

        public task_generaPDF(Articulo aArtMovimiento) {
            artMovimiento = aArtMovimiento;
            // With an empty code the constructor leaves cant at 0 and the previous
            // listaFrenteEstiba in place; the click handler only creates the task after checking
            // the code.
            if (mat_codigo.getText().toString().equals("")) {
                return;
            } else {
                // Builds one entry per requested copy from the same article and expiry text; for
                // example, quantity 3 gives three identical entries.
                cant = Integer.parseInt(mat_cantidad.getText().toString());
                listaFrenteEstiba = new ArrayList<FrescuraReporte>();
                for (int lCant = 0; lCant < cant; lCant++) {
                    listaFrenteEstiba.add(agregaArticuloFrescura(aArtMovimiento, mat_vencimiento.getText().toString()));
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled by touch or back, so the screen
            // stays blocked until onPostExecute dismisses it.
            pdialog = new ProgressDialog(ImprimirFrenteEstiba.this);
            pdialog.setMessage(ImprimirFrenteEstiba.this.getString(R.string.generando_pdf));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                // Constructing ReporteVencimiento with the list is the only report work done here,
                // and the instance is not kept. Exceptions are printed, so onPostExecute still
                // runs and closes the dialog.
                ReporteVencimiento lReporte = new ReporteVencimiento(getApplicationContext(), listaFrenteEstiba);
            }catch (Exception e) {
                try {
                     e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            // Closes the dialog and opens the file in one call, so the viewer is only launched if
            // the dialog was still showing.
            cerrarPDialog(pdialog);
        }
    }



}
