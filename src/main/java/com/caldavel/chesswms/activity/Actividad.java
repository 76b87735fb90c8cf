/*
 * Base activity that other screens extend: it sets app-wide fonts, loads the selected company from
 * saved preferences into a shared parameter, offers a confirm-and-leave dialog, and turns typed or
 * scanned text into an Articulo through a fixed chain of database lookups. Its many public static
 * fields hold state that survives between activities, so a value set by one screen is read by the
 * next. Subclasses must call onCreate first, because it fills the shared parameter, the context
 * field and the bold and regular typefaces that the rest of the app reads.
 */
package com.caldavel.chesswms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.appdistribution.FirebaseAppDistribution;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.Busqueda;
import com.caldavel.chesswms.clases.DateValidatorUsingDateFormat;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.LoteFrescuraAjuste;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.DescargaVO;
import com.caldavel.chesswms.entidad.Parametro;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.FontsOverride;
import com.caldavel.chesswms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Actividad extends AppCompactActividad implements Busqueda {

    /**
     * Reset to false in every onCreate, so any screen extending this class starts with the update
     * flag cleared.
     */
    public static boolean estaActualizando = false;

    public static int codigoDepositoSeleccionado = 0;
    /**
     * Rebuilt from preferences in each onCreate, so it always reflects the last saved company code
     * and description.
     */
    public static Parametro parametro;

    public static List<ArticuloMovimiento> listaMovimientos;
    public static List<TtArt> listaAgrupacion_ttArt;

    public static ArrayList<ttCab> listaIngresoMovimiento;
    public static ttCab IngresoMovimientoCabecera;

    public static List<LoteFrescura> listaAgrupacion;
    public static List<LoteFrescuraAjuste> listaAgrupacionAjuste;

    public static ArrayList<DescargaVO> listaDescargas;
    public static ArrayList<DescargaVO> listaDescargaVacio;
    public static ArrayList<DescargaVO> listaDescargaLleno;
    public static ArrayList<DescargaVO> listaFiltradaVacioSugeridos;
    public static int ultimoTransporteSeleccionado = 0;
    public static int ultimoDepSeleccionado = 0;

    public Context mContext;
    public String TAG = "Actividad";
    FirebaseAppDistribution firebaseAppDistribution = FirebaseAppDistribution.getInstance();

    /**
     * Read by Contacto to choose which of its two fixed recipients gets the message; it starts as
     * true.
     */
    public static boolean isNuevoUsuario = true;

    public static Bitmap imagenFirmaEncargado;
    public static Uri path;
    public static Bitmap imagenFirma;

    public static String archivo_reportepdf_vto;

    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_italic;
    public static Typeface typeface_bold_roboto_italic;

    //inicializar
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application context, not the activity, so holding it in a field does not keep this
        // screen alive.
        mContext = getApplicationContext();
        Util.init(getApplicationContext());

        // Static, so creating any subclass clears a flag another screen may have set.
        estaActualizando = false;

        //reemplazar fuente del app
        FontsOverride.setDefaultFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");

        // Cached statically so screens can apply them to views without reloading the asset each
        // time.
        typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

        // Fallbacks used when the preference is missing or unreadable: code 0 and the "not
        // specified" text.
        int cod = 0;
        String desc = getApplicationContext().getString(R.string.sin_especificar);

        try {
            // If the stored code is not numeric, parseInt throws before desc is read, so both
            // values stay at their defaults; for example a stored "abc" yields (0, not specified).
            cod = Integer.parseInt(Util.cargarPreferencia("PARAM_EMPRESACOD", "0", getApplicationContext()));
            desc = Util.cargarPreferencia("PARAM_EMPRESADESC", getApplicationContext().getString(R.string.sin_especificar), getApplicationContext());
        } catch (Exception e) {

        }

        parametro = new Parametro(cod, desc, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //DIALOG PARA SALIR DE ESTA ACTIVIDAD
    public void dialogSalir(int StringResource_mensaje, final Class<?> actividad_destino) {
        // Confirm dialog: "yes" opens the destination and closes this screen; "no" only dismisses.
        new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_iconapp)).setMessage(getString(StringResource_mensaje))

                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // A failure to start the destination is swallowed and the screen still
                            // finishes, so the user never stays on a screen they confirmed
                            // leaving.
                            startActivity(new Intent(getApplicationContext(), actividad_destino));
                        } catch (Exception e) {
                        }

                        finish();

                    }
                })
                .setNegativeButton(getString(R.string.no), null).create().show();
    }

    //METODO PARA PROCESO E INTERPRETAR UN TEXTO INGRESADO.
    @Override
    public Articulo buscarArticulo(String textoIngresado, int codProveedor, DatabaseManager databaseManager) {
        try {
            Log.d(TAG, "buscarArticulosEnLista -" + textoIngresado);

            try {
                Util.guardaLog(TAG + " -  buscarArticulo -  textoIngresado " + textoIngresado, getApplicationContext());
            } catch (Exception e) {

            }

            String textoIngresadoOriginal = textoIngresado.trim();
            // Cleaned form used for code and barcode matching: spaces, dollar signs, newlines and
            // hashes are removed, so " 779 123#" becomes "779123".
            String textoIngresadoLimpio = textoIngresado.trim().replace(" ", "").replace("$", "").replace("\n", "").replaceAll("#", "");

            Articulo articulo = null;

            if (textoIngresadoLimpio != null) {
                // buscar por codigo de barra de presentacion
                if (textoIngresadoLimpio.length() > 6) {
                    Presentaciones p = databaseManager.obtenerPresentacionXCodBarra(textoIngresadoLimpio);
                    if (p != null) {
                        articulo = databaseManager.obtenerArticuloxId(p.codart);
                    }

                    if (articulo != null) {
                        return articulo;
                    }
                }

                // Then the bulk barcode and after that the unit barcode, returning the first hit.
                if (textoIngresadoLimpio.length() > 6) {
                    articulo = databaseManager.obtenerArticuloxCodigoBarraBulto(textoIngresadoLimpio);
                    if (articulo != null) {
                        return articulo;
                    } else {
                        articulo = databaseManager.obtenerArticuloxCodigoBarraUnitario(textoIngresadoLimpio);
                        if (articulo != null) {
                            return articulo;
                        }
                    }
                }

                // Up to 6 characters is read as a numeric code: first the internal article id,
                // then the supplier's own article code for codProveedor. Non-numeric text throws
                // here and is caught, so the search falls through to the description step.
                if (textoIngresadoLimpio.length() <= 6) {
                    try {

                        int aux_cod = Integer.parseInt(textoIngresadoLimpio);
                        articulo = databaseManager.obtenerArticuloxId(aux_cod);
                        if (articulo != null) {
                            return articulo;
                        }

                        ProveedorArticulo pa = databaseManager.obtenerArticuloxCodArticuloProveedor(aux_cod, codProveedor);
                        if (pa != null) {
                            return databaseManager.obtenerArticuloxId(pa.getcodart());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (textoIngresadoOriginal != null) {
                // la descripcion conserva los espacios
                String desc = textoIngresadoOriginal.replace("$", "").replace("\n", "").replaceAll("#", "");
                if (desc != null) {
                    if (desc.length() > 3) {
                        try {
                            articulo = databaseManager.obtenerArticuloxDescripcion(desc);
                            if (articulo != null) {
                                return articulo;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (textoIngresadoLimpio != null) {
                //Si la cantidad de digitos es igual a 14: codigo de articulo y fecha de vencimiento ddMMyy
                if (textoIngresadoLimpio.length() == 14) {
                    String subtext_cod = textoIngresadoLimpio.substring(1, 7);
                    String subtext_cant = textoIngresadoLimpio.substring(7, 13);

                    if (subtext_cant != null) {

                        String inputFormatorEntre = "ddMMyy";
                        String outputFormatorEntre = "dd/MM/yyyy";

                        SimpleDateFormat inputFormatEntre = new SimpleDateFormat(inputFormatorEntre);
                        SimpleDateFormat outputFormatEntre = new SimpleDateFormat(outputFormatorEntre);

                        try {

                            DateValidatorUsingDateFormat comprobar = new DateValidatorUsingDateFormat(inputFormatorEntre);
                            // A valid date is reformatted to dd/MM/yyyy and stored on the article
                            // as its lot expiry. The two-digit year is resolved by
                            // SimpleDateFormat relative to the current date.
                            if (comprobar.isValid(subtext_cant)) {
                                Date date = inputFormatEntre.parse(subtext_cant);
                                String fecha = outputFormatEntre.format(date);
                                int cod = Integer.parseInt(subtext_cod);

                                articulo = databaseManager.obtenerArticuloxId(cod);
                                if (fecha != null && articulo != null) {
                                    articulo.setFecvtolote(fecha);
                                    return articulo;
                                }
                            } else if (subtext_cant.equals("000000")) {
                                int cod = Integer.parseInt(subtext_cod);
                                articulo = databaseManager.obtenerArticuloxId(cod);
                                if (articulo != null) {
                                    return articulo;
                                }
                            }

                        } catch (ParseException pe) {

                            pe.printStackTrace();
                            Util.guardaLog(TAG + " -  buscarArticulo - " + "ParseException " + " err:" + pe.getMessage(), getApplicationContext());

                        } catch (Exception e) {

                            e.printStackTrace();
                            Util.guardaLog(TAG + " -  buscarArticulo - " + "Exception 1 " + " err:" + e.getMessage(), getApplicationContext());

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " -  buscarArticulo - " + "Exception 2" + " err:" + e.getMessage(), getApplicationContext());
        }

        // Reached when no step matched or an exception escaped a step; callers get null.
        return null;
    }
}
