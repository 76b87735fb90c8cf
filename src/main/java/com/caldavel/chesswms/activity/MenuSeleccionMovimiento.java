/*
 * Menu for picking a stock movement type: two toggle buttons switch an asymmetric grid between
 * entry and exit movements read from the local database, ordered by ranking. Tapping a cell opens
 * EnvioDepositoConsulta for that movement type, closes this menu and increments the movement's
 * ranking, so often used types move up in later listings.
 */
package com.caldavel.chesswms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.DefaultListAdapter;
import com.caldavel.chesswms.adapter.DemoAdapter;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import java.util.List;

/**
 * Activity para mostrar el menu de selección de movimientos de entrada y salida
 */

public class MenuSeleccionMovimiento extends AppCompactActividad {

    public EditText edtFecha_ingresoMov;
    private TextView edtFecha;
    private Button btn_movimientos_entrada, btn_movimientos_salida;
    private List<MovimientoStock> listaMovimientos;
    private AsymmetricGridView gridView;
    private DemoAdapter adapter;
    private DatabaseManager manager;
    /**
     * Only its initial false value is read, so the screen always starts on entry movements.
     */
    private boolean isSalida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_ingreso_movimientos);
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();
        gridView = (AsymmetricGridView) findViewById(R.id.listView);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // Any failure recolouring the arrow is ignored, leaving the default indicator.
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));
        } catch (Exception e) {

        }
        btn_movimientos_entrada = (Button) findViewById(R.id.btn_movimientos_entrada);
        btn_movimientos_salida = (Button) findViewById(R.id.btn_movimientos_salida);


        edtFecha_ingresoMov = (EditText) findViewById(R.id.editText_fecha);
        // The grid is filled before the buttons are styled, with the entry button shown as
        // selected to match the false passed in.
        refrescaGrilla(isSalida);

        btn_movimientos_entrada.setBackground(getDrawable(R.drawable.selectable_gray_background_selected));
        btn_movimientos_entrada.setTextColor(Color.WHITE);

        btn_movimientos_salida.setBackground(getDrawable(R.drawable.selectable_gray_background));
        btn_movimientos_salida.setTextColor(Color.DKGRAY);

        btn_movimientos_entrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refrescaGrilla(false);

                btn_movimientos_entrada.setBackground(getDrawable(R.drawable.selectable_gray_background_selected));
                btn_movimientos_entrada.setTextColor(Color.WHITE);

                btn_movimientos_salida.setBackground(getDrawable(R.drawable.selectable_gray_background));
                btn_movimientos_salida.setTextColor(Color.DKGRAY);

            }
        });

        btn_movimientos_salida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_movimientos_entrada.setBackground(getDrawable(R.drawable.selectable_gray_background));
                btn_movimientos_entrada.setTextColor(Color.DKGRAY);

                btn_movimientos_salida.setBackground(getDrawable(R.drawable.selectable_gray_background_selected));
                btn_movimientos_salida.setTextColor(Color.WHITE);

                // Unlike the entry button, the grid is refreshed after the buttons are restyled.
                refrescaGrilla(true);
            }
        });

    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow behaves like the back key, while onNavigateUp simply finishes.
        onBackPressed();
        return true;
    }


    /**
     * Reloads the ranked list for the chosen direction, wraps it in a DefaultListAdapter, sets an
     * 8-column grid with no horizontal spacing and installs a new AsymmetricGridViewAdapter and
     * click listener on each call. Any exception leaves the grid as it was.
     */
    private void refrescaGrilla(boolean isSalida) {
        try {
            // listaMovimientos is replaced here, and the click listener below indexes it by grid
            // position, so the grid items must keep the same order as this list.
            listaMovimientos = manager.obtenerMovimientos_Rankeados(isSalida);
            adapter = new DefaultListAdapter(this, MovimientoStock.moarItems(listaMovimientos));

            gridView.setRequestedColumnCount(8);
            gridView.determineColumns();
            gridView.setRequestedHorizontalSpacing(Utils.dpToPx(this, 0));
            AsymmetricGridViewAdapter asymmetricAdapter =
                    getNewAdapter();
            gridView.setAdapter(asymmetricAdapter);

            gridView.setDebugging(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // The full record is reloaded by type so the ranking and empty flag are
                        // current rather than taken from the listed copy.
                        MovimientoStock mov = manager.obtenerMovimientoStockPorTipoMov(listaMovimientos.get(position).getTipomov());
                        Intent intent = new Intent(MenuSeleccionMovimiento.this, EnvioDepositoConsulta.class);
                        intent.putExtra("tipomov", mov.getTipomov());

                        ///Enviamos si el movimiento sugiere vacío automático
                        intent.putExtra("TIPO_VACIOSUGERIDO_AUTOMATICO", mov.isVacio());
                        intent.putExtra("NUEVO_MOV", mov.getTipomov());
                        // finish and startActivity only queue work, so the ranking update below
                        // still runs after them.
                        finish();
                        startActivity(intent);

                        ///Incrementamos el ranking del movimiento y lo guardamos
                        mov.setRanking(mov.getRanking() + 1);
                        // Saving the incremented ranking changes the order
                        // obtenerMovimientos_Rankeados returns the next time the menu opens.
                        manager.modificarRankingMovimiento(mov);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AsymmetricGridViewAdapter getNewAdapter() {
        // Wraps the current adapter field, so it must run after refrescaGrilla has assigned it.
        return new AsymmetricGridViewAdapter<>(MenuSeleccionMovimiento.this, gridView, adapter);
    }

}
