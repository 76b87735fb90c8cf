package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.TtList;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.dao.ttTiposViajes;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.Parametro;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member shown is static, so calls need no instance of this Activity.
 */
public class Util extends Activity {
    /**
     * Tag used with Log.d.
     */
    public static String TAG = " | UTIL | ";

    // Returns the movements whose quantities differ from the stored lot totals (or from their real quantities)
    public static List<ArticuloMovimiento> procesaDiferencias(List<ArticuloMovimiento> listaArticuloMovimiento, DatabaseManager db) {

        List<ArticuloMovimiento> lstArticulosRetorno = new ArrayList<ArticuloMovimiento>();
        List<LoteRemitoDeposito> lstLoteRemDepo = new ArrayList<>();
        List<LoteRemitoDeposito> lista_lotesremitodeposito;
        Articulo ar;

        try {
            // Null or empty input yields a new empty list, never null.
            if (listaArticuloMovimiento == null || listaArticuloMovimiento.size() == 0) return new ArrayList<>();

            for (ArticuloMovimiento articuloMovimiento : listaArticuloMovimiento) {

                // Movements of type REM, TTG, COM or RCG are never added to the result; only other
                // movement types are compared. The header in Actividad.IngresoMovimientoCabecera
                // must be set before this is called, or the first iteration throws.
                if (Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                        Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                        Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {

                } else {
                    ar = db.obtenerArticuloxId(articuloMovimiento.getArt());

                    lista_lotesremitodeposito = db.obtenerTodosLoteRemitoDepositoPorArticulo(articuloMovimiento.getArt());
                    if (lista_lotesremitodeposito != null && lista_lotesremitodeposito.size() > 0) {
                        // Totals are summed over every stored lot of the article, not per lot, and
                        // are compared as plain ints.
                        int plt = 0, blt = 0, uni = 0;
                        for (LoteRemitoDeposito sumarLoteRemitoDeposito : lista_lotesremitodeposito) {
                            plt += sumarLoteRemitoDeposito.getPallets();
                            blt += sumarLoteRemitoDeposito.getBultos();
                            uni += sumarLoteRemitoDeposito.getUnidades();
                        }

                        if (Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                                Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                                Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {

                            if (articuloMovimiento.getPlt() != plt || articuloMovimiento.getBlt() != blt || articuloMovimiento.getUni() != uni)
                                lstArticulosRetorno.add(articuloMovimiento);

                        } else {
                            // Arguments go in as units, bundles, pallets, but the result is read
                            // back as [0] pallets, [1] bundles, [2] units. It relies on ar being
                            // non-null and on the article's units-per-bundle and
                            // bundles-per-pallet.
                            int[] recalculado = reCalcularCantidades(uni, blt, plt, ar.getUnidxblt(), ar.getBltxpallet());
                            if (articuloMovimiento.getPlt() != recalculado[0] || articuloMovimiento.getBlt() != recalculado[1] || articuloMovimiento.getUni() != recalculado[2])
                                lstArticulosRetorno.add(articuloMovimiento);
                        }
                    } else {
                        // With no stored lots for the article, the movement's own real_ quantities
                        // are the reference instead.
                        if (articuloMovimiento.getPlt() != articuloMovimiento.getReal_plt() || articuloMovimiento.getBlt() != articuloMovimiento.getReal_blt()
                                || articuloMovimiento.getUni() != articuloMovimiento.getReal_uni())
                            lstArticulosRetorno.add(articuloMovimiento);
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return lstArticulosRetorno;
    }


    /**
     * Stores one table of a sync response, chosen by CODTABLA. A row that fails to convert is
     * skipped, and the other rows are still stored. Returns false only when an exception escapes a
     * case, for example a null table list or a failing insert. Unknown codes fall to default and
     * return true without storing anything.
     */
    public static boolean procesattSincro(final ttSincro ttSincro, DatabaseManager db, Context ctx,
                                          int CODTABLA) {
        boolean isOk = false;
        try {
            ArrayList<Object> listaObjeto = null;
            Gson gson = new Gson();
            switch (CODTABLA) {
                case 0:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttArt a : ttSincro.response.dsOut.ttArt) {
                        try {
                            listaObjeto.add(new Articulo(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(0, listaObjeto, ctx);
                    break;

                case 1:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttTrn t : ttSincro.response.dsOut.ttTrn) {
                        try {
                            // Voided transports are left out of the stored list.
                            if (!t.anulado) {
                                listaObjeto.add(new Transporte(t.idtransporte, t.dstransporte, t.iddepo, t.tipoflete,
                                        t.iddepoasoc, t.idplndefault, t.dsplndefault, t.anulado));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(1, listaObjeto, ctx);
                    break;

                case 2:
                    ArrayList<Almacen> lstAlmacen = new ArrayList<>();
                    for (ttSincro.ttAlm a : ttSincro.response.dsOut.ttAlm) {
                        try {
                            lstAlmacen.add(new Almacen(a.dsalmacen, a.iddepo, a.idalmacen));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Warehouses, load centres, trip types and returnable empties use dedicated
                    // store methods instead of creaListaEntidades.
                    db.crearAlmacen(lstAlmacen);
                    break;

                case 3:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttChf a : ttSincro.response.dsOut.ttChf) {
                        try {
                            listaObjeto.add(new Chofer(a.idchofer, a.dschofer));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(3, listaObjeto, ctx);
                    break;

                case 5:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPersonalPicking a : ttSincro.response.dsOut.ttPersonalPicking) {
                        try {
                            listaObjeto.add(new PersonalPickingDao(a.idpersopicking, a.dspersopicking));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(5, listaObjeto, ctx);
                    break;

                case 62:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttFil a : ttSincro.response.dsOut.ttFil) {
                        try {
                            listaObjeto.add(new Filtro(a.idfiltro, a.dsfiltro));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // For codes 62 and 63 a failing insert is swallowed here, so the method still
                    // returns true.
                    try {
                        db.creaListaEntidades(62, listaObjeto, ctx);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case 63:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPrv a : ttSincro.response.dsOut.ttPrv) {
                        try {
                            listaObjeto.add(new Proveedor(a.codprov, a.desprov));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        db.creaListaEntidades(63, listaObjeto, ctx);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case 64:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPrm p : ttSincro.response.dsOut.ttPrm) {
                        try {
                            listaObjeto.add(p);
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                    // Defaults used when the first parameter row is null; the description comes
                    // from the sin_especificar string resource.
                    Parametro pa = new Parametro(0, ctx.getString(R.string.sin_especificar), false);
                    try {
                        // Only the first parameter row is used. An empty ttPrm list makes get(0)
                        // throw, which is caught here, so no preference is written and the method
                        // still returns true.
                        if (ttSincro.response.dsOut.ttPrm.get(0) != null) {
                            guardaLog("Sincro - sincro.response.dsOut.ttPrm:  " + ttSincro.response.dsOut.ttPrm.get(0).toString(), ctx);
                            guardarPreferencia("PARAM_EMPRESACOD", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).idempresa), ctx);
                            guardarPreferencia("PARAM_EMPRESADESC", ttSincro.response.dsOut.ttPrm.get(0).dsempresa, ctx);
                            guardarPreferencia("PARAM_VENDEDOR", ttSincro.response.dsOut.ttPrm.get(0).ven, ctx);
                            guardarPreferencia("PARAM_RESPETA_ORDEN", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).respetaordenpicking), ctx);
                            guardarPreferencia("PARAM_CONTROL_AUDIO", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).controlxaudio), ctx);
                            guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).minPorcentajeCapacidad), ctx);
                            // The in-memory Actividad.parametro gets company, picking order and
                            // audio control. Seller and minimum load percentage are only stored as
                            // preferences.
                            Actividad.parametro.setEmp(ttSincro.response.dsOut.ttPrm.get(0).dsempresa);
                            Actividad.parametro.setIdempresa(ttSincro.response.dsOut.ttPrm.get(0).idempresa);
                            Actividad.parametro.setRespetaordenpicking(ttSincro.response.dsOut.ttPrm.get(0).respetaordenpicking);
                            Actividad.parametro.setControlxaudio(ttSincro.response.dsOut.ttPrm.get(0).controlxaudio);
                        } else {
                            guardarPreferencia("PARAM_EMPRESACOD", String.valueOf(pa.getIdempresa()), ctx);
                            guardarPreferencia("PARAM_EMPRESADESC", pa.getdsempresa(), ctx);
                            guardarPreferencia("PARAM_VENDEDOR", pa.getVen(), ctx);
                            guardarPreferencia("PARAM_RESPETA_ORDEN", String.valueOf(pa.isRespetaordenpicking()), ctx);
                            guardarPreferencia("PARAM_CONTROL_AUDIO", String.valueOf(pa.isControlxaudio()), ctx);
                            // The fallback minimum load percentage is the fixed string "100", not
                            // a value taken from pa.
                            guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "100", ctx);
                            Actividad.parametro.setEmp(pa.getdsempresa());
                            Actividad.parametro.setIdempresa(pa.getIdempresa());
                            Actividad.parametro.setRespetaordenpicking(pa.isRespetaordenpicking());
                            Actividad.parametro.setControlxaudio(pa.isControlxaudio());
                        }
                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    break;

                case 65:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttSeg a : ttSincro.response.dsOut.ttSeg) {
                        try {
                            listaObjeto.add(new Seguridad(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(65, listaObjeto, ctx);
                    break;

                case 66:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttMov a : ttSincro.response.dsOut.ttMov) {
                        try {
                            listaObjeto.add(new MovimientoStock(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(66, listaObjeto, ctx);
                    break;

                case 67:
                    listaObjeto = new ArrayList<>();
                    // A null ttDep list throws here, before the loop, and the method returns
                    // false.
                    Log.d(TAG, ttSincro.response.dsOut.ttDep.toString());
                    for (ttSincro.ttDep a : ttSincro.response.dsOut.ttDep) {
                        try {
                            listaObjeto.add(new Deposito(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(67, listaObjeto, ctx);
                    break;

                case 68:
                    ArrayList<ttCentrosCarga> lstCentrosCarga = new ArrayList<>();
                    for (ttCentrosCarga a : ttSincro.response.dsOut.ttCentrosCarga) {
                        try {
                            lstCentrosCarga.add(new ttCentrosCarga(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaCentroCarga(lstCentrosCarga, ctx);
                    break;

                case 69:
                    ArrayList<ttTiposViajes> lstTiposViajes = new ArrayList<>();
                    for (ttTiposViajes a : ttSincro.response.dsOut.ttTiposViajes) {
                        try {
                            lstTiposViajes.add(new ttTiposViajes(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaTipoViajes(lstTiposViajes, ctx);
                    break;
                case 70:
                    listaObjeto = new ArrayList<>();
                    for (TtList a : ttSincro.response.dsOut.ttList) {
                        try {
                            listaObjeto.add(new TtList(a.getIdlista(), a.getDslista()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(70, listaObjeto, ctx);
                    break;
                case 71:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPresentaciones a : ttSincro.response.dsOut.ttPresentaciones) {
                        try {
                            listaObjeto.add(new Presentaciones(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(71, listaObjeto, ctx);
                    break;
                case 72:
                    listaObjeto = new ArrayList<>();
                    for (ProveedorArticulo a : ttSincro.response.dsOut.ttrlarticulosproveedor) {
                        try {
                            listaObjeto.add(new ProveedorArticulo(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(72, listaObjeto, ctx);
                    break;
                case 60:
                    ArrayList<VaciosRemito> vaciosRemito = new ArrayList<>();
                    for (ttSincro.ttVac a : ttSincro.response.dsOut.ttVac) {
                        try {
                            vaciosRemito.add(new VaciosRemito(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaVaciosRemito(vaciosRemito, ctx);
                    break;
                case 61:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttAra a : ttSincro.response.dsOut.ttAra) {
                        try {
                            listaObjeto.add(new AlmacenArticulo(a.idarticulo, a.iddepo, a.idalmacen));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(61, listaObjeto, ctx);
                    break;
                default:
                    break;
            }
            // Reached for every code that does not throw, including codes with no case.
            isOk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOk;
    }


    /**
     * Parses one table from a JSON array by CODTABLA. With isInsertarDatos false, the array is
     * only parsed, and a start-of-validation broadcast is sent. With true, the parsed rows are
     * stored and no broadcast is sent. Unlike procesattSincro, one element that Gson cannot map
     * aborts the whole table and returns false.
     */
    public static boolean procesaJsonGenerico(JsonArray jsonArray, DatabaseManager db, Context ctx,
                                              int CODTABLA, String paramRMO, boolean isInsertarDatos) {
        boolean isOk = false;
        ArrayList<Object> listaObjeto;
        try {
            listaObjeto = null;
            Gson gson = new Gson();
            switch (CODTABLA) {
                case 0:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Articulos");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Articulo.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(0, listaObjeto, ctx);
                    break;
                case 1:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Transportes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Transporte.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(1, listaObjeto, ctx);
                    break;
                case 2:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Almacenes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Almacen.class));
                    }
                    // Here warehouses go through creaListaEntidades with code 2, not through
                    // crearAlmacen as in procesattSincro.
                    if (isInsertarDatos)
                        db.creaListaEntidades(2, listaObjeto, ctx);
                    break;
                case 3:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Choferes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Chofer.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(3, listaObjeto, ctx);
                    break;
                case 5:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Personal Picking");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, PersonalPickingDao.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(5, listaObjeto, ctx);
                    break;
                default:
                    break;
            }

            isOk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOk;
    }

    /**
     * Message format is "avance|total|VALIDACION|table"; the shown callers send
     * "0|0|VALIDACION|Articulos" and similar.
     */
    private static void enviaExtra_validacion(int avance, int total, Context ctx, boolean isInicio,
                                              String KEY_TABLA) {
        enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR",
                "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", avance + "|" + total + "|VALIDACION|" + KEY_TABLA);
    }

    /**
     * Implicit broadcast: the action is key and the extra name is Extra, so a receiver must
     * register for that action and read that extra.
     */
    private static void enviarBrodcast(Context ctx, String key, String Extra, String Mensaje) {
        Intent i = new Intent(key);
        i.putExtra(Extra, Mensaje);
        ctx.sendBroadcast(i);
    }


    /**
     * The masked size bucket is compared by value. LARGE and XLARGE both count as tablet, while
     * SMALL, NORMAL and UNDEFINED do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, which are the ones an
     * implicit startActivity could reach. On Android 11 and later, the result also depends on
     * which packages the app is allowed to see.
     */
    public static boolean canDisplayPdf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0)
            return true;
        else return false;
    }

    /**
     * Shows the dialog only when no PDF viewer is found; otherwise it does nothing.
     */
    public static void verificarLectorPdf(final Activity activity) {
        try {
            if (!canDisplayPdf(activity)) {
                AlertDialog.Builder dialogbox = new AlertDialog.Builder(activity);
                dialogbox.setTitle("No se ha encontrado un lector PDF instalado");
                dialogbox
                        .setMessage("Esta aplicación utiliza visualización de com.caldavel.chesswms.reportes en PDF. Sugerimos instalar un lector desde el Play Store. ¿Desea descargarlo ahora?");
                dialogbox.setPositiveButton("Si, descargar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This runs on click, after this method has returned, so the
                                // surrounding try/catch does not cover startActivity. The market:
                                // scheme needs an app that handles it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                                activity.startActivity(intent);
                            }
                        });
                dialogbox.setNegativeButton("No, en otro momento",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /* Evento opcional para lo que desea que ocurra al no escoger la opcion deseada */
                            }
                        });
                AlertDialog alertDialog = dialogbox.create();
                alertDialog.show();
            }
        } catch (Exception ex) {
            // Only failures while building or showing the dialog reach here.
            Toast.makeText(activity, "Error verificando Lector PDF", Toast.LENGTH_SHORT).show();
        }
    }

}
