/*
 * Sign-in screen: onCreate either hands off to Configuracion when no server code is saved, or
 * shows the form, whose button checks the fields and starts task_login. task_login shows the
 * shared pdialog and posts the credentials as JSON on a background thread. Back on the UI thread
 * it parses the reply with Gson into ttSincro and shows any error. Otherwise it loads parameters,
 * deposits, stock movements and security into DatabaseManager, saves the user preferences and
 * opens MenuPrincipal. DatabaseManager.init runs first so the getInstance call in the result path
 * finds it ready.
 */
package com.caldavel.chesswms.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pantalla de inicio: sin servidor configurado abre Configuracion; con servidor valida usuario y
 * clave con usuario/validar, guarda lo que trae la respuesta y abre MenuPrincipal.
 */
public class Login extends Actividad {

    EditText et_usuario;
    EditText et_password;
    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseManager.init(getApplicationContext());

        // With no COD_URL saved, the activity finishes before setContentView; the return keeps the
        // findViewById calls below from running against a screen with no layout.
        if (Util.cargarPreferencia("COD_URL", "", getApplicationContext()).trim().isEmpty()) {
            startActivity(new Intent(Login.this, Configuracion.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        et_usuario = (EditText) findViewById(R.id.et_usuario);
        et_password = (EditText) findViewById(R.id.et_password);
        // Prefills the last user that signed in without a pcErr, which onPostExecute stores as
        // ULTIMOUSUARIO.
        et_usuario.setText(Util.cargarPreferencia("ULTIMOUSUARIO", "", getApplicationContext()));

        Button btn_ingresar = (Button) findViewById(R.id.btn_ingresar);
        btn_ingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user is trimmed: " ana " is sent as "ana", while the password goes
                // exactly as typed, spaces included.
                String usuario = et_usuario.getText().toString().trim();
                String password = et_password.getText().toString();
                if (usuario.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.debe_completar_todos_los_campos_para_continuar, Toast.LENGTH_LONG).show();
                } else {
                    // A new task is created per click, since an AsyncTask instance can only be
                    // executed once.
                    new task_login(usuario, password).execute();
                }
            }
        });
    }

    class task_login extends AsyncTask<String, String, String> {

        String usuario, password;

        task_login(String usuario, String password) {
            this.usuario = usuario;
            this.password = password;
        }

        protected void onPreExecute() {
            // pdialog is an activity field so onPostExecute can dismiss the same dialog shown
            // here.
            pdialog = new ProgressDialog(Login.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                JSONObject jsParam = new JSONObject();
                jsParam.put("pcUsr", usuario);
                jsParam.put("pcClv", password);
                // The body is the JSON text {"pcUsr": user, "pcClv": password}; execute() runs the
                // call synchronously, which is allowed here because doInBackground is off the UI
                // thread.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsParam.toString());
                progressInterface api = new PreventaServices(getApplicationContext(), 30).getServicioPreventa().create(progressInterface.class);
                retrofit2.Response<String> resp = api.erp_validarUsuario(body).execute();
                // Every failure, a non-2xx status or an exception, becomes "", so onPostExecute
                // only has one failure shape to handle.
                return resp.isSuccessful() ? resp.body() : "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        protected void onPostExecute(String result) {
            if (pdialog.isShowing()) pdialog.dismiss();
            Log.d(TAG, "task_login resp:" + result);
            ttSincro datoLogin = null;
            try {
                // Gson returns null for an empty or null string, so the "" from a failed call ends
                // in the connection error below instead of an exception.
                datoLogin = new Gson().fromJson(result, ttSincro.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (datoLogin == null || datoLogin.response == null) {
                Util.dialogGenericoOK(Login.this, getString(R.string.error), getString(R.string.error_conexion_host));
                return;
            }
            String idError = datoLogin.response.pcErr;
            // Known codes map to localized texts; any other non-empty pcErr is shown as the server
            // sent it, so "otro_error" would appear literally.
            if (idError != null && !idError.isEmpty()) {
                String mensaje = idError;
                if (idError.equals("usuario_invalido")) {
                    mensaje = getResources().getString(R.string.usuario_invalido);
                } else if (idError.equals("usuario_inactivo")) {
                    mensaje = getResources().getString(R.string.usuario_inactivo);
                } else if (idError.equals("clave_caducada")) {
                    mensaje = getResources().getString(R.string.clave_caducada);
                }
                Util.dialogGenericoOK(Login.this, getString(R.string.error), mensaje);
                return;
            }

            DatabaseManager manager = DatabaseManager.getInstance();
            Gson gson = new Gson();
            // The same reply is read a second time as a JsonObject tree because most procesa
            // helpers take raw JsonArrays; only procesaParametroAjusteYCuentaCiegoYOtros takes
            // ttPrm from the Gson-mapped datoLogin.
            JsonObject dsOut = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("response").getAsJsonObject("dsOut");
            Util.procesaParametros(dsOut.getAsJsonArray("ttPrm"), manager, getApplicationContext(), true);
            Util.procesaParametroAjusteYCuentaCiegoYOtros(datoLogin.response.dsOut.ttPrm, manager, getApplicationContext());
            Util.procesaDeposito(dsOut.getAsJsonArray("ttDep"), manager, getApplicationContext(), gson);
            // Each of these two tables is emptied right before its reload, so earlier rows don't
            // mix with the new ttMov and ttSeg.
            manager.borrarTablaMovimiento_Stock();
            Util.procesaMovimientoStock(dsOut.getAsJsonArray("ttMov"), manager, getApplicationContext(), gson);
            manager.borrarTablaSeguridad();
            Util.procesaSeguridad(dsOut.getAsJsonArray("ttSeg"), manager, getApplicationContext(), gson);

            // Reached only after a reply with no pcErr; every failure above returns earlier and
            // leaves the previous values in place.
            Util.guardarPreferencia("usuario", usuario, getApplicationContext());
            Util.guardarPreferencia("password", password, getApplicationContext());
            Util.guardarPreferencia("idusuario", datoLogin.response.piok, getApplicationContext());
            Util.guardarPreferencia("ULTIMOUSUARIO", usuario, getApplicationContext());
            Util.guardarPreferencia("ULTIMOUSUARIO_PASS", password, getApplicationContext());

            // finish drops Login from the back stack, so going back from MenuPrincipal does not
            // return to the form.
            startActivity(new Intent(Login.this, MenuPrincipal.class));
            finish();
        }
    }
}
