/*
 * Support screen that shows the app version and version code, the Android release, the device
 * model, the Android ID and a stored ERP value. It also offers a WhatsApp chat link, copying of
 * the assistant number, sharing of a zipped log through a chooser, and sending through
 * EnvioBaseDatos in the background. onCreate binds the views, fills them through cargarInfo, then
 * wires each button. compartir and the AsyncTask both build EnvioBaseDatos from the shared manager
 * field, and both treat a response status of 2 as success.
 */
package com.caldavel.chesswms.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.caldavel.chesswms.R
import com.caldavel.chesswms.com.gcm.EnvioBaseDatos
import com.caldavel.chesswms.com.gcm.RespuestaEnvio
import com.caldavel.chesswms.persistencia.DatabaseManager
import com.caldavel.chesswms.util.Util

import java.io.File
import java.util.Locale

class SoporteTecnico : AppCompatActivity() {
    var TAG: String = SoporteTecnico::class.java.simpleName
    /**
     * Set in onCreate from DatabaseManager.getInstance() and passed to every EnvioBaseDatos built
     * here; reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var manager: DatabaseManager

    private lateinit var tv_version: TextView
    private lateinit var tv_cod_version: TextView
    private lateinit var tv_api_android_detalle: TextView
    private lateinit var tv_modelo_dispositivo_detalle: TextView
    private lateinit var tv_imei_detalle: TextView
    private lateinit var tv_nro_wpp: TextView
    private lateinit var tv_erp_detalle: TextView
    private lateinit var btn_enviarlog: ImageView
    private lateinit var btn_compartirlog: ImageView
    private lateinit var btn_whatsapp: MaterialButton
    private lateinit var img_copy_nro_wpp_assistant: MaterialButton
    private lateinit var enviarlog_progress: CircularProgressIndicator

    private lateinit var toolbar: Toolbar


    /**
     * Every lateinit view must be bound before cargarInfo runs, because it writes into them; the
     * click listeners are attached afterwards.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_soporte_tecnico)

        manager = DatabaseManager.getInstance()

        tv_version = findViewById(R.id.tv_version)
        tv_cod_version = findViewById(R.id.tv_cod_version)
        tv_api_android_detalle = findViewById(R.id.tv_api_android_detalle)
        tv_modelo_dispositivo_detalle = findViewById(R.id.tv_modelo_dispositivo_detalle)
        tv_imei_detalle = findViewById(R.id.tv_imei_detalle)
        tv_nro_wpp = findViewById(R.id.tv_nro_wpp)
        btn_enviarlog = findViewById(R.id.btn_enviarlog)
        btn_compartirlog = findViewById(R.id.btn_compartirlog)
        btn_whatsapp = findViewById(R.id.btn_whatsapp)
        img_copy_nro_wpp_assistant = findViewById(R.id.img_copy_nro_wpp_assistant)
        enviarlog_progress = findViewById(R.id.enviarlog_progress)
        tv_erp_detalle = findViewById(R.id.tv_erp_detalle)

        toolbar = findViewById<MaterialToolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        cargarInfo()

        btn_whatsapp.setOnClickListener {
            // The user name defaults to empty and is upper-cased with the default locale; a
            // missing company preference yields "0", which then appears in the greeting text.
            val name = Util.cargarPreferencia("ULTIMOUSUARIO", "", applicationContext).uppercase(Locale.getDefault())
            val  empresa = Util.cargarPreferencia ("PARAM_EMPRESADESC","0",applicationContext);
            val contactNumber = resources.getString(R.string.whatsapp_numero_asistente)
            val text = "Hola soy ${name}, te contacto desde la distribuidora ${empresa} a través de CHESS WMS."

            val numeroTrim = contactNumber.trim()

            // Only the trimmed number is checked for emptiness; the URL drops plus signs, so
            // "+5400000000" is sent as "5400000000", and Uri.encode escapes spaces and accents in
            // the message.
            if (numeroTrim.isNotEmpty()) {
                val url = "https://api.whatsapp.com/send?phone=${contactNumber.replace("+", "")}&text=${Uri.encode(text)}"

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }

                // resolveActivity returns null when no installed app can open the URL, and that
                // case shows the not-installed toast instead of crashing in startActivity.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(this, "WhatsApp no está instalado", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Número de teléfono inválido", Toast.LENGTH_SHORT).show()
            }
        }

        img_copy_nro_wpp_assistant .setOnClickListener  {
            // Copies the text currently shown in tv_nro_wpp, not the string resource; a blank
            // value copies nothing and shows no toast.
            val phoneNumber = tv_nro_wpp.text.toString()

            if (phoneNumber.trim().isNotEmpty()) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Número copiado", phoneNumber)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(applicationContext, "Número copiado", Toast.LENGTH_SHORT).show()
            }
        }

        btn_enviarlog.setOnClickListener { enviarlog() }
        btn_compartirlog.setOnClickListener { compartir() }


    }


    /**
     * The toolbar up arrow behaves like the back button; returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Any exception while reading package info or device data returns early, so the ERP field is
     * then left unset; failures in the second block are ignored silently.
     */
    @SuppressLint("HardwareIds")
    private fun cargarInfo() {
        try {
            val versionName = packageManager.getPackageInfo(packageName, 0).versionName
            val versionCode: Int = packageManager.getPackageInfo(packageName, 0).versionCode

            // The Android ID is what the field named tv_imei_detalle displays.
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            tv_version.text = versionName
            tv_cod_version.text = versionCode. toString()
            tv_api_android_detalle.text = Build.VERSION.RELEASE
            tv_modelo_dispositivo_detalle.text = Build.MODEL
            tv_imei_detalle.text = androidId


        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // Falls back to "0" when the KEY_ES_VERSION_ERP preference is absent.
            val erporigen = Util.cargarPreferencia ("KEY_ES_VERSION_ERP","0",applicationContext);

            tv_erp_detalle.text = erporigen
        } catch (E:Exception) {
        }

    }


