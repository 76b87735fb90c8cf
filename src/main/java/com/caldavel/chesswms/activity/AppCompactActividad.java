/*
 * Builds and drives a multi-level navigation drawer for the activities that extend this class,
 * checks access for each menu entry, starts the screen the user picks and reports menu use to
 * Firebase Analytics. A subclass sets its layout and calls initToolbar, which finds the drawer
 * views, builds the top-level entries with initNavItems and attaches click and long-click
 * listeners. Both listeners call selectNavigationItem: a tap may rebuild the drawer at another
 * level through reAbrirMenu, open a stock movement screen via intentAMovimiento, or start an
 * entry's activity after version, permission and data checks, while a long press adds or removes a
 * favourite stored through DatabaseManager. NavigationListAdapter draws each row and writes back
 * each item's enabled flag, which the favourite logic later copies.
 */
package com.caldavel.chesswms.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.MenuItem;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.NavigationItem;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AppCompactActividad extends AppCompatActivity {

    /**
     * Menu entry ids, used as NavigationItem indices, as switch keys in initNavItems and
     * selectNavigationItem, and as stored MenuItem ids for favourites. Children of an expandable
     * entry take the parent id times ten plus a position: 21 gives 210 to 216 and 24 gives 240 to
     * 243, with position 0 being the row that collapses back. The value 244 does not follow this
     * scheme. Changing a value changes which stored favourites match the entry.
     */
    public static final int NAV_ITEM_NIVEL_0 = 0;
    public static final int NAV_ITEM_NIVEL_1_SCREEN_OPERACIONES_RECEPCION_EXPANDIBLE = 1;
    public static final int NAV_ITEM_NIVEL_1_0_SCREEN_OPERACIONES_RECEPCION_CONTRAER = 10;
    public static final int NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO = 11;
    public static final int NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO = 12;
    public static final int NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA = 13;
    public static final int NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION = 14;
    public static final int NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL = 15;
    public static final int NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE = 2;
    public static final int NAV_ITEM_NIVEL_2_0_SCREEN_OPERACIONES_DE_DESPACHO_CONTRAER = 20;
    public static final int NAV_ITEM_NIVEL_2_1_SCREEN_MOVIMIENTOS_DE_SALIDA_EXPANDIBLE = 21;
    public static final int NAV_ITEM_NIVEL_2_2_SCREEN_PICKING = 22;
    public static final int NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING = 244;
    public static final int NAV_ITEM_NIVEL_2_3_SCREEN_CONTROL_DE_CARGA = 23;
    public static final int NAV_ITEM_NIVEL_2_4_SCREEN_CHECKOUT_LOGISTICO_EXPANDIBLE = 24;
    public static final int NAV_ITEM_NIVEL_21_0_SCREEN_MOVIMIENTOS_DE_SALIDA_CONTRAER = 210;
    public static final int NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA = 211;
    public static final int NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO = 212;
    public static final int NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES = 213;
    public static final int NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO = 214;
    public static final int NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO = 215;
    public static final int NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA = 216;

    public static final int NAV_ITEM_NIVEL_24_0_SCREEN_CHECKOUT_LOGISTICO_CONTRAER = 240;
    public static final int NAV_ITEM_NIVEL_24_1_SCREEN_REGISTRO_TARA = 241;
    public static final int NAV_ITEM_NIVEL_24_2_SCREEN_CONTROL_DE_BASCULA = 242;
    public static final int NAV_ITEM_NIVEL_24_3_SCREEN_FORMACION_Y_KILOMETRAJE = 243;
    public static final int NAV_ITEM_NIVEL_3_SCREEN_RECUENTO = 3;
    public static final int NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE = 4;
    public static final int NAV_ITEM_NIVEL_5_SCREEN_CALCULADORA = 5;
    public static final int NAV_ITEM_NIVEL_6_SCREEN_CONFIGURACION = 6;
    public static final int NAV_ITEM_NIVEL_7_SCREEN_SINCRO = 7;
    public static final int NAV_ITEM_NIVEL_8_SCREEN_SOPORTE_TECNICO = 8;

    /**
     * Separate screen numbering. SCREEN_INGRESO_MOV is read below both as a security id and as a
     * value compared with a nav entry index, where its value 2 coincides with
     * NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE.
     */
    public static final int SCREEN_PROFILE = 0;
    public static final int SCREEN_SINCRO = 1;
    public static final int SCREEN_INGRESO_MOV = 2;
    public static final int SCREEN_RECUENTO = 3;
    public static final int SCREEN_AJUSTE = 4;
    public static final int SCREEN_CONFIGURACION = 5;
    public static final int SCREEN_VIDEOTUTORIALES = 6;
    public static final int SCREEN_AYUDA = 7;
    public static final int SCREEN_CALCULADORA = 8;
    public static final int SCREEN_IMPRESIONFRENTE = 9;
    public static final int SCREEN_ACTUALIZAR = 10;
    public static final int SCREEN_PICKING = 11;
    public static final int SCREEN_CONTROL_CARGA = 12;
    public static final int SCREEN_RECARGA = 13;
    /**
     * Captured in onCreate and exposed to subclasses.
     */
    protected FragmentManager fragmentManager;
    private DatabaseManager manager;
    private ListView mDrawerList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView nombre_Usuario, nombre_Empresa, tv_versionApp_drawer, tv_novedades_drawer;
    private ImageView fotoPerfil, datosEmpresa;
    private LinearLayout ln_Datos_Empresa;
    private NavigationListAdapter mDrawerAdapter;
    /**
     * Set to true by the adapter when it draws the favourites header row, and reset to false each
     * time reAbrirMenu rebuilds the list.
     */
    private boolean indexFavoritos;
    /**
     * Entries currently shown in the drawer. The click listeners index it by list position, so it
     * must be the same list the current adapter holds; initToolbar and reAbrirMenu keep the two in
     * step by building them together.
     */
    private List<NavigationItem> mNavItems = null;
    /**
     * Stock count and adjustment permission flags. selectNavigationItem refreshes them and then
     * reads them later in the same call to decide whether a count screen may start. They stay
     * false until first refreshed.
     */
    private boolean esUsuarioHabilitado_recuentoStock = false;
    private boolean siRealizaAjuste = false;
    /**
     * Level passed to initNavItems by initToolbar. Nothing in this class changes it, so the drawer
     * always starts at the top level with favourites.
     */
    private int nivelActual = 0;
    /**
     * The subclass activity passed to initToolbar. Views are looked up through it and dialogs and
     * toasts are built on it, so methods that use it must run after initToolbar.
     */
    private Activity actividad;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before getInstance so that the instance fetched next has been set up with the
        // application context. Every database call in this class goes through manager.
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        // If analytics cannot be obtained the field stays null. Every analytics call in this class
        // sits in a try that catches Exception, so the resulting NullPointerException is printed
        // rather than crashing the activity.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets five Firebase user properties: company description and code, user id, version name and
     * version code. Later events are attributed to these values. The password argument is not
     * passed to analytics.
     */
    protected void logPropertyAnalyticsEventosPersonalizados(String ParamEmpresaDesc, String ParamEmpresa, String usuario, String password, String versionName, String versionCode) {
        try {
            mFirebaseAnalytics.setUserProperty("nombre_empresa", ParamEmpresaDesc);
            mFirebaseAnalytics.setUserProperty("codigo_empresa", ParamEmpresa);
            mFirebaseAnalytics.setUserProperty("id_usuario", usuario);
            mFirebaseAnalytics.setUserProperty("version_name", versionName);
            mFirebaseAnalytics.setUserProperty("version_code", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void logEventsAnalytics(String eventName, Bundle params) {
        try {
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one use of a drawer option. It sets the option and a company-plus-option value as
     * user properties, then logs an eventos_uso_menu event carrying the same two values. For
     * example, a stored company description Norte and option PICKING give Norte - PICKING.
     */
    private void guardarLogAnalyticUsosDelMenu(String nombre_opcion_men) {
        try {
            // A missing preference gives an empty description, so the combined value then starts
            // with the separator, e.g. " - PICKING".
            String nombre_empresa = Util.cargarPreferencia("PARAM_EMPRESADESC", "", getApplicationContext());
            String uso_opc_menu_por_emp = nombre_empresa + " - " + nombre_opcion_men;
            mFirebaseAnalytics.setUserProperty("uso_opc_menu", nombre_opcion_men);
            mFirebaseAnalytics.setUserProperty("uso_opc_menu_por_emp", uso_opc_menu_por_emp);
            Bundle bundle = new Bundle();
            bundle.putString("uso_opc_menu", nombre_opcion_men);
            bundle.putString("uso_opc_menu_por_emp", uso_opc_menu_por_emp);
            logEventsAnalytics("eventos_uso_menu", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the company-data panel from its current height down to 0 and swaps the arrow icon
     * to point down. The panel is set GONE only when the animation ends, so it stays laid out
     * while it shrinks.
     */
    private void collapse() {
        ValueAnimator slideAnimator = slideAnimator(ln_Datos_Empresa.getHeight(), 0);
        datosEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.down_triangle));
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ln_Datos_Empresa.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideAnimator.start();
    }

    /**
     * Makes the panel visible first so it can be measured. It is then measured with unspecified
     * width and height specs to get its natural content height, and animated from 0 up to that
     * height.
     */
    private void expand() {
        ln_Datos_Empresa.setVisibility(View.VISIBLE);
        datosEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.up_triangle));
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        ln_Datos_Empresa.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, ln_Datos_Empresa.getMeasuredHeight());
        mAnimator.start();
    }

    /**
     * Builds an integer animator from start to end. On each frame it writes the current value into
     * the panel's layout height and reapplies the params, which triggers a new layout. Callers add
     * listeners and start it.
     */
    private ValueAnimator slideAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = ln_Datos_Empresa.getLayoutParams();
                layoutParams.height = value;
                ln_Datos_Empresa.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerLayout != null && actividad != null) {
            actividad.getLocalClassName().contains("MenuPrincipal");
        }
    }

    /**
     * A subclass must call this after setting its content view, because every view is found
     * through the given activity. It installs the toolbar as the action bar, hides the built-in
     * title and shows titulo in the custom title view. Only when the layout has a drawer list does
     * it build the top-level entries, the adapter, both listeners and the drawer toggle. It then
     * fills the header from stored preferences and package info. Any exception is printed and the
     * activity keeps whatever was set up before the failure.
     */
    protected void initToolbar(String titulo, Activity actividad) {
        try {
            this.actividad = actividad;
            Toolbar toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
            TextView toolbarTitle = (TextView) actividad.findViewById(R.id.text_view_toolbar_title);
            drawerLayout = (DrawerLayout) this.actividad.findViewById(R.id.drawer_layout);

            setSupportActionBar(toolbar);

            // The action bar's own title is hidden because the custom title view shows the text.
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (toolbarTitle != null)
                toolbarTitle.setText(titulo);

            mDrawerList = (ListView) this.actividad.findViewById(R.id.list_drawer);

            // Layouts without R.id.list_drawer get a toolbar but no drawer list, adapter or
            // toggle, so mDrawerList and drawerToggle stay null for them.
            if (mDrawerList != null) {
                mNavItems = initNavItems(nivelActual);
                mDrawerAdapter = new NavigationListAdapter(this, mNavItems, this.mDrawerList);
                mDrawerList.setAdapter(mDrawerAdapter);
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
                mDrawerList.setOnItemLongClickListener(new DrawerItemLongClickListener());

                drawerToggle = new ActionBarDrawerToggle(this.actividad, this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
                drawerToggle.setDrawerIndicatorEnabled(true);
                drawerLayout.addDrawerListener(drawerToggle);
                // syncState sets the toggle icon to match whether the drawer is currently open.
                // The arrow colour is then forced to a fixed ARGB value.
                drawerToggle.syncState();
                drawerToggle.getDrawerArrowDrawable().setColor(0xFFFFFFFF);
            }
            nombre_Usuario = this.actividad.findViewById(R.id.tv_nombre_Usuario);
            nombre_Empresa = this.actividad.findViewById(R.id.tv_nombre_Empresa);
            tv_versionApp_drawer = this.actividad.findViewById(R.id.tv_versionApp_drawer);
            tv_novedades_drawer = this.actividad.findViewById(R.id.tv_novedeades);
            // The header is filled in its own try, so a missing view or a failed package lookup
            // stops only the header at that step. The rest of initToolbar continues. The user name
            // falls back to an empty string and the company description to 0.
            try {
                nombre_Usuario.setText(Util.cargarPreferencia("ULTIMOUSUARIO", "", getApplicationContext()).toUpperCase());
                nombre_Empresa.setText(Util.cargarPreferencia("PARAM_EMPRESADESC", "0", getApplicationContext()));
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                String versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                // For example, versionName 3.2 and versionCode 45 show as v3.2   #45.
                tv_versionApp_drawer.setText( "v" + versionName + "   #" + versionCode);
            } catch (Exception e) {
            }

            // Tapping the news text opens SabiasQue and closes the drawer. This relies on
            // drawerLayout having been found above.
            if (tv_novedades_drawer != null)
                tv_novedades_drawer.setOnClickListener(view -> {
                    startActivity(new Intent(getApplicationContext(), SabiasQue.class));
                    drawerLayout.closeDrawers();
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the entries for one drawer level. The argument is the id of the entry just pressed:
     * an expandable id lists its children, headed by a collapse row, and a collapse id lists the
     * parent level. Level 0 first adds favourites and then falls through into the collapse cases,
     * so the top-level entries follow the favourites. Pressing collapse row 10 or 20 rebuilds the
     * top level without favourites, while 210 and 240 return to the dispatch level. An id with no
     * case, e.g. 244, gives an empty list.
     */
    private List<NavigationItem> initNavItems(int i) {
        List<NavigationItem> mNavItems = new Vector<>();

        switch (i) {
            case NAV_ITEM_NIVEL_0:
                cargarFavoritos(mNavItems);
            case NAV_ITEM_NIVEL_1_0_SCREEN_OPERACIONES_RECEPCION_CONTRAER:
            case NAV_ITEM_NIVEL_2_0_SCREEN_OPERACIONES_DE_DESPACHO_CONTRAER:
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_SCREEN_OPERACIONES_RECEPCION_EXPANDIBLE, R.drawable.operaciones_de_recepcion, "OPERACIONES DE RECEPCIÓN", null, true, true, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE, R.drawable.operaciones_de_despacho, "OPERACIONES DE DESPACHO", null, true, true, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_3_SCREEN_RECUENTO, R.drawable.sharp_grid_view_white_24dp, "RECUENTO DE STOCK", RecuentoStockAjusteConsulta.class, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE, R.drawable.ic_local_printshop_white_36dp, "IMPRIMIR FRENTE DE ESTIBA", ImprimirFrenteEstiba.class, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_6_SCREEN_CONFIGURACION, R.drawable.sharp_build_white_24dp, "CONFIGURACIÓN", Configuracion.class, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_8_SCREEN_SOPORTE_TECNICO, R.drawable.baseline_contact_support_white_36dp, "SOPORTE TECNICO", SoporteTecnico.class, true, false, false, false, false, false));
                // REPORTES reuses index 7 of the sync entry. Every check or lookup by index treats
                // these two rows alike, including the long-press exclusion and stored favourites.
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_7_SCREEN_SINCRO, R.drawable.pdf, "REPORTES", ReportesImpresion.class, true, false, false, false, false, false));

                // The adapter matches the text SINCRONIZAR DATOS literally to give this row its
                // own background, so renaming the text changes its styling.
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_7_SCREEN_SINCRO, R.drawable.baseline_autorenew_black_24dp, "SINCRONIZAR DATOS", TaskSincronizacion.class, false, false, false, false, false, false));
                break;
            case NAV_ITEM_NIVEL_1_SCREEN_OPERACIONES_RECEPCION_EXPANDIBLE:
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_0_SCREEN_OPERACIONES_RECEPCION_CONTRAER, R.drawable.arrow_menuizq24, "OPERACIONES DE RECEPCIÓN", null, true, false, true, false, false, false));
                // Movement entries take their labels from recuperarDescripcionMovimiento, so the
                // same text is used when they are logged and when they are stored as favourites.
                // They carry no activity class because selectNavigationItem routes them to
                // intentAMovimiento by id.
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO, R.drawable.descarga_de_reparto, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO, R.drawable.recepcion_de_deposito, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA, R.drawable.remito_ingreso_mercaderia, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION, R.drawable.remito_ingreso_mercaderia, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION), null, true, false, false, false, false, false));
                break;
            case NAV_ITEM_NIVEL_2_4_SCREEN_CHECKOUT_LOGISTICO_EXPANDIBLE:

                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_24_0_SCREEN_CHECKOUT_LOGISTICO_CONTRAER, R.drawable.arrow_menuizq24, "CHECKOUT LOGISTICO", null, true, false, true, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_24_1_SCREEN_REGISTRO_TARA, R.drawable.ic_tara, "REGISTRO DE TARA", BasculaPesajeGrabarTara.class, true, false, false, true, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_24_2_SCREEN_CONTROL_DE_BASCULA, R.drawable.ic_checkout, "CONTROL DE SALIDA", BasculaPesajeConsulta.class, true, false, false, true, false, false));

                break;
            case NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE:
            case NAV_ITEM_NIVEL_21_0_SCREEN_MOVIMIENTOS_DE_SALIDA_CONTRAER:
            case NAV_ITEM_NIVEL_24_0_SCREEN_CHECKOUT_LOGISTICO_CONTRAER:
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_0_SCREEN_OPERACIONES_DE_DESPACHO_CONTRAER, R.drawable.arrow_menuizq24, "OPERACIONES DE DESPACHO", null, true, false, true, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_1_SCREEN_MOVIMIENTOS_DE_SALIDA_EXPANDIBLE, R.drawable.movimientos_de_salida, "MOVIMIENTOS DE SALIDA", null, true, true, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_2_SCREEN_PICKING, R.drawable.picking24, "PICKING DE CARGAS", GestionPickingConsultaCanchas.class, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING, R.drawable.picking24, "PICKING DE PEDIDOS", GestionPickingPreparaPedido.class, true, false, false, false, false, false));

                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_3_SCREEN_CONTROL_DE_CARGA, R.drawable.baseline_check_box_white_36, "CONTROL DE CARGA", ControlCargaFiltro.class, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_2_4_SCREEN_CHECKOUT_LOGISTICO_EXPANDIBLE, R.drawable.checkout_logistico_24, "CHECKOUT LOGISTICO", null, true, true, false, false, false, false));
                break;
            case NAV_ITEM_NIVEL_2_1_SCREEN_MOVIMIENTOS_DE_SALIDA_EXPANDIBLE:
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_0_SCREEN_MOVIMIENTOS_DE_SALIDA_CONTRAER, R.drawable.arrow_menuizq24, "MOVIMIENTOS DE SALIDA", null, true, false, true, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA, R.drawable.carga_reparto_autoventa, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA), null, true, false, false, false, false, false));
                // Recarga de reparto is the only movement entry with its own activity class.
                // selectNavigationItem has no case for 212, so this entry opens RecargaConsulta
                // through the default branch instead of intentAMovimiento.
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO, R.drawable.recarga_de_reparto, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO), RecargaConsulta.class, true, false, false, true, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES, R.drawable.devolucion_a_proveedores24, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO, R.drawable.envio_a_deposito, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO, R.drawable.consumo_interno, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO), null, true, false, false, false, false, false));
                mNavItems.add(new NavigationItem(NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA, R.drawable.rotura_de_mercaderia, recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA), null, true, false, false, false, false, false));
                break;
        }

        return mNavItems;
    }

    /**
     * Fills in the activity class of a menu record from its id, for records that come back from
     * the database without one. The class is cleared first, so any id not listed, such as the
     * expandable entries or 8, ends with null. Every stock movement id, including 212, maps to
     * EnvioDepositoConsulta.
     */
    private void setClassMenuItem(MenuItem melemento) {
        melemento.setActivityClass(null);
        switch (melemento.getIdmenu()) {
            case NAV_ITEM_NIVEL_3_SCREEN_RECUENTO:
                melemento.setActivityClass(RecuentoStockAjusteConsulta.class);
                break;
            case NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE:
                melemento.setActivityClass(ImprimirFrenteEstiba.class);
                break;
            case NAV_ITEM_NIVEL_6_SCREEN_CONFIGURACION:
                melemento.setActivityClass(Configuracion.class);
                break;
            case NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO:
            case NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO:
            case NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA:
            case NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION:
            case NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL:
            case NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA:
            case NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO:
            case NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES:
            case NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO:
            case NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO:
            case NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA:

                melemento.setActivityClass(EnvioDepositoConsulta.class);
                break;
            case NAV_ITEM_NIVEL_2_2_SCREEN_PICKING:
                melemento.setActivityClass(GestionPickingConsultaCanchas.class);
                break;
            case NAV_ITEM_NIVEL_2_3_SCREEN_CONTROL_DE_CARGA:
                melemento.setActivityClass(ControlCargaFiltro.class);
                break;
            case NAV_ITEM_NIVEL_7_SCREEN_SINCRO:
                melemento.setActivityClass(TaskSincronizacion.class);
                break;
            case NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING:
                melemento.setActivityClass(GestionPickingPreparaPedido.class);
                break;

            case NAV_ITEM_NIVEL_24_2_SCREEN_CONTROL_DE_BASCULA:
                melemento.setActivityClass(BasculaPesajeConsulta.class);
                break;
            case NAV_ITEM_NIVEL_24_1_SCREEN_REGISTRO_TARA:
                melemento.setActivityClass(BasculaPesajeGrabarTara.class);
                break;
        }
    }

    /**
     * Adds the user's favourites ahead of the top-level entries. When the database returns at
     * least one record, a header row with id 999999 and no class goes first. Each enabled record
     * then follows in the order returned, with its class filled in if missing. Disabled records
     * are skipped, but the header is still added. A failure is printed and keeps whatever was
     * already added, and initNavItems still appends the top level.
     */
    private void cargarFavoritos(List<NavigationItem> mNavItems) {
        try {
            List<
                    MenuItem> listaGral = this.manager.obtenerMenuItemFavoritos();
            if (listaGral != null && !listaGral.isEmpty()) {
                mNavItems.add(new NavigationItem(999999, 0, "", null, false, false, false, false, true, true));
                for (MenuItem melemento : listaGral) {
                    if (melemento.getActivityClass() == null) {
                        setClassMenuItem(melemento);
                    }
                    if (melemento.isHabilidado()) {
                        mNavItems.add(new NavigationItem(melemento.getIdmenu(), melemento.getIconRes(), melemento.getTextoitem(), melemento.getActivityClass(), true, false, false, false, true, false));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed display label for each stock movement id. Any other id, e.g. 22, gives an
     * empty string.
     */
    private String recuperarDescripcionMovimiento(int i) {
        switch (i) {
            case NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO: {
                return "DESCARGA DE REPARTO";
            }
            case NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO: {
                return "RECEPCIÓN DE DEPÓSITO";
            }
            case NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA: {
                return "REMITO DE INGRESO DE MERCADERÍA";
            }
            case NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION: {
                return "REMITO CONSIGNACIÓN";
            }
            case NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL: {
                return "SALDO INICIAL";
            }

            case NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA: {
                return "CARGA REPARTO AUTOVENTA";
            }
            case NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO: {
                return "RECARGA DE REPARTO";
            }
            case NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES: {
                return "DEVOLUCIÓN A PROVEEDORES";
            }
            case NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO: {
                return "ENVÍO A DEPÓSITO";
            }
            case NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO: {
                return "CONSUMO INTERNO";
            }
            case NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA: {
                return "ROTURA DE MERCADERÍA";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Returns the description of the stock movement stored for the type code.
     */
    private String recuperarDescripcionMovimientoPorTipo(String tipoMov) {
        return this.manager.obtenerMovimientoStockPorTipoMov(tipoMov).getDescmov();
    }

    /**
     * Handles a tap (seleccionMantenido false) or a long press (true) on a drawer entry. A long
     * press first creates or toggles a stored favourite. Under the newer security mode the entry
     * must then pass the pack check and the per-user check, or the drawer returns to the top
     * level. Under the older mode the count and adjustment flags are refreshed instead. Finally
     * the entry's id decides between rebuilding the drawer, opening a movement screen and starting
     * the entry's activity.
     */
    public void selectNavigationItem(NavigationItem selectedItem, boolean seleccionMantenido) {
        boolean sw = true;
        // Read once per call and reused below, both for the access checks and to skip the older
        // count permission test.
        boolean esSeguridadV2 = manager.obtenerSiEsSeguridadV2();

        // Any stored record for this id, whether or not it is a favourite. It is also passed on to
        // intentAMovimiento, which updates it on a long press.
        MenuItem favorito = manager.obtenerMenuItemPorId(selectedItem.getIndex());

        if (seleccionMantenido) {
            // No stored record yet, so a long press on a non-submenu entry creates one. Its
            // enabled flag is copied from the item, which the adapter set while drawing the row.
            // The record is saved as a favourite only when that flag is true, so a long press on a
            // row drawn red stores nothing.
            if (favorito == null) {
                if (selectedItem != null && !selectedItem.isSubMenu()) {
                    favorito = new MenuItem();
                    favorito.setIdmenu(selectedItem.getIndex());
                    favorito.setHabilidado(true);

                    if (selectedItem.getIndex() == SCREEN_INGRESO_MOV) {
                        esUsuarioHabilitado_recuentoStock = manager.obtenerSeguridadXIdMenu(SCREEN_INGRESO_MOV);
                        siRealizaAjuste = Util.convertToBoolean(Util.cargarPreferencia("REALIZA_AJUSTE", "0", getApplicationContext()));
                    }
                    if (favorito.getActivityClass() == null) {
                        // setClassMenuItem picks the stored class from the id. The text and icon
                        // come from the pressed row, so the favourite row looks the same as the
                        // original entry.
                        setClassMenuItem(favorito);
                        favorito.setTextoitem(selectedItem.getTextoItem());
                        favorito.setIconRes(selectedItem.getIconRes());
                        favorito.setHabilidado(selectedItem.isHabilitado());
                        if (favorito.isHabilidado()) {
                            favorito.setFavorito(true);
                            manager.crearMenuItem(favorito);
                        }
                    }
                }
            } else {
                // Existing record: only entries that have their own class and are not submenus
                // toggle the star. Turning the star off also deletes by the entry's text, not its
                // id, before the record is updated.
                if (selectedItem.getActivityClass() != null && !selectedItem.isSubMenu()) {
                    favorito.setTextoitem(selectedItem.getTextoItem());
                    favorito.setIconRes(selectedItem.getIconRes());
                    favorito.setFavorito(!favorito.isFavorito());
                    if (!favorito.isFavorito()) {
                        manager.borrarMenuItemPorID(selectedItem.getTextoItem());
                    }
                    manager.actualizaMenuItem(favorito);
                }
            }
            if (favorito != null) {
                favorito.isFavorito();
            }

        }

        // The pack check returns true when the entry is excluded, and the user check must return
        // true for the call to continue. Either failure redraws the top level and returns before
        // any screen is opened.
        if (esSeguridadV2) {
            if (procesoParaValidaAccesoPorVersionLigth(selectedItem.getIndex())) {
                mostrarDialogoSinAccesoPorVersionLigth();
                overridePendingTransition(0, 0);
                reAbrirMenu(0);
                return;
            }
            if (!procesoParaValidaAccesoPorUsuarioV2(selectedItem.getIndex())) {
                // A failed user check shows the no-access dialog only for order picking (244). For
                // other entries, a dialog appears only when the ERP version check also fails;
                // otherwise the drawer is just redrawn with no message.
                if (selectedItem.getIndex() == NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING) {
                    mostrarDialogoUsuarioSinAcceso();
                } else if (!Util.validaVersionERP(getApplicationContext())) {
                    mostrarDialogoUsuarioSinAccesoPorVersionERP();
                }
                overridePendingTransition(0, 0);
                reAbrirMenu(0);
                return;
            }
        } else {
            // Older security: refreshes the stock count permission and the adjustment preference.
            // A missing REALIZA_AJUSTE reads as 0 before it is converted.
            esUsuarioHabilitado_recuentoStock = manager.obtenerSeguridadXIdMenu(SCREEN_INGRESO_MOV);
            siRealizaAjuste = Util.convertToBoolean(Util.cargarPreferencia("REALIZA_AJUSTE", "0", getApplicationContext()));
        }
        // Expandable and collapse ids only rebuild the drawer; reAbrirMenu passes the pressed id
        // to initNavItems, which maps it to the level to show.
        switch (selectedItem.getIndex()) {
            case NAV_ITEM_NIVEL_1_SCREEN_OPERACIONES_RECEPCION_EXPANDIBLE:
                reAbrirMenu(NAV_ITEM_NIVEL_1_SCREEN_OPERACIONES_RECEPCION_EXPANDIBLE);
                return;
            case NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE:
                reAbrirMenu(NAV_ITEM_NIVEL_2_SCREEN_OPERACIONES_DE_DESPACHO_EXPANDIBLE);
                return;
            case NAV_ITEM_NIVEL_2_1_SCREEN_MOVIMIENTOS_DE_SALIDA_EXPANDIBLE:
                reAbrirMenu(NAV_ITEM_NIVEL_2_1_SCREEN_MOVIMIENTOS_DE_SALIDA_EXPANDIBLE);
                return;
            case NAV_ITEM_NIVEL_2_4_SCREEN_CHECKOUT_LOGISTICO_EXPANDIBLE:
                reAbrirMenu(NAV_ITEM_NIVEL_2_4_SCREEN_CHECKOUT_LOGISTICO_EXPANDIBLE);
                return;
            case NAV_ITEM_NIVEL_21_0_SCREEN_MOVIMIENTOS_DE_SALIDA_CONTRAER:
                reAbrirMenu(NAV_ITEM_NIVEL_21_0_SCREEN_MOVIMIENTOS_DE_SALIDA_CONTRAER);
                return;
            case NAV_ITEM_NIVEL_24_0_SCREEN_CHECKOUT_LOGISTICO_CONTRAER:
                reAbrirMenu(NAV_ITEM_NIVEL_24_0_SCREEN_CHECKOUT_LOGISTICO_CONTRAER);
                return;
            case NAV_ITEM_NIVEL_1_0_SCREEN_OPERACIONES_RECEPCION_CONTRAER:
                reAbrirMenu(NAV_ITEM_NIVEL_1_0_SCREEN_OPERACIONES_RECEPCION_CONTRAER);
                return;
            case NAV_ITEM_NIVEL_2_0_SCREEN_OPERACIONES_DE_DESPACHO_CONTRAER:
                reAbrirMenu(NAV_ITEM_NIVEL_2_0_SCREEN_OPERACIONES_DE_DESPACHO_CONTRAER);
                return;
            // Each movement entry passes a fixed type code and its label. The code must exist as a
            // stored stock movement, or intentAMovimiento shows a toast instead of opening the
            // screen.
            case NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO:
                intentAMovimiento("DES", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO:
                intentAMovimiento("RCS", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA:
                intentAMovimiento("REM", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION:
                intentAMovimiento("RCG", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL:
                intentAMovimiento("INI", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL), seleccionMantenido, favorito);
                return;

            case NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA:
                intentAMovimiento("CAR", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES:
                intentAMovimiento("DEV", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO:
                intentAMovimiento("ENS", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO), seleccionMantenido, favorito);
                return;

            case NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO:
                intentAMovimiento("COI", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO), seleccionMantenido, favorito);
                return;
            case NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA:
                intentAMovimiento("ROT", recuperarDescripcionMovimiento(NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA), seleccionMantenido, favorito);
                return;
            default:
                // Entries with an activity class. On a long press, the favourite change made above
                // is shown by redrawing and reopening the top level, and nothing is started.
                if (selectedItem.getActivityClass() != null) {
                    if (seleccionMantenido) {
                        mDrawerAdapter.notifyDataSetChanged();
                        reAbrirMenu(0);
                        return;
                    }
                    // While another screen reports an update in progress, no screen is opened and
                    // a wait message is shown instead.
                    if (Actividad.estaActualizando) {
                        Util.dialogGenericoOK(actividad, getString(R.string.atenci_n), getResources().getString(R.string.por_favor_espere_hasta_que_termine_la_actualizac_n_en_curso));
                    } else {
                        // Active entries are started. Inactive ones fall to the else below, where
                        // only the sync task has handling.
                        if (selectedItem.isActivo()) {

                            Intent intent = new Intent(this, selectedItem.getActivityClass());
                            // Extras attached to the entry are copied before any flags or extra
                            // keys are added below.
                            Bundle extras = selectedItem.getExtras();
                            if (extras != null) {
                                intent.putExtras(extras);
                            }

                            // A missing preference counts as NO. With NO, entries marked as
                            // needing ERP 1.1 show the incompatibility dialog and the drawer
                            // returns to the top level.
                            String es_version_1_1 = Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", getApplicationContext());

                            if (selectedItem.isNeedERP1_1() && es_version_1_1.equals("NO")) {
                                mostrarDialogoIncompatibilidadERP();
                                overridePendingTransition(0, 0);
                                reAbrirMenu(0);
                                return;
                            }
                            // Count screens are matched by substring of the fully qualified class
                            // name. For example, ...RecuentoStockAjusteConsulta fails the first
                            // two tests and passes the third. Under older security, a user without
                            // the count permission gets a toast and sw is cleared, which blocks
                            // the launch below. Under newer security the user check above has
                            // already decided access.
                            if (selectedItem.getActivityClass().getName().contains("RecuentoStockFiltro") || selectedItem.getActivityClass().getName().contains("RecuentoStockConsulta") || selectedItem.getActivityClass().getName().contains("RecuentoStockAjusteConsulta")) {
                                Log.e("MENU", "RECUENTO STOCK");
                                guardarLogAnalyticUsosDelMenu("RECUENTO STOCK");
                                if (!esSeguridadV2 && !esUsuarioHabilitado_recuentoStock) {
                                    String usuario = Util.cargarPreferencia("usuario", "", actividad.getApplicationContext());
                                    Util.getToast(getString(R.string.el_usuario_) + " " + usuario + " " + getString(R.string._no_tiene_permiso_para_acceder_al_m_dulo_seleccionado_), -1, actividad).show();
                                    sw = false;
                                }
                            } else if (selectedItem.getActivityClass().getName().contains("Activity_seleccion_recuento")) {
                                // The recount selection screen gets IDDEPO 1 when adjustment is
                                // allowed, which newer security always allows. Otherwise it is
                                // blocked with a toast.
                                if (esSeguridadV2 || siRealizaAjuste) {
                                    intent.putExtra("IDDEPO", 1);
                                } else {
                                    sw = false;
                                    Util.getToast(getString(R.string.usted_no_tiene_permisos_para_realizar_ajuste_de_stock_), 1, actividad).show();
                                }
                            } else {
                                // Every other screen starts with NEW_TASK and CLEAR_TOP. If the
                                // screen is already in the task, the activities above it are
                                // closed. Count and recount screens start without these flags.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            // Configuration and tutorials start directly, without the transport
                            // data check and without looking at sw.
                            if (selectedItem.getActivityClass().getName().contains("Configuracion") || selectedItem.getActivityClass().getName().contains("VideoTutoriales")) {
                                Log.e("MENU", "CONFIGURACION");
                                guardarLogAnalyticUsosDelMenu("CONFIGURACION");
                                startActivity(intent);
                            } else if (comprobarActualizacion() && sw) {
                                if (selectedItem.getActivityClass().getName().contains("ImprimirFrenteEstiba")) {
                                    Log.e("MENU", "IMPRIMIR FRENTE DE ESTIBA");
                                    guardarLogAnalyticUsosDelMenu("IMPRIMIR FRENTE DE ESTIBA");
                                } else
                                    if (selectedItem.getActivityClass().getName().contains("RecuentoStockConsulta")) {
                                        Log.e("MENU", "RECUENTO STOCK");
                                        guardarLogAnalyticUsosDelMenu("RECUENTO STOCK");

                                    } else
                                        if (selectedItem.getActivityClass().getName().contains("ControlCargaFiltro")) {
                                            Log.e("MENU", "CONTROL DE SALIDA");
                                            guardarLogAnalyticUsosDelMenu("CONTROL DE SALIDA");

                                        } else
                                            if (selectedItem.getActivityClass().getName().contains("GestionPickingConsultaCanchas")) {
                                                Log.e("MENU", "PICKING");
                                                guardarLogAnalyticUsosDelMenu("PICKING");

                                            } else
                                                if (selectedItem.getActivityClass().getName().contains("RecargaConsulta")) {
                                                    Log.e("MENU", "RECARGA DE REPARTO");
                                                    guardarLogAnalyticUsosDelMenu("RECARGA DE REPARTO");

                                                } else
                                                    if (selectedItem.getActivityClass().getName().contains("BasculaPesajeConsulta")) {
                                                        Log.e("MENU", "BASCULA Y PESAJE");
                                                        guardarLogAnalyticUsosDelMenu("BASCULA Y PESAJE");

                                                    } else
                                                        if (selectedItem.getActivityClass().getName().contains("BasculaPesajeGrabarTara")) {
                                                            Log.e("MENU", "REGISTRO DE TARA");
                                                            guardarLogAnalyticUsosDelMenu("REGISTRO DE TARA");

                                                        } else
                                                            if (selectedItem.getActivityClass().getName().contains("RecargaConsulta")) {
                                                                Log.e("MENU", "RECARGA DE REPARTO");
                                                                guardarLogAnalyticUsosDelMenu("REGISTRO DE TARA");

                                                            } else {
                                                                Log.e("MENU", "OPCION NO DISTINGUIDA");
                                                                guardarLogAnalyticUsosDelMenu("OPCION NO DISTINGUIDA");
                                                            }

                                startActivity(intent);
                            }

                        } else {
                            // Inactive entry: only the sync task is handled, and it asks for
                            // confirmation before refreshing the data.
                            if (selectedItem.getActivityClass().getName().contains("TaskSincronizacion")) {
                                Log.e("MENU", "SINCRONIZACION");
                                guardarLogAnalyticUsosDelMenu("SINCRONIZACION");

                                dialogGenerico_solicutudActualizacion(getString(R.string.app_name), getString(R.string._desea_actualizar_los_datos_de_la_aplicaci_n_), 0);
                            }
                        }
                    }
                } else {
                    // Entries without a class are told apart by their text. Text containing Ayuda
                    // opens the bundled help PDF, text containing CALCULADORA opens a calculator,
                    // and any other text returns without resetting the transition.
                    if (selectedItem.getTextoItem().contains("Ayuda")) {
                        CopyAssets("InstructivoLector_samdeposito.pdf");
                    } else if (selectedItem.getTextoItem().contains("CALCULADORA")) {
                        Log.e("MENU", "CALCULADORA");
                        guardarLogAnalyticUsosDelMenu("CALCULADORA");
                        try {
                            // ACTION_MAIN limited to one package. startActivity throws
                            // ActivityNotFoundException when that package is not installed, which
                            // leads to the install prompt.
                            Intent intent2 = new Intent(Intent.ACTION_MAIN);
                            intent2.setPackage("com.google.android.calculator");
                            startActivity(intent2);

                        } catch (ActivityNotFoundException e) {
                            new AlertDialog.Builder(this).setMessage("Para continuar, necesitas una aplicación de calculadora compatible con WMS. Puedes descargar una aplicación compatible desde la Google Play Store. Si necesitas ayuda para encontrar una aplicación compatible, no dudes en contactarnos. Disculpas por las molestias.").setPositiveButton(getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).setNegativeButton("Ir al playstore", new DialogInterface.OnClickListener() {
                                // Opens the store listing for the same package through a market
                                // URI, started from the subclass activity.
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setPackage("com.android.vending");
                                    intent.setData(Uri.parse("market://details?id=" + "com.google.android.calculator"));
                                    actividad.startActivity(intent);
                                }
                            }).create().show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }

                }

                // Zero enter and exit animations, so leaving the drawer has no transition.
                overridePendingTransition(0, 0);
                return;

        }
    }


    /**
     * Scans installed packages and returns one map holding appName and packageName for each
     * package whose label contains calc in any case, or whose metadata description does. When the
     * label does not match, a package without metadata throws on the description lookup. That
     * exception is caught and the package skipped, so the scan continues. Returns an empty list
     * when nothing matches.
     */
    public static List<Map<String, Object>> findCalculatorApps(Context context) throws PackageManager.NameNotFoundException {
        List<Map<String, Object>> calculatorApps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        // GET_META_DATA makes applicationInfo.metaData available for the description test.
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packages) {
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String packageName = packageInfo.packageName;

            try {
                if (appName.toLowerCase().contains("calc") ||
                        appName.toLowerCase().contains("calculator") ||
                        packageInfo.applicationInfo.metaData.getString("description", "").toLowerCase().contains("calc")) {
                    Map<String, Object> calculatorApp = new HashMap<>();
                    calculatorApp.put("appName", appName);
                    calculatorApp.put("packageName", packageName);
                    calculatorApps.add(calculatorApp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return calculatorApps;
    }

    /**
     * Returns true when the current user may open the screen under the newer security scheme. Each
     * guarded screen maps to a fixed security id that is passed to the database. Ids without a
     * case, such as expandable rows or configuration, default to allowed. Order picking (244) is
     * also refused outright when the ERP version check fails.
     */
    private boolean procesoParaValidaAccesoPorUsuarioV2(int nav_screen) {
        switch (nav_screen) {
            case AppCompactActividad.NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO:
                return manager.obtenerSeguridadXIdMenu(100);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO:
                return manager.obtenerSeguridadXIdMenu(101);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA:
                return manager.obtenerSeguridadXIdMenu(102);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION:
                return manager.obtenerSeguridadXIdMenu(103);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL:
                return manager.obtenerSeguridadXIdMenu(119);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA:
                return manager.obtenerSeguridadXIdMenu(104);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO:
                return manager.obtenerSeguridadXIdMenu(105);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES:
                return manager.obtenerSeguridadXIdMenu(106);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO:
                return manager.obtenerSeguridadXIdMenu(107);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO:
                return manager.obtenerSeguridadXIdMenu(108);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA:
                return manager.obtenerSeguridadXIdMenu(109);
            case AppCompactActividad.NAV_ITEM_NIVEL_2_2_SCREEN_PICKING:
                return manager.obtenerSeguridadXIdMenu(110);
            case AppCompactActividad.NAV_ITEM_NIVEL_2_3_SCREEN_CONTROL_DE_CARGA:
                return manager.obtenerSeguridadXIdMenu(111);
            case AppCompactActividad.NAV_ITEM_NIVEL_3_SCREEN_RECUENTO:
                return manager.obtenerSeguridadXIdMenu(114);
            case AppCompactActividad.NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE:
                return manager.obtenerSeguridadXIdMenu(116);
            case AppCompactActividad.NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING:
                if(!Util.validaVersionERP(actividad)) return false;
                return manager.obtenerSeguridadXIdMenu(120);
            case AppCompactActividad.NAV_ITEM_NIVEL_24_2_SCREEN_CONTROL_DE_BASCULA:
                return manager.obtenerSeguridadXIdMenu(113);
            case AppCompactActividad.NAV_ITEM_NIVEL_24_1_SCREEN_REGISTRO_TARA:
                return manager.obtenerSeguridadXIdMenu(112);
            default:
                return true;
        }
    }

    /**
     * Returns true when the screen is excluded from the contracted pack, the opposite sense of the
     * user check. It uses the same security id per screen as procesoParaValidaAccesoPorUsuarioV2,
     * so a newly guarded screen needs a case in both with the same id. Unlisted ids are never
     * blocked here.
     */
    private boolean procesoParaValidaAccesoPorVersionLigth(int nav_screen) {
        switch (nav_screen) {
            case AppCompactActividad.NAV_ITEM_NIVEL_1_1_SCREEN_DESCARGA_DE_REPARTO:
                return manager.obtenerSeguridadXVersionLigth(100);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_2_SCREEN_RECEPCION_DE_DEPOSITO:
                return manager.obtenerSeguridadXVersionLigth(101);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_3_SCREEN_REMITO_INGRESO_DE_MERCADERIA:
                return manager.obtenerSeguridadXVersionLigth(102);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_4_SCREEN_REMITO_CONSIGNACION:
                return manager.obtenerSeguridadXVersionLigth(103);
            case AppCompactActividad.NAV_ITEM_NIVEL_1_5_SCREEN_SALDO_INICIAL:
                return manager.obtenerSeguridadXVersionLigth(119);

            case AppCompactActividad.NAV_ITEM_NIVEL_21_1_SCREEN_CARGA_REPARTO_AUTOVENTA:
                return manager.obtenerSeguridadXVersionLigth(104);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_2_SCREEN_RECARGA_DE_REPARTO:
                return manager.obtenerSeguridadXVersionLigth(105);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_3_SCREEN_DEVOLUCION_A_PROVEEDORES:
                return manager.obtenerSeguridadXVersionLigth(106);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_4_SCREEN_ENVIO_A_DEPOSITO:
                return manager.obtenerSeguridadXVersionLigth(107);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_5_SCREEN_CONSUMO_INTERNO:
                return manager.obtenerSeguridadXVersionLigth(108);
            case AppCompactActividad.NAV_ITEM_NIVEL_21_6_SCREEN_ROTURA_DE_MERCADERIA:
                return manager.obtenerSeguridadXVersionLigth(109);

            case AppCompactActividad.NAV_ITEM_NIVEL_2_2_SCREEN_PICKING:
                return manager.obtenerSeguridadXVersionLigth(110);
            case AppCompactActividad.NAV_ITEM_NIVEL_2_3_SCREEN_CONTROL_DE_CARGA:
                return manager.obtenerSeguridadXVersionLigth(111);
            case AppCompactActividad.NAV_ITEM_NIVEL_2_2_1_SCREEN_PICKING:
                return manager.obtenerSeguridadXVersionLigth(120);

            case AppCompactActividad.NAV_ITEM_NIVEL_24_2_SCREEN_CONTROL_DE_BASCULA:
                return manager.obtenerSeguridadXVersionLigth(113);
            case AppCompactActividad.NAV_ITEM_NIVEL_24_1_SCREEN_REGISTRO_TARA:
                return manager.obtenerSeguridadXVersionLigth(112);
            case AppCompactActividad.NAV_ITEM_NIVEL_3_SCREEN_RECUENTO:
                return manager.obtenerSeguridadXVersionLigth(114);
            case AppCompactActividad.NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE:
                return manager.obtenerSeguridadXVersionLigth(116);
            default:
                return false;
        }
    }

    /**
     * Shows the drawer at another level. It rebuilds the entries for the given id and replaces the
     * adapter so the list and mNavItems stay in step. It then stretches the list to fill its
     * parent. It needs the views that initToolbar found.
     */
    private void reAbrirMenu(int IndexMenuParaAbrir) {
        mNavItems = initNavItems(IndexMenuParaAbrir);
        indexFavoritos = false;
        mDrawerAdapter = new NavigationListAdapter(this, mNavItems, this.mDrawerList);
        mDrawerAdapter.notifyDataSetChanged();
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The close and reopen are posted, so they run after the current click handler returns,
        // including the closeDrawer call that DrawerItemClickListener makes after
        // selectNavigationItem. The drawer therefore ends up open on the new level. The Handler is
        // bound to the calling thread's looper, here the UI thread that handled the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(Gravity.START);
                drawerLayout.openDrawer(Gravity.START);
            }
        }, 100);
    }

    /**
     * Forwards each drawer event to drawerToggle, which must already exist when the first event
     * arrives.
     */
    private class CompatDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerOpened(View drawerView) {
            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    /**
     * Looks up the pressed row in mNavItems by position. A row flagged as the favourites shortcut
     * does nothing. After selectNavigationItem the drawer is closed; any reopen that reAbrirMenu
     * posted runs afterwards.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            NavigationItem e = mNavItems.get(position);
            if (e != null && e.isShortCutFavorito()) {
                return;
            }
            selectNavigationItem(e, false);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            NavigationItem e = mNavItems.get(position);
            // Rows refused for favourites return false, so the press is not consumed. These are
            // the shortcut header, index 7 (sync and reports), support, configuration, front label
            // printing and index 116.
            if (e != null && (e.isShortCutFavorito() || e.getIndex() == NAV_ITEM_NIVEL_7_SCREEN_SINCRO || e.getIndex() == NAV_ITEM_NIVEL_8_SCREEN_SOPORTE_TECNICO || e.getIndex() == NAV_ITEM_NIVEL_6_SCREEN_CONFIGURACION || e.getIndex() == NAV_ITEM_NIVEL_4_SCREEN_IMPRESIONFRENTE || e.getIndex() == 116)) {
                return false;
            }
            selectNavigationItem(e, true);
            return true;
        }
    }

    /**
     * Non-cancellable notice that the ERP version is too old for the chosen entry. Its button only
     * dismisses it.
     */
    private void mostrarDialogoIncompatibilidadERP() {
        new AlertDialog.Builder(this).setTitle("Aviso").setMessage("Su aplicación se encuentra en una versión incompatible con el Sistema de Gestión Chess ERP, para poder utilizar esta y futuras mejoras deberá contactarse con mesa de ayuda para actualizar Chess ERP a versiones 1.1 o superiores.").setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Shown when order picking or another guarded entry fails the ERP version check under newer
     * security.
     */
    private void mostrarDialogoUsuarioSinAccesoPorVersionERP() {
        new AlertDialog.Builder(this).setTitle("Aviso").setMessage("Para utilizar este módulo, debe contar con ChessERP 4.0 o superior. Comuníquese con Mesa de Ayuda para más información.").setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false).create().show();
    }

    private void mostrarDialogoUsuarioSinAcceso() {
        new AlertDialog.Builder(this).setTitle("Aviso").setMessage("Usted no cuenta con las seguridades de usuario correspondientes a este punto del menú.").setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Shown when procesoParaValidaAccesoPorVersionLigth reports the entry as excluded from the
     * pack.
     */
    private void mostrarDialogoSinAccesoPorVersionLigth() {
        new AlertDialog.Builder(this).setTitle("Aviso").setMessage("El punto del menú al que intenta ingresar no está habilitado para el pack contratado, contáctese con el Area Comercial para disfrutar de todas las funcionalidades de Chess WMS.").setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Draws drawer rows from the item list. Rows are recycled, so each branch sets visibility,
     * background and tint explicitly instead of relying on the inflated defaults. Besides drawing,
     * it queries the database per row for the favourite star and the access state. It writes the
     * access result into the item's enabled flag, which selectNavigationItem later copies into new
     * favourites.
     */
    public class NavigationListAdapter extends ArrayAdapter<NavigationItem> {

        private final LayoutInflater mInflater;
        ListView mListView;

        public NavigationListAdapter(Context context, List<NavigationItem> items, ListView listView) {
            super(context, R.layout.navigation_item, items);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mListView = listView;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.navigation_item, parent, false);
            }

            try {
                NavigationItem item = getItem(position);

                ((LinearLayout) convertView.findViewById(R.id.ln_favoritos_top)).setVisibility(View.GONE);
                // The favourites header row shows only its header block. Ordinary rows hide that
                // block and show the item block.
                if (item != null && item.isShortCutFavorito()) {
                    indexFavoritos = true;
                    ((LinearLayout) convertView.findViewById(R.id.ln_favoritos_top)).setVisibility(View.VISIBLE);
                    ((LinearLayout) convertView.findViewById(R.id.ln_item)).setVisibility(View.GONE);


                } else {
                    ((LinearLayout) convertView.findViewById(R.id.ln_favoritos_top)).setVisibility(View.GONE);
                    ((LinearLayout) convertView.findViewById(R.id.ln_item)).setVisibility(View.VISIBLE);
                }

                if (item.getCustomIcon() != null) {
                    ((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap(item.getCustomIcon());
                } else {
                    ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIconRes());
                    // The sync row gets its own bordered background and hides both the arrow and
                    // the side bar.
                    if (item.getTextoItem().equals("SINCRONIZAR DATOS")) {
                        ImageViewCompat.setImageTintList(((ImageView) convertView.findViewById(R.id.icon)), ColorStateList.valueOf(Color.parseColor("#114F71")));
                        ((View) convertView).setBackground(getDrawable(R.drawable.shape_azul_v2_borde));
                        ((ImageView) convertView.findViewById(R.id.icon_arrow)).setVisibility(View.GONE);
                        convertView.findViewById(R.id.view_barrita_lateral).setVisibility(View.GONE);
                    } else {
                        ImageViewCompat.setImageTintList(((ImageView) convertView.findViewById(R.id.icon)), ColorStateList.valueOf(Color.parseColor("#114F71")));
                        // Submenu rows show an arrow. Highlighted rows get the side bar and the
                        // gradient background; other rows get a transparent background.
                        if (item.isSubMenu()) {
                            ((ImageView) convertView.findViewById(R.id.icon_arrow)).setVisibility(View.VISIBLE);
                        } else {
                            ((ImageView) convertView.findViewById(R.id.icon_arrow)).setVisibility(View.GONE);
                        }
                        if (item.isFondoResaltado()) {
                            convertView.findViewById(R.id.view_barrita_lateral).setVisibility(View.VISIBLE);
                            ((View) convertView).setBackground(getDrawable(R.drawable.gradient_item_menu_lateral));
                        } else {
                            convertView.findViewById(R.id.view_barrita_lateral).setVisibility(View.GONE);
                            ((View) convertView).setBackgroundColor(0);
                        }
                    }
                }

                // A missing label shows as a dash.
                if (item.getTextoItem() != null) {
                    ((TextView) convertView.findViewById(R.id.textoItem)).setText(item.getTextoItem());
                    if (item.getTextoItem().equals("SINCRONIZAR DATOS")) {
                        ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(Color.parseColor("#114F71"));

                    } else {
                        ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(Color.parseColor("#114F71"));
                    }
                } else {
                    ((TextView) convertView.findViewById(R.id.textoItem)).setText("-");
                }

                // The star is shown when the stored record is a favourite and either the row has a
                // class or intentAMovimiento flagged the record as having one. The second case
                // covers movement entries, whose rows carry no class.
                MenuItem menu_favorito = manager.obtenerMenuItemPorId(item.getIndex());

                if (menu_favorito != null && menu_favorito.isFavorito() && (item.getActivityClass() != null || menu_favorito.isTieneClase())) {
                    ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(Color.parseColor("#114F71"));
                    ImageViewCompat.setImageTintList(((ImageView) convertView.findViewById(R.id.icon)), ColorStateList.valueOf(Color.parseColor("#114F71")));
                    ((LinearLayout) convertView.findViewById(R.id.ln_item)).setBackgroundColor(getResources().getColor(R.color.gray_eaeaea));

                    ((ImageView) convertView.findViewById(R.id.icon_arrow)).setVisibility(View.VISIBLE);
                    ((ImageView) convertView.findViewById(R.id.icon_arrow)).setImageResource(R.drawable.round_star_black_18);

                    ImageViewCompat.setImageTintList(((ImageView) convertView.findViewById(R.id.icon_arrow)), ColorStateList.valueOf(getResources().getColor(R.color.color_contraste)));

                } else {
                    ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(Color.parseColor("#114F71"));
                    ImageViewCompat.setImageTintList(((ImageView) convertView.findViewById(R.id.icon)), ColorStateList.valueOf(Color.parseColor("#114F71")));
                }

                // Access is recomputed on every draw, starting from enabled. Under newer security
                // a row turns red and disabled when the pack excludes it or the user lacks rights.
                // Under the older scheme every row stays enabled.
                boolean esSeguridadV2 = manager.obtenerSiEsSeguridadV2();
                item.setHabilitado(true);
                if (esSeguridadV2) {
                    if (procesoParaValidaAccesoPorVersionLigth(item.getIndex())) {
                        ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(getResources().getColor(R.color.red));
                        item.setHabilitado(false);
                    } else {
                        if (!procesoParaValidaAccesoPorUsuarioV2(item.getIndex())) {
                            ((TextView) convertView.findViewById(R.id.textoItem)).setTextColor(getResources().getColor(R.color.red));
                            item.setHabilitado(false);
                        }
                    }
                }
                convertView.findViewById(R.id.icon).setSelected(item.isSelected());

            } catch (Exception e) {
                // A failure while styling is printed, and the row is returned as far as it was
                // styled.
                e.printStackTrace();
            }
            return convertView;

        }
    }

    /**
     * Glide transformation that crops the centre square of an image and draws it as an
     * anti-aliased circle.
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Centre square: a 200 x 120 source gives size 120, x 40 and y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled bitmap of the exact size is reused when one is free; otherwise a new one is
            // allocated. ARGB_8888 allows transparent pixels outside the circle.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the square's pixels inside the circle. The circle of radius
            // size/2, centred at (r, r), touches all four edges.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The class name serves as the cache key, so all instances count as the same
            // transformation.
            return getClass().getName();
        }
    }

    /**
     * Treats a missing or empty transport list as data that is not yet loaded. It shows a notice
     * and returns false, so the caller does not start the screen.
     */
    private boolean comprobarActualizacion() {
        manager = DatabaseManager.getInstance();
        List<Transporte> listaTransporte = manager.obtenerListaTransporteTodos();
        if (listaTransporte == null || listaTransporte.size() == 0) {
            Util.dialogGenericoOK(actividad, getString(R.string.atenci_n), getString(R.string.la_aplicacion_requiere_una_actualizacion));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks whether to refresh the data. Yes closes the dialog and runs the update task on the
     * shared AsyncTask thread pool, tied to the subclass activity; No only closes the dialog.
     */
    public void dialogGenerico_solicutudActualizacion(String titulo, String mensaje, final int i) {
        new AlertDialog.Builder(actividad).setIcon(getResources().getDrawable(R.mipmap.ic_iconapp)).setMessage(mensaje).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.cancel();
                    TaskSincronizacion tareaSinc = new TaskSincronizacion();
                    tareaSinc.new task_ActualizarDatos(actividad).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).create().show();
    }


    /**
     * Copies the named asset into the app's files directory, then asks a PDF viewer to open it
     * through a file URI. A copy failure is logged, and the viewer is still asked to open the
     * path.
     */
    private void CopyAssets(String file_pdf) {
        AssetManager assetManager = getAssets();
        File outFile = new File(getFilesDir(), file_pdf);
        try {
            InputStream in = assetManager.open(file_pdf);
            OutputStream out = openFileOutput(outFile.getName(), MODE_WORLD_READABLE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/" + file_pdf), "application/pdf");
        startActivity(intent);
    }


    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes read each time. For
     * example, 2500 bytes are written as 1024, 1024 and 452. Closing the streams is left to the
     * caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens the stock movement screen for a type code, or records a favourite on a long press.
     * With a long press and a stored record, it flags the record as having a class and stores the
     * label. The adapter then shows its star even though the row has no class, and the top level
     * is redrawn.
     */
    private void intentAMovimiento(String tipoMov, String descripcionOpcionDeMenu, boolean mensatenido, MenuItem menuItem) {

        if (mensatenido && menuItem != null) {
            menuItem.setTieneClase(true);
            menuItem.setTextoitem(descripcionOpcionDeMenu);
            manager.actualizaMenuItem(menuItem);
            mDrawerAdapter.notifyDataSetChanged();
            reAbrirMenu(0);
            return;
        }

        // A type code with no stored movement shows a long toast naming the code. Otherwise the
        // screen gets the code under both tipomov and NUEVO_MOV, plus the movement's
        // empty-suggestion flag.
        if (tipoMov != null && !tipoMov.isEmpty()) {
            MovimientoStock movimientoStock = manager.obtenerMovimientoStockPorTipoMov(tipoMov);
            if (movimientoStock == null) {
                Toast.makeText(getApplicationContext(), "Tipo movimiento " + tipoMov + " no disponible . Contactarse con soporte para resolver el inconveniente.", Toast.LENGTH_LONG).show();
            } else {
                Log.e("MENU", descripcionOpcionDeMenu);
                guardarLogAnalyticUsosDelMenu(descripcionOpcionDeMenu);
                Intent intent = new Intent(this, EnvioDepositoConsulta.class);
                intent.putExtra("tipomov", movimientoStock.getTipomov());
                intent.putExtra("TIPO_VACIOSUGERIDO_AUTOMATICO", movimientoStock.isVacio());
                intent.putExtra("NUEVO_MOV", movimientoStock.getTipomov());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Tipo movimiento nulo. Contactarse con soporte para resolver el inconveniente.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
