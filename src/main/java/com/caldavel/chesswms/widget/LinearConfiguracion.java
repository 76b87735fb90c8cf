/*
 * A LinearLayout widget that inflates a configuration form with server and port fields, a detail
 * text and a status marker. The fields start out with values read through Util.cargarPreferencia.
 * loadViewData can then overwrite them from a ConfiguracionVo. setError shows or clears a message,
 * and getConfiguracion writes the edited server and port text back into the held ConfiguracionVo.
 * Both of those methods change that shared object, so it must be set by a constructor or by
 * loadViewData first.
 */
package com.caldavel.chesswms.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.entidad.ConfiguracionVo;
import com.caldavel.chesswms.util.Util;

public class LinearConfiguracion extends LinearLayout {

    public static final int LAYOUT_ID = R.layout.widget_configuracion;
    private Context ctx;
    private LinearLayout compactViewContainer, fullViewContainer;
    private TextView tv_detalle, tvTitulo;
    private EditText edt_servidor, edt_pto, edt_servicio;


    private ConfiguracionVo configuracion;
    private Activity activity;
    private TextView compactCodPdv, compactAddress, compactComerceName;
    private View view_status;

    private String error;

    /**
     * The views are inflated and prefilled before the object is stored, so the passed
     * ConfiguracionVo changes nothing on screen until loadViewData runs.
     */
    public LinearConfiguracion(Context _ctx, Activity activity, ConfiguracionVo configuracion) {
        super(_ctx);
        this.ctx = _ctx;
        this.activity = activity;
        loadViewComponents();
        loadListeners();
        this.configuracion = configuracion;
    }

    /**
     * Constructor used when the widget is inflated from XML. Any exception from inflating or
     * setting listeners is printed and swallowed, which can leave some view fields null.
     */
    public LinearConfiguracion(Context _ctx, AttributeSet attrs) {
        super(_ctx, attrs);
        try {
            this.ctx = _ctx;
            loadViewComponents();
            loadListeners();
            // Usado al hardcodear el widget
            configuracion = new ConfiguracionVo();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Inflating with this widget as root attaches the layout to it, so the later findViewById
     * calls search inside the widget.
     */
    private void loadViewComponents() {
        try {
            LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);
            compactViewContainer = (LinearLayout) findViewById(R.id.compactViewContainer);
            fullViewContainer = (LinearLayout) findViewById(R.id.fullViewContainer);

            tvTitulo = (TextView) this.findViewById(R.id.tv_titulo);
            tv_detalle = (TextView) this.findViewById(R.id.tv_detalle);
            edt_servicio = (EditText) this.findViewById(R.id.edt_servicio);

            edt_servidor = (EditText) this.findViewById(R.id.edt_servidor);
            edt_pto = (EditText) this.findViewById(R.id.edt_pto);
            view_status = findViewById(R.id.view_status);
            // Each field is prefilled from the preference with the key shown, defaulting to an
            // empty string.
            edt_servidor.setText(Util.cargarPreferencia("COD_URL", "", ctx));
            edt_servicio.setText(Util.cargarPreferencia("COD_SERVICIO", "", ctx));
            edt_pto.setText(Util.cargarPreferencia("COD_PTO", "", ctx));
            // The service field is filled from preferences but kept hidden.
            edt_servicio.setVisibility(GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A long click returns false, so the event is not consumed and can reach other handlers.
     */
    private void loadListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView();
            }
        });

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public final void switchView() {
    }

    /**
     * include_delete decides whether the server field stays editable, but only when a non-empty
     * server is supplied.
     */
    public final void loadViewData(ConfiguracionVo configuracion, Activity activity, boolean include_delete) {
        this.configuracion = configuracion;
        this.activity = activity;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {
            view_status.setVisibility(View.INVISIBLE);
            // A null or empty server leaves the preference text already in the field.
            if (configuracion.getServidor() != null && !configuracion.getServidor().equals("")) {
                edt_servidor.setText(configuracion.getServidor());
                if (include_delete) edt_servidor.setEnabled(true);
                else edt_servidor.setEnabled(false);
            }
            if (configuracion.getPuerto() != null && !configuracion.getPuerto().equals("")) {
                edt_pto.setText(configuracion.getPuerto());
            }

            if (configuracion.getMensaje() != null && !configuracion.getMensaje().equals("")) {
                tv_detalle.setText(configuracion.getMensaje());
                tv_detalle.setTextColor(getResources().getColor(R.color.text_description));
            }

            // Only null hides a field. For example, with servidor "" and puerto null, the server
            // field stays visible with its stored URL and the port field is hidden.
            if (configuracion.getServidor() == null) {
                edt_servidor.setVisibility(GONE);
            }
            if (configuracion.getPuerto() == null) {
                edt_pto.setVisibility(GONE);
            }
            // The status marker follows the last value passed to setError, not the error held
            // inside configuracion.
            if (error != null && !error.equals("")) {
                view_status.setVisibility(View.VISIBLE);
            }
            tv_detalle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a non-null configuracion and inflated views. A null or empty error clears the detail
     * text and keeps the marker invisible. Any other text is shown in the alert color with the
     * marker visible.
     */
    public void setError(String error) {
        this.error = error;
        configuracion.setError(error);
        view_status.setVisibility(View.INVISIBLE);
        if (error == null || error.equals("")) {
            tv_detalle.setText(this.error);
            tv_detalle.setTextColor(getResources().getColor(R.color.text_description));
        } else {
            tv_detalle.setText(this.error);
            view_status.setVisibility(View.VISIBLE);
            tv_detalle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));

        }
    }

    public String getError() {
        return error;
    }

    /**
     * Copies the current text into the same instance and returns it, so empty fields come back as
     * "" rather than null.
     */
    public ConfiguracionVo getConfiguracion() {
        configuracion.setServidor(edt_servidor.getText().toString());
        configuracion.setPuerto(edt_pto.getText().toString());
        return configuracion;
    }
}
