package com.caldavel.chesswms.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.util.ArrayList;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {

    private DatabaseManager manager;

    EditText codArt, pallet, bultos, unidades;
    AutoCompleteTextView atcDescripcion;
    EditText fecha;
    EditText peso, nroSerie, nroActivo;
    LinearLayout lnMovCargado, lnPeso;
    TextView tv_mov_cargado;

    Articulo articuloIngresado, articuloSeleccionado;

    Deposito deposito;

    ArticuloMovimiento artmov;

    private boolean isFEFO = false;
    private int esConfirmaDEPOSITO=0;

    private String movarticuloCia="0";

    /**
     * Builds the options menu for one grid row. "modificar" is always offered, while "borrar" is
     * offered only for a manually loaded movement or when a lot row is passed. Returns without
     * showing anything if the article id is not found.
     */
    public void dialogOpcionesListaLoteRem(final int cod_articulo, final int idMovimiento, final LoteRemitoDeposito loteRemitoDeposito) {

        final List<String> list = new ArrayList<String>();
        final Dialog dialog = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_opciones_lista, null);
        final ListView lv = (ListView) v.findViewById(R.id.listaDV);
        TextView tvsub = ((TextView) v.findViewById(R.id.textview_subtitle));
        articuloSeleccionado = manager.obtenerArticuloxId(cod_articulo);

        if (articuloSeleccionado == null) {
            return;
        }

        // The subtitle is only for display; a failure while building it is logged and the dialog
        // still opens.
        try {
            tvsub.setVisibility(View.VISIBLE);
            tvsub.setText(articuloSeleccionado.getIdarticulo() + "-" + articuloSeleccionado.getDsarticulo());
        }catch (Exception e){
            e.printStackTrace();
        }

        list.add(getString(R.string.modificar));

        // The per-article movement is the default target. For the four header types under deposit
        // confirmation it is replaced by the first grouped row for the article, and the edit and
        // delete choices then act on that row. If the grouped query returns nothing, the
        // per-article movement is kept.
        artmov = manager.obtenerArticuloMovimientoXart(cod_articulo);

        if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                || IngresoMovimientoCabecera.getTipomov().equals("COM")
                || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {
            List<ArticuloMovimiento> lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(cod_articulo);

            if (lista_ArticuloMovimiento != null && lista_ArticuloMovimiento.size() > 0) {
                artmov = lista_ArticuloMovimiento.get(0);
            }
        }


        if(artmov!=null) {


            if (artmov.isCargaManual() || loteRemitoDeposito != null) {
                list.add(getString(R.string.borrar));
            }
        }

        // Options are matched by their localized text, so the comparisons must use the same string
        // resources that filled the list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                String valor = (String) lv.getItemAtPosition(pos);

                if (valor.equals(getString(R.string.borrar))) {

                    new AlertDialog.Builder(IngresoMovimientoGrilla.this)
                            .setIcon(getResources().getDrawable(R.drawable.ic_announcement_black_36dp))
                            .setMessage(getString(R.string._desea_borrar_el_movimiento_))
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {


                                        // With a lot row passed in, only that row is deleted.
                                        // Otherwise every lot row and then every movement of the
                                        // article is removed, lots first.
                                        if(loteRemitoDeposito!=null) {
                                            manager.borrarLoteRemitoDepositoxID(loteRemitoDeposito.getId());
                                        }else{
                                            manager.eliminarLoteRemitoDepositoPorCodigoArticulo(cod_articulo);
                                            manager.borrarArticuloMovPorCodArt(cod_articulo);
                                        }

                                        // The grid is reloaded inside the try, so a failing delete
                                        // skips the refresh. The confirmation is still dismissed
                                        // afterwards.
                                        refreshListaArticulosMovimiento();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // This `dialog` is the confirmation's own DialogInterface
                                    // parameter, which hides the outer options dialog; the options
                                    // dialog is closed separately in the list click handler.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.no), null).create().show();
                } else if (valor.equals(getString(R.string.modificar))) {
                    // The options dialog is cancelled before the edit dialog opens, so the two
                    // never stack.
                    dialog.cancel();
                    dialog_cargarArticulosConfirmadosEnDeposito(artmov, loteRemitoDeposito, false);

                } else if (valor.equals(getString(R.string.a_adir_lote_frescura)) || valor.equals(getString(R.string.a_adir_lote))) {
                    dialog.cancel();
                    dialog_cargarArticulosConfirmadosEnDeposito(artmov, null, true);

                }

                // This also closes the options dialog on the "borrar" path; the confirmation alert
                // is independent and stays open.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        lv.setAdapter(new CustomAdapterOpciones(getApplicationContext(), list));

        // When only "modificar" is in the list, the menu is skipped and the edit dialog opens at
        // once, with artmov possibly null. The dialog was never shown at this point, and any
        // exception from opening the edit dialog is swallowed.
        if (list.size() == 1) {
            try {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog_cargarArticulosConfirmadosEnDeposito(artmov, loteRemitoDeposito, false);

            } catch (Exception ex) {
            }
        } else {
            dialog.setContentView(v);
            dialog.setCancelable(true);
            dialog.setTitle("");
            dialog.show();
        }
    }

    /**
     * Asks for the reason of a difference before sending the movement. An empty observation blocks
     * the send and puts an error on the field.
     */
    public void dialogHayDiferencias(){
        final Dialog dialog = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_diferencias, null);
        ImageButton btn_cancelar = (ImageButton) v.findViewById(R.id.btn_cancelar);
        ImageButton btn_enviar = (ImageButton) v.findViewById(R.id.btn_enviar);

        EditText edt_obs = (EditText) v.findViewById(R.id.edt_obs);

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty text is refused; text made only of spaces passes.
                if (!edt_obs.getText().toString().equals("")) {

                    new AlertDialog.Builder(IngresoMovimientoGrilla.this)
                            .setMessage(R.string.desea_enviar_el_movimiento)
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogAlert, int whichButton) {

                                    try {
                                        // A failing dismiss is ignored so that the send still goes
                                        // ahead.
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }

                                    String obs = edt_obs.getText().toString();


                                    // The observation is stored on the header object before it is
                                    // handed to the task.
                                    IngresoMovimientoCabecera.setObservacion(obs + "");
                                    new task_EnviaMov(IngresoMovimientoCabecera).execute("");

                                }
                            }).setNegativeButton(getString(R.string.no), null).create().show();

                } else {
                    edt_obs.setError(getResources().getString(R.string.debe_ingresar_el_motivo_de_la_diferencia_antes_de_confirmar_));
                }

            }
        });

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setTitle("");
        dialog.show();
    }


        /**
         * Resolves a typed or scanned code to an article, trying the id, then the unit barcode,
         * then the package barcode, and fills the form from it. Returns null when nothing matches
         * or when a company article is refused.
         */
        private Articulo verificarExistenciaYCargarCantidades(String codigoArticuloIngresado,ArticuloMovimiento artmovmod){

            articuloIngresado = null;

            // Every "$" and "\n" is removed before lookup, so "$1234\n" becomes "1234".
            String cod=codigoArticuloIngresado.replace("$","");
            cod=cod.replace("\n","");


            // Codes of up to 7 characters are tried as an article id first. Longer codes go
            // straight to the barcode lookups; for example, "1234" checks id 1234 and then the
            // unit and package barcodes.
            if(cod.length()<=7) {//Ingreso el ID
                articuloIngresado = manager.obtenerArticuloxId(Integer.parseInt(cod.toString()));
            }




            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraUnitario(cod);
            }
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraBulto(cod);
            }

            if (articuloIngresado != null) {


                int id = articuloIngresado.getIdarticulo();

                // An annulled article only triggers a warning toast; the entry still goes on.
                if(articuloIngresado.isAnulado()){
                    Util.getToast(getString(R.string.art_anulado),-1,IngresoMovimientoGrilla.this).show();
                }


                // Fixed-asset articles always get exactly one package, with pallet and units
                // hidden. They return before the company check and any movement lookup, and codArt
                // keeps the text as typed.
                if(articuloIngresado.isActivofijo()){
                    nroSerie.setVisibility(View.VISIBLE);

                    if(articuloIngresado.isNumeroactivo()){
                        nroActivo.setVisibility(View.VISIBLE);
                    }

                    String desc = articuloIngresado.getDsarticulo().toString();
                    // Focus is switched off around setText so the programmatic text does not pop
                    // up the suggestion list. It is switched back on so the user can still type.
                    atcDescripcion.setFocusable(false);
                    atcDescripcion.setFocusableInTouchMode(false);
                    atcDescripcion.setText(desc);
                    atcDescripcion.setFocusable(true);
                    atcDescripcion.setFocusableInTouchMode(true);
                    codArt.setTextColor(getResources().getColor(R.color.green_app));
                    atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));

                    pallet.setVisibility(View.GONE);
                    unidades.setVisibility(View.GONE);
                    bultos.setText("1");
                    bultos.setEnabled(false);

                    return articuloIngresado;
                }else {

                    // With movarticuloCia "1" any article is accepted; otherwise only non-company articles
                    boolean condicion = false;

                    if (movarticuloCia.equals("1")) {
                        condicion = true;
                    } else {
                        if (!articuloIngresado.isCompania()) {
                            condicion = true;
                        }
                    }


                    // codArt is re-enabled only for a new entry; when editing, its state is left
                    // as it is.
                    if (artmovmod == null) {
                        codArt.setEnabled(true);
                    }


                    if (condicion) {

                        String desc = articuloIngresado.getDsarticulo().toString();
                        codArt.setText(articuloIngresado.getIdarticulo() + "");
                        atcDescripcion.setFocusable(false);
                        atcDescripcion.setFocusableInTouchMode(false);
                        atcDescripcion.setText(desc);
                        atcDescripcion.setFocusable(true);
                        atcDescripcion.setFocusableInTouchMode(true);
                        codArt.setTextColor(getResources().getColor(R.color.green_app));
                        atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));

                        if (articuloIngresado.isPesable()) {
                            lnPeso.setVisibility(View.VISIBLE);
                        } else {
                            lnPeso.setVisibility(View.GONE);
                        }


                        activarControles();

                        String vto="";

                        if(artmovmod!=null) {
                            if (artmovmod.getVto() != null && !artmovmod.getVto().equals("")) {
                                vto = artmovmod.getVto();
                            }
                        }

                        List<ArticuloMovimiento> lista_ArticuloMovimiento;
                        ArticuloMovimiento artMov = null;
                        lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(id);

                        // For frescura articles, an existing movement is matched by article and
                        // date, and its quantities and date are copied into the form. No lookup is
                        // made while vto is empty.
                        if (!isFEFO && vto != null && articuloIngresado != null && articuloIngresado.isFrescura()) {

                            if(!vto.equals("")) {
                                artMov = manager.obtenerArticuloMovimientoXFechaYCodArt(id, vto);
                            }

                            if (artMov != null) {


                                // The "already loaded" banner appears only when adding. When
                                // editing, the same quantities are loaded without it.
                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                }

                                pallet.setText(String.valueOf(artMov.getPlt()));
                                bultos.setText(String.valueOf(artMov.getBlt()));
                                unidades.setText(String.valueOf(artMov.getUni()));
                                fecha.setText(String.valueOf(artMov.getVto()));
                            }

                        } else if (!isFEFO && articuloIngresado != null && articuloIngresado.isFrescura()) {
                            artMov = manager.obtenerArticuloMovimientoXFechaYCodArt(id, vto);
                            if (artMov != null) {

                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                }

                                pallet.setText(String.valueOf(artMov.getPlt()));
                                bultos.setText(String.valueOf(artMov.getBlt()));
                                unidades.setText(String.valueOf(artMov.getUni()));
                                fecha.setText(String.valueOf(artMov.getVto()));
                            }
                        } else if (lista_ArticuloMovimiento.size() > 0) {
                            if (lista_ArticuloMovimiento.get(0) != null) {

                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                                }

                                if (lista_ArticuloMovimiento.get(0) != null && lista_ArticuloMovimiento.get(0).getVto() != null && !lista_ArticuloMovimiento.get(0).getVto().equals("") && !lista_ArticuloMovimiento.get(0).getVto().equals("null")) {
                                    vto = lista_ArticuloMovimiento.get(0).getVto();
                                }
                                pallet.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getPlt()));
                                bultos.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getBlt()));
                                unidades.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getUni()));
                                fecha.setText(vto);
                            }
                        } else {
                            lnMovCargado.setVisibility(View.GONE);
                        }

                        // The date is locked by default and unlocked below only for frescura
                        // articles when isFEFO is false.
                        fecha.setEnabled(false);


                        if (articuloIngresado.isFrescura() && !isFEFO) {
                            // Without a date the field is cleared, so no earlier value is left
                            // behind.
                            if ((vto == null || vto.equals(""))) {
                                fecha.setText("");
                            }

                            if (articuloIngresado.isFrescura()) {
                                fecha.setEnabled(true);
                            }
                        }
                    }else{
                        // A company article is refused when movarticuloCia is not "1". The form is
                        // disabled, focus goes back to the code field, and null is returned.
                        lnMovCargado.setVisibility(View.VISIBLE);
                        tv_mov_cargado.setText(getString(R.string.no_puede_cargar_este_art_culo_ya_que_corresponde_a_la_compa_ia));
                        atcDescripcion.setText("");
                        codArt.setTextColor(getResources().getColor(R.color.red));
                        desactivarControles();
                        codArt.setFocusableInTouchMode(true);
                        codArt.requestFocus();
                        return null;
                    }
                }
            } else {
                // For an unknown code the fields are marked red and disabled; null is returned
                // because articuloIngresado stays null.
                codArt.setTextColor(getResources().getColor(R.color.red));
                atcDescripcion.setText("");
                desactivarControles();
            }
            return articuloIngresado;
        }

        /**
         * Lot and remito variant of the lookup. Here the article must be a company article, the
         * reverse of the rule in verificarExistenciaYCargarCantidades.
         */
        private void verificarExistenciasLoteRemitoDeposito(String codigoArticuloIngresado,ArticuloMovimiento artmovmod, LoteRemitoDeposito loteremParametro) {

            limpiarCantidades();


            // Unlike verificarExistenciaYCargarCantidades, no "$" or newline stripping is done
            // here, so the raw code is used both as an id and as a barcode.
            if(codigoArticuloIngresado.length()<=7) {//Ingreso el ID
                articuloIngresado = manager.obtenerArticuloxId(Integer.parseInt(codigoArticuloIngresado.toString()));
            }

            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraUnitario(String.valueOf(codigoArticuloIngresado));
            }
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraBulto(String.valueOf(codigoArticuloIngresado));
            }

            if (articuloIngresado != null) {


                int id = articuloIngresado.getIdarticulo();

                if(articuloIngresado.isAnulado()){
                    Util.getToast(getString(R.string.art_anulado),-1,IngresoMovimientoGrilla.this).show();
                }

                if (articuloIngresado.isCompania()) {

                    String desc = articuloIngresado.getDsarticulo().toString();
                    codArt.setText(articuloIngresado.getIdarticulo() + "");
                    atcDescripcion.setFocusable(false);
                    atcDescripcion.setFocusableInTouchMode(false);
                    atcDescripcion.setText(desc);
                    atcDescripcion.setFocusable(true);
                    atcDescripcion.setFocusableInTouchMode(true);
                    atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));
                    codArt.setTextColor(getResources().getColor(R.color.green_app));

                    if (articuloIngresado.isPesable()) {
                        lnPeso.setVisibility(View.VISIBLE);
                    } else {
                        lnPeso.setVisibility(View.GONE);
                    }

                    if (articuloIngresado.isPesable()) {
                        lnPeso.setVisibility(View.VISIBLE);
                    } else {
                        lnPeso.setVisibility(View.GONE);
                    }


                    activarControles();

                    String vto="";

                    // The expiry date comes from the lot row passed in, not from the movement
                    // being edited.
                    if(loteremParametro!=null) {
                        if (loteremParametro.getFecVto() != null && !loteremParametro.getFecVto().equals("")) {
                            vto = loteremParametro.getFecVto();
                        }
                    }


                    List<ArticuloMovimiento> lista_ArticuloMovimiento;

                    // This is the same header-type switch as in dialogOpcionesListaLoteRem:
                    // grouped rows replace the per-article list.
                    if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                            || IngresoMovimientoCabecera.getTipomov().equals("COM")
                            || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                        lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(articuloIngresado.getIdarticulo());

                    } else {
                        lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
                    }

                    if (lista_ArticuloMovimiento.size() > 0) {
                        if (lista_ArticuloMovimiento.get(0) != null) {

                            // For frescura articles the banner is held back until a lot with the
                            // same date is found.
                            if (artmovmod == null && !articuloIngresado.isFrescura()) {
                                lnMovCargado.setVisibility(View.VISIBLE);
                                tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                            }

                            if (!isFEFO && vto != null && articuloIngresado != null && articuloIngresado.isFrescura()) {


                                //Consulto si ya existe el artículo con ese vto
                                LoteRemitoDeposito loteRemDep=null;

                                // An empty date skips the lot lookup. When editing, the real
                                // quantities of the edited movement are used; when adding, all
                                // fields are cleared.
                                if(!vto.equals("")) {
                                    loteRemDep = manager.obtenerLoteRemitoDepositoPorArticuloYFecha(id, vto);
                                }

                                if (loteRemDep != null) {
                                    if(artmovmod==null) {
                                        lnMovCargado.setVisibility(View.VISIBLE);
                                        tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                    }

                                    pallet.setText(String.valueOf(loteRemDep.getPallets()));
                                    bultos.setText(String.valueOf(loteRemDep.getBultos()));
                                    unidades.setText(String.valueOf(loteRemDep.getUnidades()));
                                    fecha.setText(String.valueOf(loteRemDep.getFecVto()));

                                }else{

                                    if(artmovmod!=null) {
                                        if (artmovmod.getVto() != null && !artmovmod.getVto().equals("") && !artmovmod.getVto().equals("null")) {
                                            vto = artmovmod.getVto();
                                        }
                                        try {
                                            pallet.setText(String.valueOf(artmovmod.getReal_plt()));
                                            bultos.setText(String.valueOf(artmovmod.getReal_blt()));
                                            unidades.setText(String.valueOf(artmovmod.getReal_uni()));
                                            fecha.setText(String.valueOf(vto));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                    }else{
                                        fecha.setText("");
                                        pallet.setText("");
                                        bultos.setText("");
                                        unidades.setText("");
                                        peso.setText("");
                                    }
                                }

                            } else if (articuloIngresado != null && !articuloIngresado.isFrescura()) {

                                lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(codigoArticuloIngresado);

                                if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                                        || IngresoMovimientoCabecera.getTipomov().equals("COM")
                                        || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                                    // For the four header types, the grouped query replaces the
                                    // list read just above.
                                    lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(id);

                                }

                                if (lista_ArticuloMovimiento.get(0) != null) {
                                    if (artmovmod == null) {
                                        lnMovCargado.setVisibility(View.VISIBLE);
                                        tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                                    }

                                    if (lista_ArticuloMovimiento.get(0) != null && lista_ArticuloMovimiento.get(0).getVto() != null && !lista_ArticuloMovimiento.get(0).getVto().equals("") && !lista_ArticuloMovimiento.get(0).getVto().equals("null")) {
                                        vto = lista_ArticuloMovimiento.get(0).getVto();
                                    }

                                    // Real quantities (getReal_*) are shown here, not the
                                    // getPlt/getBlt/getUni values that
                                    // verificarExistenciaYCargarCantidades copies.
                                    pallet.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_plt()));
                                    bultos.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_blt()));
                                    unidades.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_uni()));
                                    fecha.setText(vto);
                                }
                            }
                        }
                    } else {
                        lnMovCargado.setVisibility(View.GONE);
                    }


                    // For frescura articles with isFEFO false, the date stays editable when adding
                    // or when the edited movement has no date. It is locked once an edit already
                    // carries one.
                    if (articuloIngresado.isFrescura() && !isFEFO) {

                        if (artmovmod == null) {
                            fecha.setEnabled(true);

                        } else if (artmovmod != null && (vto == null || vto.equals(""))) {
                            fecha.setEnabled(true);
                        } else {
                            if ((vto == null || vto.equals(""))) {
                                fecha.setText("");
                            }
                            fecha.setEnabled(false);
                        }
                    } else {
                        if ((vto == null || vto.equals(""))) {
                            fecha.setText("");
                        }
                        fecha.setEnabled(false);
                    }
                } else {
                    // A non-company article is refused here. Unlike the other method, the controls
                    // are not disabled in this branch.
                    lnMovCargado.setVisibility(View.VISIBLE);
                    tv_mov_cargado.setText(getString(R.string.el_art_culo_ingresado_no_corresponde_a_un_art_culo_de_la_compa_ia));
                    atcDescripcion.setText("");
                    codArt.setTextColor(getResources().getColor(R.color.red));
                    codArt.requestFocus();
                }
            } else {
                atcDescripcion.setText("");
                codArt.setTextColor(getResources().getColor(R.color.red));
            }

        }

}
