package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Three-step loading screen for stock sent to a depot. modoCarga selects the step, and the button
 * moves forward through the steps.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    public String TAG = "EnvioDepositoGrilla";
    private Button imv_grabarcontinuar;
    private LinearLayout btn_llenos;
    private LinearLayout btn_vacios;
    private LinearLayout btn_resumen;
    private MovimientoStock movimientoStock;
    Context mContext;
    /**
     * Turns on the proposed-returnables calculation when entering mode 2.
     */
    boolean isCalculaVaciosPropuestos =false;

    AutoCompleteTextView editTextFiltroBusqueda;
    Bitmap imagenFirmaEncargado;
    Bitmap imagenFirmaTransportista;
    List<TtArt> listaArticulosConteoModoRetornables;
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoResumen;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados_malestado;
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;
    private ArrayList<ttRelV2> listaTtrelV2Seleccionados;
    DatabaseManager manager;
    /**
     * Valid values are 1 for products, 2 for returnables and 3 for summary. It starts at 1.
     */
    private int modoCarga=1;
    int plcmq =0;
    //chofer
    int idchofer=0;

    /**
     * Static, so it is shared by every instance. It is read when the movement header is built at
     * save time.
     */
    public static ttCab cabeceraMov;


    /**
     * Moves one step forward: products (1) to returnables (2), returnables to summary (3), and
     * summary to save. Each step shows its tab and the label of the action button.
     */
    private void cambiarModoHaciaAdelante() {
        switch (modoCarga) {
            case 1: // carga de productos
                try {
                    // puede ser con o sin peso
                    boolean isCargoPeso = true;
                    // Advancing is blocked while any product still has weight pending.
                    for (TtArt obj : listaArticulosConteoModoProductos) {
                        if (obj.isTienePesoSinCargar()){
                            isCargoPeso= false;
                            break;
                        }
                    }

                    if (isCargoPeso==false) {
                        //quiere decir que no cargó peso, no dejarlo continuar
                        Util.alertDialogGenericoOK(this,"Antes de continuar","Debe ingresar los pesos de algunos art\u00edculos.");
                        return;
                    }


                    // The mode changes before the returnables list is built, so a failure inside
                    // this block still leaves the screen in mode 2.
                    modoCarga=2;
                    // cambiar numeros de grilla con valores predeterminados de los calculados
                    btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_vacios.setBackgroundResource(R.mipmap.tab_habilitado);
                    btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    imv_grabarcontinuar.setText("CONTINUAR");

                    setDialog(true);
                    // The returnables list is rebuilt from the ORIGINAL list every time this step
                    // is entered, so anything entered earlier in mode 2 is replaced.
                    listaArticulosConteoModoRetornables = new ArrayList<>();

                    if (movimientoStock.getVacio()) {
                        if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                            for (TtArt obj : listaArticulosConteoRetornablesORIGINAL) {
                                listaArticulosConteoModoRetornables.add(obj.clone());
                            }
                        }

                        // Computed returnables are matched to existing rows by idarticulo. A
                        // matching row only gets its automatic values. A new article is added, and
                        // its own pallets, bultos and units are copied into the automatic fields.
                        listaArticulosConteoModoRetornablesCalculados = ObtenerVacios(listaArticulosConteoModoProductos);
                        listaArticulosConteoModoRetornablesCalculados_malestado = ObtenerVacios(listaArticulosConteoModoProductos);
                        if (listaArticulosConteoModoRetornablesCalculados.size()>0) {
                            boolean isExisteArt = false;
                            for (TtArt art : listaArticulosConteoModoRetornablesCalculados) {
                                isExisteArt=false;
                                for (TtArt obj : listaArticulosConteoModoRetornables) {
                                    if (art.getIdarticulo()==obj.getIdarticulo()) {
                                        //Alteramos
                                        obj.setPalletsRetornablesAutomaticos(art.getPallets());
                                        obj.setBultosRetornablesAutomaticos(art.getBultos());
                                        obj.setUnidadesRetornablesAutomaticos(art.getUnidades());
                                        isExisteArt=true;
                                        break;
                                    }
                                }

                                if (isExisteArt==false) {
                                    //Si no existe agregamos, no nos pueden sumar nuevos artículos
                                    art.setPalletsRetornablesAutomaticos(art.getPallets());
                                    art.setBultosRetornablesAutomaticos(art.getBultos());
                                    art.setUnidadesRetornablesAutomaticos(art.getUnidades());
                                    listaArticulosConteoModoRetornables.add(art);
                                }
                            }

                        }



                    } else {
                        if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                            for (TtArt obj : listaArticulosConteoRetornablesORIGINAL) {
                                listaArticulosConteoModoRetornables.add(obj.clone());
                            }
                        }


                    }

                    // The proposed-returnables calculation runs only when the flag is on and there
                    // are selected relations.
                    if (isCalculaVaciosPropuestos&&listaTtrelV2Seleccionados!=null &&!listaTtrelV2Seleccionados.isEmpty()) {
                        try {
                            //CONTEMPLAR LOTES AGREGADOS
                            int Bto=0,Unid=0;
                            int gbBltyarela=0, gbUnidyaRela=0;
                            int gbBltOrigen_PorArt = 0 ;
                            int gbBthOrigen_PorArt = 0 ;
                            boolean isLimiteExcedido = false;
                            if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                                for (TtArt original : listaArticulosConteoRetornablesORIGINAL) {
                                    Bto=0;
                                    Unid=0;
                                    gbBltOrigen_PorArt = 0;
                                    gbBthOrigen_PorArt = 0;

                                    // With vacío on, the automatic amount for the article comes
                                    // from its matching row in the returnables tab; only the first
                                    // match is used.
                                    if (movimientoStock.getVacio()) {
                                        for (TtArt seleccionado : listaArticulosConteoModoRetornables) {
                                            if ( original.getIdarticulo() == seleccionado.getIdarticulo() ) {
                                                if (seleccionado.getPalletsRetornablesAutomaticos() > 0 || seleccionado.getBultosRetornablesAutomaticos() > 0 || seleccionado.getUnidadesRetornablesAutomaticos() > 0) {
                                                    Articulo art = manager.obtenerArticuloxId(original.getIdarticulo());
                                                    // A row with no automatic amounts leaves both
                                                    // automatic totals at 0.
                                                    gbBltOrigen_PorArt = seleccionado.getPalletsRetornablesAutomaticos()*art.getBltxpallet()*art.getUnidxblt() + seleccionado.getBultosRetornablesAutomaticos();
                                                    Log.d(TAG, "art:" + art.getIdarticulo() + " bltCalculadoaAutomaticamente: " + gbBltOrigen_PorArt);
                                                    gbBthOrigen_PorArt = seleccionado.getUnidadesRetornablesAutomaticos();
                                                }
                                                break;
                                            }
                                        }
                                    }else{
                                        //vacio false
                                        listaArticulosConteoModoRetornables.add(original.clone());
                                    }

                                    // Bltorigen and Bltyarela are read as "bultos.units" and split
                                    // on a literal dot, so "0.000" parses to 0 and 0. A value
                                    // without a dot throws ArrayIndexOutOfBoundsException, which
                                    // the catch below does not handle, so it goes to the outer
                                    // catch and the tab is left half built.
                                    String[] bltorigen_part = original.getBltorigen().split("\\.");
                                    Bto = Integer.parseInt(bltorigen_part[0]);
                                    Unid = Integer.parseInt(bltorigen_part[1]);

                                    String[] gbBltyarela_part = original.getBltyarela().split("\\.");
                                    gbBltyarela = Integer.parseInt(gbBltyarela_part[0]);
                                    gbUnidyaRela = Integer.parseInt(gbBltyarela_part[1]);

                                    // The proposed amount is what remains of the origin after
                                    // subtracting what is already related and what was computed
                                    // automatically. For example, origin 10 bultos, 4 already
                                    // related and 3 automatic leaves 3.
                                    int bultoCalculadoPorArt = Bto - gbBltyarela - gbBltOrigen_PorArt;
                                    int bthCalculadoPorArt = Unid - gbUnidyaRela - gbBthOrigen_PorArt;

                                    //SACAMOS LOTES MANUALES DEL ARTÍCULO
                                    List<LoteAgregaArticulo> listaBultos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(original.getIdarticulo(), 3);
                                    // Earlier manual lots of load type 3 are removed only when the
                                    // origin has a nonzero amount, so they do not add to the new
                                    // proposal.
                                    if (listaBultos!=null && listaBultos.size()>0) {
                                        if (Bto != 0 || Unid != 0) {
                                            //Quiere decir que el movimiento origen tiene vacíos originales, entonces borrar aporte manual anterior.
                                            for (LoteAgregaArticulo obj : listaBultos) {
                                                manager.eliminarLoteAgregaArticulo(obj.getId());
                                            }
                                        }
                                    }


                                    // The same clean-up applies to lots of load type 5.
                                    List<LoteAgregaArticulo> listaUnidades = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(original.getIdarticulo(), 5);
                                    if (listaUnidades!=null && listaUnidades.size()>0) {
                                        if (Bto != 0 || Unid != 0) {
                                            //Quiere decir que el movimiento origen tiene vacíos originales, entonces borrar aporte manual anterior.
                                            for (LoteAgregaArticulo obj : listaUnidades) {
                                                manager.eliminarLoteAgregaArticulo(obj.getId());
                                            }
                                        }
                                    }

                                    // A lot is proposed only for a positive remainder: positive
                                    // bultos, or zero bultos with positive units.
                                    if (bultoCalculadoPorArt > 0 || (bultoCalculadoPorArt==0&& bthCalculadoPorArt>0)) {
                                        // recalcula unidades parciales sin superar unidxblt
                                        Articulo art = manager.obtenerArticuloxId(original.getIdarticulo());
                                        // Bultos and units are folded into a single unit count and
                                        // split again, so the units never reach unidxblt. For
                                        // example, with 2 bultos, 14 units and unidxblt 12, the
                                        // total is 38, which gives 3 bultos and 2 units. An
                                        // unidxblt of 0 throws ArithmeticException, which escapes
                                        // the catches below and ends the step at the outer catch.
                                        int totalUnidades = (bultoCalculadoPorArt*art.getUnidxblt())+bthCalculadoPorArt;
                                        int nuevobulto = totalUnidades/art.getUnidxblt();
                                        int nuevaunidad =totalUnidades%art.getUnidxblt();
                                        LoteAgregaArticulo lote = new LoteAgregaArticulo();
                                        lote.setIdArticulo(original.getIdarticulo());
                                        lote.setFecVto(original.getFecVto());
                                        lote.setBultos(nuevobulto);
                                        lote.setUnidades(nuevaunidad);
                                        lote.setPeso(String.valueOf(original.getPeso()));
                                        // The whole proposed amount is also recorded as good
                                        // condition.
                                        lote.setBultosBuenEstado(nuevobulto);
                                        lote.setUnidadesBuenEstado(nuevaunidad);

                                        manager.crearLoteAgregaArticulo(lote);

                                    } else {
                                        // The limit warning is raised only when the origin had an
                                        // amount and both remainders are nonzero.
                                        if (Bto != 0 || Unid != 0) {
                                            if (bultoCalculadoPorArt!=0 && bthCalculadoPorArt!=0) {
                                                isLimiteExcedido=true;
                                            }
                                        }
                                    }
                                }

                                if (isLimiteExcedido) {
                                    Util.dialogGenericoOK(this, "Retornables propuestos", "Se excedi\u00f3 el total de vac\u00edos\u00a0propuestos en algunos art\u00edculos. Seg\u00fan movimiento origen y la/s descarga/s relacionada/s. Solo se proponen vac\u00edos\u00a0con diferencia positiva.");
                                }
                            }
                            // This dialog is shown after the block even when the limit-exceeded
                            // dialog was shown too.
                            Util.dialogGenericoOK(this, "Retornables propuestos", this.getResources().getString(R.string.se_ejecuto_vaios_propuetos));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }


                        // SKU returnables related to the products are added only for articles not
                        // already listed. When ORIGINAL is null, they are all added without that
                        // check and ORIGINAL becomes an empty list.
                        try {
                            List<TtArt> listaArticulosConteoRetornablesSKUVacios = ObtenerSKUVaciosRelacionados(listaArticulosConteoModoProductos);
                            if (listaArticulosConteoRetornablesSKUVacios.size()>0) {
                                if (listaArticulosConteoRetornablesORIGINAL==null) {
                                    listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
                                    for (TtArt obj : listaArticulosConteoRetornablesSKUVacios) {
                                        listaArticulosConteoModoRetornables.add(obj);
                                    }
                                } else {
                                    boolean isExiste=false;
                                    for (TtArt agregar : listaArticulosConteoRetornablesSKUVacios) {
                                        isExiste=false;

                                        for (TtArt art : listaArticulosConteoModoRetornables) {
                                            if (agregar.getIdarticulo() == art.getIdarticulo()){
                                                isExiste= true;
                                                break;
                                            }
                                        }
                                        if (isExiste==false) {
                                            listaArticulosConteoModoRetornables.add(agregar);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // remover los que quedaron en cero
                    List<TtArt> listaNueva = new ArrayList<>();
                    for (int i = 0; i < listaArticulosConteoModoRetornables.size(); i++) {
                        if (
                                listaArticulosConteoModoRetornables.get(i).getPallets() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getBultos() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getUnidades() != 0
                                || listaArticulosConteoModoRetornables.get(i).getPalletsBuenEstado() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getBultosBuenEstado() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getUnidadesBuenEstado() != 0 || (listaArticulosConteoModoRetornables.get(i).getBltorigen() != null && ! listaArticulosConteoModoRetornables.get(i).getBltorigen().equals("0.000"))  // por q por defecto se coloca 0.000
                                ) {
                            listaNueva.add(listaArticulosConteoModoRetornables.get(i));
                        }
                    }

                    listaArticulosConteoModoRetornables = listaNueva;


                    refrescagrilla(listaArticulosConteoModoRetornables);

                    // This recursion runs with modoCarga already set to 2, so an empty returnables
                    // tab goes straight on to the summary. It cannot loop, because case 2 always
                    // moves to 3.
                    if(listaArticulosConteoModoRetornables==null|| listaArticulosConteoModoRetornables.size()==0)
                        cambiarModoHaciaAdelante();

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_PRODUCTO | error:" + e.getMessage(), mContext, false);
                }
                break;

            case 2: // carga de retornables
                try {
                    // crear objeto resumen
                    modoCarga=3;
                    imv_grabarcontinuar.setText("GRABAR");

                    btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_resumen.setBackgroundResource(R.mipmap.tab_habilitado);
                    setDialog(true);

                    // The summary holds the same TtArt objects as the two tabs, products first and
                    // then returnables, but only rows with a positive pallet, bultos or unit
                    // count.
                    listaArticulosConteoModoResumen = new ArrayList<>();

                    for (TtArt obj : listaArticulosConteoModoProductos) {
                        if (obj.getPallets() > 0 || obj.getBultos() > 0 || obj.getUnidades() > 0) {
                            listaArticulosConteoModoResumen.add(obj);
                        }
                    }

                    for (TtArt obj : listaArticulosConteoModoRetornables) {
                        if (obj.getPallets() > 0 || obj.getBultos() > 0 || obj.getUnidades() > 0) {
                            listaArticulosConteoModoResumen.add(obj);
                        }
                    }

                    refrescagrilla(listaArticulosConteoModoResumen);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);
                }
                break;

            case 3: // resumen


                try {
                    // An empty summary blocks saving.
                    if (listaArticulosConteoModoResumen != null && listaArticulosConteoModoResumen.size()>0) {
                        // When the master record needs no signature, saving goes directly to
                        // confirmation.
                        if(movimientoStock.isFirma()==false){ //si no hay firma en el maestro
                            dialogoConfirmacionGrabar();
                        }else{
                            // If either signature is missing, capture starts again from the
                            // manager's signature (request 1), which then leads on to the
                            // carrier's (request 2) and to the confirmation.
                            if (imagenFirmaEncargado == null || imagenFirmaTransportista == null) {
                                Intent intent = new Intent(this, FirmaResumen.class);
                                intent.putExtra("titulo", "REGISTRE LA FIRMA DEL ENCARGADO");
                                this.startActivityForResult(intent, 1);
                            }else{
                                Toast.makeText(mContext,"Ya detectamos las firmas OK",Toast.LENGTH_LONG).show();
                                dialogoConfirmacionGrabar();
                            }
                        }

                    }else{
                        Util.dialogGenericoOK(this,"Infomaci\u00f3n","Deb\u00e9s ingresar al menos un producto o retornable.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_RESUMEN | error:" + e.getMessage(), mContext, false);
                }
                break;
        }

    }



    /**
     * Confirmation before saving. The save runs only when cabeceraMov is not null, and the dialog
     * is closed either way. Errors from building the header are ignored.
     */
    private void dialogoConfirmacionGrabar() {
        AlertDialog dialogoConfirmacion;
        dialogoConfirmacion = new AlertDialog.Builder(this)
                .setMessage("Confirmar guardar movimiento")
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            if (cabeceraMov !=null) {
                                // The header id is 0. The user comes from the "usuario"
                                // preference, the driver from idchofer, and plcmq is passed as
                                // text.
                                ttCabV2 cabecera = new ttCabV2(
                                        0,
                                        cabeceraMov.getCodprov(),
                                        cabeceraMov.getSeriemov(),
                                        cabeceraMov.getNromov(),
                                        cabeceraMov.getIddepo(),
                                        cabeceraMov.getIddepodest(),
                                        cabeceraMov.getIddepomalest(),
                                        cabeceraMov.getIdtransporte(),
                                        cabeceraMov.getTipomov(),
                                        cabeceraMov.getFecmov(),
                                        cabeceraMov.getFecstk(),
                                        cabeceraMov.getEstado(),
                                        cabeceraMov.getAccion(),
                                        Util.cargarPreferencia("usuario", "", mContext),
                                        idchofer,
                                        "",
                                        "",
                                        String.valueOf(plcmq),
                                        movimientoStock.isModdetalle()
                                );

                                // The header goes to the task through its constructor, so execute
                                // gets no arguments.
                                task_grabar obj = new task_grabar(cabecera);
                                obj.execute(new String[0]);
                            }
                            dialog.dismiss();
                        } catch (Exception e) {}
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {}
                    }
                })
                .create();

        dialogoConfirmacion.show();
    }



    /**
     * Only RESULT_OK is handled; a cancelled signature or scan does nothing, and capture stops at
     * that point.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                Resources r = this.getResources();
                ImageView imv_imagen = (ImageView) findViewById(R.id.imageViewSign);
                ImageView imv_imagen2 = (ImageView) findViewById(R.id.imageViewSignEncargado);

                switch (requestCode) {
                    // The manager's bitmap is stored before the carrier's signature is requested,
                    // so both are present when confirmation is reached.
                    case 1: // firma del encargado
                        try {
                            Gesture gesture2 = null;
                            Bitmap bmp;
                            if (bundle.get("GestureTitle") != null) {
                                gesture2 = (Gesture) bundle.get("GestureTitle");
                                // The thumbnail is square, with its size and inset taken from
                                // dimension resources.
                                float longSide = r.getDimension(R.dimen.gesture_thumbnail_inset);
                                int width = (int) r.getDimension(R.dimen.gesture_thumbnail_size);
                                int height = width;
                                if (gesture2 != null) {
                                        bmp = gesture2.toBitmap(width, height, (int) longSide, Color.BLACK);

                                        imagenFirmaEncargado = bmp;

                                        Intent intent = new Intent(this, FirmaResumen.class);
                                        intent.putExtra("titulo", "REGISTRE LA FIRMA DEL TRANSPORTISTA");
                                        this.startActivityForResult(intent, 2);

                                } else {
                                    Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        break;
                    case 2: // firma del transportista
                        try {
                            Gesture gesture = null;
                            if (bundle.get("GestureTitle") != null) {
                                gesture = (Gesture) bundle.get("GestureTitle");
                                float longSide = r.getDimension(R.dimen.gesture_thumbnail_inset);
                                int width = (int) r.getDimension(R.dimen.gesture_thumbnail_size);
                                int height = width;
                                if (gesture != null) {
                                        // Confirmation is opened only after the carrier's bitmap
                                        // has been stored.
                                        imagenFirmaTransportista = gesture.toBitmap(width, height, (int) longSide, Color.BLACK);
                                        dialogoConfirmacionGrabar();

                                } else {
                                    Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        break;

                    case 49374: // lectura de codigo de barras
                        // Only the first space-separated token of the scanned text is searched.
                        String scanContent = data.getStringExtra("SCAN_RESULT");
                        try {
                            editTextFiltroBusqueda.setText(scanContent);
                            if(editTextFiltroBusqueda != null) {
                                if(!editTextFiltroBusqueda.getText().toString().equals(""))
                                    buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString().split(" ")[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                break;
        }
    }



    /**
     * Up navigation goes back one step instead of closing the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        cambiarModoHaciaAtras();
        return true;
    }


}