    /**
     * Runs entirely on the UI thread: it compresses through EnvioBaseDatos and, on status 2,
     * shares filesDir/samdeposito/chesswms.zip through a chooser.
     */
    private fun compartir()  {
        try {
            run {
                val enviador = EnvioBaseDatos(this, manager)
                val respuestaEnvio = enviador.comprimirArchivos()
                if (respuestaEnvio.status == 2) {
                    val path: File = filesDir
                    val letDirectory = File(path, "samdeposito")
                    // mkdirs does nothing when the directory already exists; the exists check
                    // below decides whether sharing proceeds.
                    letDirectory.mkdirs()
                    val archivozip = File(letDirectory, "chesswms.zip")

                    if (!archivozip.exists()) {
                        Toast.makeText(applicationContext, "Lo sentimos, no podemos acceder al log de datos", Toast.LENGTH_SHORT).show()
                        // Because run is inline, this return leaves compartir itself, so the log
                        // line below is skipped when the zip is missing.
                        return
                    } else {

                        // The authority is packageName + ".provider"; if no provider matches it,
                        // getUriForFile throws IllegalArgumentException, which the outer catch
                        // turns into the generic error toast.
                        val uri: Uri = FileProvider.getUriForFile(this, packageName+".provider", archivozip)

                        val intent = Intent(Intent.ACTION_SEND)
                        intent.setType("*/*")
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val resInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        // Grants read access on the content uri to every package that can receive
                        // this send intent, so whichever app the user picks can open the file.
                        for (resolveInfo in resInfoList) {
                            val packageName = resolveInfo.activityInfo.packageName
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(Intent.createChooser(intent, "Compartir archivo"))

                    }

                } else {
                    // A null mensaje falls back to the generic error text.
                    Toast.makeText(applicationContext, respuestaEnvio.mensaje ?: "Error al generar archivo de log", Toast.LENGTH_SHORT).show()
                }
                Log.d(TAG, "respuestaEnvio: $respuestaEnvio")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, "Error al generar archivo de log", Toast.LENGTH_SHORT).show()
        }
    }


    private fun enviarlog() {
        // The thread-pool executor lets this task run without waiting behind other AsyncTasks on
        // the default serial executor.
        AsyncTaskEnviaLog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * As an inner class, the task holds the activity so its callbacks can change the activity's
     * views.
     */
    @SuppressLint("StaticFieldLeak")
    inner class AsyncTaskEnviaLog : AsyncTask<String, Int, String>() {
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the UI thread;
         * AsyncTask orders the two.
         */
        var respuestaEnvio: RespuestaEnvio? = null

        /**
         * Hides and disables the send button while a send is running, so repeated taps cannot
         * start a second task, and shows the progress indicator in its place.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            btn_enviarlog.isClickable = false
            btn_enviarlog.isFocusable = false

            btn_enviarlog.visibility = View.GONE
            enviarlog_progress.visibility = View.VISIBLE
        }

        /**
         * If constructing EnvioBaseDatos throws, respuestaEnvio stays null, and onPostExecute then
         * reports failure; the returned empty string carries no information.
         */
        override fun doInBackground(vararg strings: String): String? {
            var manager: EnvioBaseDatos? = null
            try {
                // Uses the application context, and qualifies the field with this@SoporteTecnico
                // because the local variable manager shadows it.
                manager = EnvioBaseDatos(applicationContext,this@SoporteTecnico.manager)
            } catch (error:Exception) {
                error.printStackTrace()
            }

            if (manager != null) {
                respuestaEnvio = manager.enviarBaseV2()
            }  else {
                respuestaEnvio = null
            }


            return ""
        }

        override fun onProgressUpdate(vararg values: Int?) {

        }

        override fun onCancelled() {

        }

        /**
         * Restores the button before reporting; only a non-null response with status 2 counts as
         * sent, and every other outcome shows the error toast.
         */
        override fun onPostExecute(s: String) {
            btn_enviarlog.visibility = View.VISIBLE
            enviarlog_progress.visibility = View.GONE
            btn_enviarlog.isClickable = true
            btn_enviarlog.isFocusable = true

            if (respuestaEnvio != null && respuestaEnvio!!.status == 2) {
                Toast.makeText(applicationContext, "Se envió correctamente el Log", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, "Ocurrío un error al enviar el Log", Toast.LENGTH_SHORT).show()
            }


        }
    }



}
