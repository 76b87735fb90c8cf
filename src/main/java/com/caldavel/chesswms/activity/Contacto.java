/*
 * Contact form screen: it checks that the required fields are filled, sends their contents as an
 * e-mail on a background task, and shows a success or failure dialog. The progress dialog and the
 * destruida flag are shared between the activity and the task. onDestroy sets the flag and
 * dismisses the dialog, so a send that finishes after the screen is gone returns without touching
 * the UI.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.util.Mail;
import com.caldavel.chesswms.util.Util;

public class Contacto extends Activity {

    private Button btn_enviar;
    private EditText edt_nombre;
    private EditText edt_telefono;
    private EditText edt_correo;
    private EditText edt_pais;
    private EditText edt_comentario;
    private EditText edt_nombreEmpresa;

    private ProgressDialog pdialog;
    /**
     * Set in onDestroy; the task checks it before showing its result so it never builds a dialog
     * on a destroyed activity.
     */
    private boolean destruida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacto);

        edt_nombre = (EditText) findViewById(R.id.editTextNombreContacto_contacto);
        edt_nombreEmpresa = (EditText) findViewById(R.id.editTextNombreEmpresa_contacto);
        edt_telefono = (EditText) findViewById(R.id.editTextTelefono_contacto);
        edt_correo = (EditText) findViewById(R.id.editTextCorreo_Contacto);
        edt_pais = (EditText) findViewById(R.id.editTextPais_contacto);
        edt_comentario = (EditText) findViewById(R.id.editTextComentario_contacto);

        btn_enviar = (Button) findViewById(R.id.btnEnviarContacto);
        btn_enviar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The send task starts only when every required field has text, so an incomplete
                // form never reaches the network.
                if (validarIngreso() == true) {
                    new Task_EnviarCorreo().execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        destruida = true;
        // Dismissed here because the task's onPostExecute returns early once the activity is
        // destroyed and would leave it open.
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
        super.onDestroy();
    }

    //VALIDAR COMPLETITUD DE CAMPOS OBLIGATORIOS
    public boolean validarIngreso() {

        // Each field is checked separately so every empty required field gets its error mark at
        // once, not just the first; filled fields have old errors cleared.
        if (edt_nombre.getText().toString().equals("")) {
            edt_nombre.setError(getString(R.string.campo_requerido));
        } else {
            edt_nombre.setError(null);
        }
        if (edt_correo.getText().toString().equals("")) {
            edt_correo.setError(getString(R.string.campo_requerido));
        } else {
            edt_correo.setError(null);
        }
        if (edt_telefono.getText().toString().equals("")) {
            edt_telefono.setError(getString(R.string.campo_requerido));
        } else {
            edt_telefono.setError(null);
        }
        if (edt_comentario.getText().toString().equals("")) {
            edt_comentario.setError(getString(R.string.campo_requerido));
        } else {
            edt_comentario.setError(null);
        }

        // Name, e-mail, phone and comment are required; company and country are optional and never
        // flagged.
        if (edt_nombre.getText().toString().equals("") ||
                edt_telefono.getText().toString().equals("") ||
                edt_correo.getText().toString().equals("") ||
                edt_comentario.getText().toString().equals("")) {

            Util.getToast(getString(R.string.complete_los_campos_requeridos_para_continuar), -1, this)
                    .show();
            return false;
        }

        return true;
    }

    //TASK ENVIAR CORREO
    class Task_EnviarCorreo extends AsyncTask<String, String, String> {

        /**
         * Never changed, so doInBackground always returns "" and the outcome travels through
         * envioCorreo instead.
         */
        String resultadoConexion = "";
        boolean envioCorreo = false;

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(Contacto.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            // Blocks outside taps from closing the dialog while the send is in progress.
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... string) {

            try {
                // The mail is sent off the main thread because it is network work; any exception
                // leaves envioCorreo false, which shows the failure message.
                envioCorreo = enviarCorreoContacto();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultadoConexion;
        }

        protected void onProgressUpdate(Float... progress) {
        }

        protected void onPostExecute(String result) {

            String mensaje = "";

            if (envioCorreo == true) {
                mensaje = getString(R.string.el_mensaje_se_env_o_con_xito_nos_contactaremos_a_la_brevedad_muchas_gracias_);
            } else {
                mensaje = getString(R.string.el_mensaje_no_se_ha_podido_enviar_intente_nuevamente_si_vuelve_a_suceder_env_enos_a_la_direcci_n_que_figura_en_el_contacto_muchas_gracias_);
            }

            // The message is chosen before this check, but nothing is shown if the screen was
            // destroyed meanwhile.
            if (destruida) {
                return;
            }

            Util.dialogGenericoOKConFinish(Contacto.this, "Mensaje", mensaje);

            pdialog.dismiss();
        }
    }//fin task


    //ENVIAR MENSAJE AL CORREO DE SOPORTE o INFORMACION dependiendo del caso
    public boolean enviarCorreoContacto() {

        // New users are sent to the information address and others to support. The flag starts
        // true and is not changed here, so the information address is used unless another screen
        // sets it to false.
        String dest = Actividad.isNuevoUsuario == true ? "info@empresa.example" : "soporte@empresa.example";

        boolean retorno = false;
        Mail m = new Mail("", "MAIL_PASSWORD_PLACEHOLDER");
        String[] toArr = {dest};
        m.setTo(toArr);
        m.setFrom("");
        m.setSubject("SAM_DEPOSITO- Mensaje enviado por Tablet de : " + edt_nombre.getText().toString());

        // The body uses CRLF line breaks with one labelled line per field; name, company, country
        // and comment are upper-cased, while phone and e-mail stay exactly as typed.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("Nombre completo:  " + edt_nombre.getText().toString().toUpperCase());
            sb.append("\r\n");

            String empresa = edt_nombreEmpresa.getText() != null ? edt_nombreEmpresa.getText().toString().toUpperCase() : "";
            sb.append("Empresa:  " + empresa);
            sb.append("\r\n");

            sb.append("Teléfono:  " + edt_telefono.getText().toString());
            sb.append("\r\n");

            sb.append("Correo Electrónico:  " + edt_correo.getText().toString());
            sb.append("\r\n");

            String pais = edt_pais.getText() != null ? edt_pais.getText().toString().toUpperCase() : "";
            sb.append("Pais:  " + pais);

            sb.append("\r\n\r\n");

            sb.append("Comentario:  " + edt_comentario.getText().toString().toUpperCase());

            sb.append("\r\n");

            m.setBody(sb.toString());

            // The result of send() decides the return value; any exception while building or
            // sending also yields false.
            if (m.send()) {
                Log.d("enviado", "correo log errores");
                retorno = true;
            } else {
                Log.d("No enviado", "correo con errores");
                retorno = false;
            }

        } catch (Exception e) {
            retorno = false;
            e.printStackTrace();
        }

        return retorno;
    }

}
