/*
 * Lists the stock counts of a depot, fetches the detail of one count and saves a stock adjustment,
 * each through its own AsyncTask. Each task shows a ProgressDialog on the UI thread, then sends a
 * JSON body through a Retrofit call from PreventaServices on a worker thread. It keeps the raw
 * body, or a failure marker, in resultadoConexion. It then dismisses the dialog, parses the text
 * with Gson, and reports through CallbackRecuentos, with dialogs or toasts on errors. The detail
 * and save bodies are built from fields that callers fill through the setters first. pdialog and
 * resultadoConexion are shared, so start a task only after the previous one has reported.
 */
package com.caldavel.chesswms.servicio

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.caldavel.chesswms.R
import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.dao.ttSincroGrabarRecuento
import com.caldavel.chesswms.entidad.RecuentoVO
import com.caldavel.chesswms.servicio.retrofit.PreventaServices
import com.caldavel.chesswms.servicio.retrofit.progressInterface
import com.caldavel.chesswms.util.Util
import java.util.Random
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor arguments are copied into mutable fields. The inner tasks read context, activity
 * and callback only when they run, so a value changed after construction is the one they use.
 */
class RecuentoServ(_iddepo:Int?, _pdialog: ProgressDialog?, _activity: Activity?, _context:Context?, _callback: CallbackRecuentos?) {

    val TAG = "RecuentoServ"
    var callback: CallbackRecuentos? = _callback
    var context: Context? = _context
    var activity: Activity? = _activity
    var pdialog: ProgressDialog? = _pdialog
    /**
     * This field is shared by all three tasks and starts as "", not null. If doInBackground throws,
     * it is set to the same marker used for a network failure, so onPostExecute reports a
     * connection error.
     */
    var resultadoConexion: String? = ""
    var msjError: String? = null
    /**
     * Sent as piDep by the list query and as ttRec.iddepo by the detail and save requests.
     */
    var iddepo:Int? = _iddepo

    /**
     * These fields are copied into the request by obtenerDetRecuentos and grabarRecuento inside
     * doInBackground, so set them before starting those tasks. Only grabarRecuento sends
     * secactual.
     */
    var secactual: String = ""
    var fecrec: String = ""
    var usuario: String = ""
    var pcClv: String = ""
    var secuencia: Int = 0
    var nrorecuento: String? = null
    /**
     * Filled only from a pcWrn of the detail response and forwarded to onResultadoDetRecuento.
     */
    var mensajeWarnings: String? = null
    /**
     * Sent as dsRec.ttRus. When it is null, Gson leaves the ttRus key out of the body.
     */
    var listaRus: ArrayList<ttSincro.ttRus>? = null

    var frescura:Boolean = false

    // Called as setX() by RecuentoStockAjusteDetalle; @JvmName avoids a clash with the property setters.
    @JvmName("fecrec") fun setFecrec(_fecrec: String) { fecrec = _fecrec }
    @JvmName("usuario") fun setUsuario(_usuario: String) { usuario = _usuario }
    @JvmName("secuencia") fun setSecuencia(_secuencia: Int) { secuencia = _secuencia }
    @JvmName("secactual") fun setSecactual(_secactual: String) { secactual = _secactual }
    @JvmName("nrorecuento") fun setNrorecuento(_nrorecuento: String?) { nrorecuento = _nrorecuento }
    @JvmName("frescura") fun setFrescura(_frescura: Boolean) { frescura = _frescura }
    @JvmName("listaRus") fun setListaRus(_listaRus: ArrayList<ttSincro.ttRus>?) { listaRus = _listaRus }

    /**
     * Each call builds a fresh task, because an AsyncTask instance can execute only once.
     * execute() returns at once, and the outcome arrives later through callback.
     */
    fun obtenerRecuentos(){
        Task_obtenerRecuentos().execute()
    }

    fun obtenerDetRecuentos(){
        Task_obtenerDetRecuentos().execute()
    }

    /**
     * plnowrn is not kept in a field. It lives only in this task instance and is sent as plnowarn.
     */
    fun grabarRecuento(plnowrn: Boolean){
        Task_grabarRecuento(plnowrn).execute()
    }



    /**
     * Queries the counts of the depot with a flat org.json body and answers through
     * onResultadoRecuentos, with a list of RecuentoVO on success.
     */
    inner class Task_obtenerRecuentos : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {
            // Runs on the UI thread and replaces pdialog with a new dialog tied to activity. The
            // dialog given to the constructor is therefore not the one shown or dismissed here.
            pdialog = ProgressDialog(activity)
            pdialog!!.setMessage("Consultando recuentos")
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog?.setIcon(context?.resources?.getDrawable(R.drawable.baseline_sync_white_24))
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): String? {
            try{
                var object1: JSONObject = JSONObject()
                try {
                    var pcUsr = Util.cargarPreferencia("usuario", "", context)
                    var pcClv = Util.cargarPreferencia("password", "", context)
                    // org.json's put removes the key when the value is null, so with a null iddepo
                    // the body carries only pcUsr.
                    object1.put("piDep", iddepo)
                    object1.put("pcUsr", pcUsr)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val reqBody = object1.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

                val call = PreventaServices(context, 15,"wsdepv3")
                        .getServicioPreventa()
                        .create(progressInterface::class.java).erp_recuento_obtrecuentos(reqBody)

                Log.d(TAG,"Task_obtenerRecuentos url->" + call.request())
                Log.d(TAG,"Task_obtenerRecuentos body->$object1")

                // Blocking call on the worker thread. Timeouts, unreachable hosts and any other
                // exception jump to the outer catch, which stores the same marker as a non-2xx
                // status.
                val response = call.execute()

                if(response.isSuccessful) {
                    // Kotlin's toString on a null body gives the text null. Gson parses that to a
                    // null object, so onPostExecute then takes the empty-response path.
                    val rest = response.body().toString()
                    resultadoConexion = rest
                }else{
                    resultadoConexion = "java.net.UnknownHostException"
                }

            }catch (e: Exception){
                e.printStackTrace()
                resultadoConexion = "java.net.UnknownHostException"
            }

            Log.d(TAG,"Task_obtenerRecuentos resp->$resultadoConexion")
            return resultadoConexion
        }

        /**
         * Reads the shared resultadoConexion, which holds the same text as rest. Every outcome
         * ends in exactly one onResultadoRecuentos call, guarded by a null check on callback.
         */
        override fun onPostExecute(rest: String?) {
            println("response:$rest")
            try {
                // Dismissal errors are swallowed so that the result is still processed and
                // reported.
                pdialog?.dismiss()
            } catch (e: Exception) {
            }

            if (resultadoConexion == null) {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                   callback!!.onResultadoRecuentos(false,context?.getString(R.string.error),null)
                }
                return
            }

            // These exact-text checks run before any parsing. Network failures and non-2xx answers
            // share the generic query error. The other two texts match only when the body is
            // exactly that string.
            if (resultadoConexion =="error_conexion_internet" || resultadoConexion =="java.net.UnknownHostException") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,context?.getString(R.string.error_generico_consulta),null)
                }
                return
            } else if (resultadoConexion == "dep_no_existe") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), "El depósito seleccionado no existe.")
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,"El depósito seleccionado no existe.",null)
                }
                return
            }

            // The adapter is registered for both the boxed and the primitive Boolean class, so
            // nullable and non-null Boolean fields of the parsed types both go through it.
            val gsonBuilder: GsonBuilder = GsonBuilder().registerTypeAdapter(Boolean::class.java,Util.booleanAsIntAdapter)
                    .registerTypeAdapter(Boolean::class.javaPrimitiveType, Util.booleanAsIntAdapter)

            val gson = gsonBuilder.create()
            var sincro: ttSincro? = null

            try {

                // safeFromJson catches parse errors itself and returns null. A malformed body
                // therefore reaches the null check below and is shown as an empty response.
                sincro = safeFromJson<ttSincro>(resultadoConexion, gson)

            } catch (e: Exception) {
                e.printStackTrace()

                Util.guardaLog(
                    "$TAG - obtenerRecuentos - error: ${e.message}",
                    context
                )

                val textoError = context?.getString(R.string.error_desconocido) + " (error parseo JSON)"

                Util.dialogGenericoOK(activity, context?.getString(R.string.error), textoError)

                if (callback != null) {
                    callback!!.onResultadoRecuentos(false, textoError, null)
                }
                return

            }

            if (sincro == null || sincro?.response == null) {

                val textoError = context?.getString(R.string.error_desconocido) + " (respuesta vacía)"

                Util.guardaLog(
                    "$TAG - obtenerRecuentos - respuesta null",
                    context
                )

                Util.dialogGenericoOK(activity, context?.getString(R.string.error), textoError)

                if (callback != null) {
                    callback!!.onResultadoRecuentos(false, textoError, null)
                }

                return
            }

            // A non-empty pcErr ends processing. The code usuario_invalido is replaced by the
            // localized text, falling back to a fixed text when context is null. Any other code is
            // shown as received, and here the callback gets the same text as the dialog.
            if (sincro?.response?.pcErr != null && sincro?.response?.pcErr?.isNotEmpty()!!) {

                val pcErr = sincro?.response?.pcErr
                val titulo = context?.getString(R.string.error)
                val mensaje = if (pcErr == "usuario_invalido") {
                    context?.getString(R.string.usuario_invalido) ?: "Usuario inválido"
                } else {
                    pcErr
                }

                Util.guardaLog(
                    "$TAG - obtenerRecuentos - Error: $pcErr",
                    context
                )

                Util.dialogGenericoOK(activity, titulo, mensaje)

                if (callback != null) {
                    callback!!.onResultadoRecuentos(false, mensaje, null)
                }

                return
            } else {

                // A missing or empty ttRec shows a toast instead of a dialog and reports a null
                // list.
                if (sincro?.response?.dsRec?.ttRec != null && sincro?.response?.dsRec?.ttRec?.isNotEmpty()!!) {

                    val listRecuentos = ArrayList<RecuentoVO>()

                    sincro?.response?.dsRec?.ttRec?.forEach { rec ->
                        try {

                            // Each ttRec record is copied into a RecuentoVO through a JSON tree.
                            // Fields are matched by JSON name, and fields missing on one side are
                            // dropped or keep their defaults. A record failing with
                            // JsonSyntaxException is skipped while the others are kept.
                            val json = gson.toJsonTree(rec, ttSincro.ttRec::class.java)
                            var recuentoVO = gson.fromJson(json, RecuentoVO::class.java)

                            // Each record draws its own random four-digit origen_recuento, so two
                            // records can receive the same value.
                            recuentoVO!!.origen_recuento = "${getRandomNumber(1000, 9999)}"

                            listRecuentos.add(recuentoVO)

                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }

                    if (callback != null) {
                        // Success is reported as false, an empty message and the list. The error
                        // paths pass false, a non-empty message and null.
                        callback!!.onResultadoRecuentos(false, "", listRecuentos)
                    }
                } else {
                    Util.getToast(context?.getString(R.string.no_se_encontraron_recuentos),Toast.LENGTH_LONG,activity).show()

                    if (callback != null) {
                        callback!!.onResultadoRecuentos(false, context?.getString(R.string.no_se_encontraron_recuentos), null)
                    }
                }

            }

        }

        /**
         * Bounds are inclusive. For (1000, 9999), nextInt(9000) yields 0 to 8999, and adding 1000
         * gives 1000 to 9999. A new Random is created on every call.
         */
        private fun getRandomNumber(min: Int, max: Int): Int {
            return Random().nextInt(max - min + 1) + min
        }
    }

    /**
     * Fetches the detail of one count with a nested Gson body built from the fields set through
     * the setters. On success it answers through onResultadoDetRecuento with the rows, copies of
     * the ttRus entries and any warning text.
     */
    inner class Task_obtenerDetRecuentos() : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {
            pdialog = ProgressDialog(activity)
            pdialog!!.setMessage("Consultando recuentos")
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog?.setIcon(context?.resources?.getDrawable(R.drawable.baseline_sync_white_24))
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): String? {
            try{
                Util.cargarPreferencia("usuario", "", context)
                Util.cargarPreferencia("password", "", context)

                // The body takes the shape {"request":{"dsRec":{"ttRec":[one
                // record],"ttRus":[...]},"plnowarn":false}}. RequestVo's pcUsr and pcClv stay null
                // here.
                val root = Root()
                val reqVO = RequestVo()
                val dsRec = DsRec()

                var ttRecVO = TtRecVo()
                // A null iddepo throws here. The outer catch absorbs it, so no request is sent and
                // resultadoConexion is set to the network failure marker.
                ttRecVO.iddepo = iddepo!!
                ttRecVO.fecrec = fecrec
                ttRecVO.secuencia = secuencia
                ttRecVO.usuario = usuario

                ttRecVO.frescura = frescura
                ttRecVO.nrorecuento = nrorecuento

                // There is always exactly one ttRec record. listaRus goes in as it is.
                dsRec.ttRec = arrayListOf(ttRecVO)
                dsRec.ttRus = listaRus
                reqVO.dsRec = dsRec

                root.request = reqVO

                // A default Gson instance skips null fields, so no credential field and no null
                // nrorecuento appear in the body.
                val inputJson = Gson().toJson(root)

                val reqBody = inputJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())


                val call = PreventaServices(context, 25,"wsdepv3")
                        .getServicioPreventa()
                        .create(progressInterface::class.java).erp_recuento_detrecuentos(reqBody)

                Log.d(TAG,"erp_recuento_detrecuentos url->" + call.request())
                Log.d(TAG,"erp_recuento_detrecuentos body->$inputJson")

                // Logging the whole body writes no credentials here, since the null pcUsr and
                // pcClv are not serialized.
                Util.guardaLog("$TAG | erp_recuento_detrecuentos  url-> ${call.request()}",context)
                Util.guardaLog("$TAG | erp_recuento_detrecuentos body-> $inputJson",context)

                val response = call.execute()

                if(response.isSuccessful) {
                    val rest = response.body().toString()
                    resultadoConexion = rest
                }else{
                    // Only this task logs the failed response before replacing it with the network
                    // marker.
                    Util.guardaLog("$TAG | erp_recuento_detrecuentos error-> $response",context)
                    resultadoConexion = "java.net.UnknownHostException"
                }

            }catch (e: Exception){
                e.printStackTrace()
                resultadoConexion = "java.net.UnknownHostException"
            }

            Util.guardaLog("$TAG | erp_recuento_detrecuentos resp-> $resultadoConexion",context)
            return resultadoConexion
        }

        override fun onPostExecute(rest: String?) {
            println("response:$rest")
            try {
                pdialog?.dismiss()
            } catch (e: Exception) {
            }

            if (resultadoConexion == null) {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,context?.getString(R.string.error),null)
                }
                return
            }

            if (resultadoConexion =="error_conexion_internet" || resultadoConexion =="java.net.UnknownHostException") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,context?.getString(R.string.error_generico_consulta),null)
                }
                return
            } else if (resultadoConexion == "dep_no_existe") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), "El depósito seleccionado no existe.")
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,"El depósito seleccionado no existe.",null)
                }
                return
            }


            // Besides the Boolean adapter, boxed and primitive Double fields are read through
            // stringAsFloatAdapter.
            val gsonBuilder: GsonBuilder = GsonBuilder().registerTypeAdapter(Boolean::class.java,Util.booleanAsIntAdapter)
                    .registerTypeAdapter(Boolean::class.javaPrimitiveType, Util.booleanAsIntAdapter)
                    .registerTypeAdapter(Double:: class.java,Util.stringAsFloatAdapter)
                    .registerTypeAdapter(Double:: class.javaPrimitiveType,Util.stringAsFloatAdapter)

            val gson = gsonBuilder.create()
            // No try is needed, because safeFromJson already turns any parse error into null, and
            // the next check shows that as an invalid response.
            val sincro = safeFromJson<ttSincro>(resultadoConexion, gson)

            if (sincro == null || sincro?.response == null) {

                val textoError =
                    context?.getString(R.string.error_desconocido) + " (respuesta inválida)"

                Util.dialogGenericoOK(
                    activity,
                    context?.getString(R.string.error),
                    textoError
                )

                if (callback != null) {
                    callback!!.onResultadoRecuentos(
                        false,
                        textoError,
                      null
                    )
                }

                return

            }

            // pcErr ends processing. The dialog shows the mapped text under the system-warning
            // title, but the callback receives only the generic error string.
            if (sincro.response.pcErr != null && sincro.response.pcErr.isNotEmpty()) {

                val mensaje =
                    if (sincro.response.pcErr == "usuario_invalido") context?.getString(R.string.usuario_invalido) ?: "Usuario inválido"
                    else sincro.response.pcErr

                Util.guardaLog(TAG+" - erp_recuento_obtrecuentos - "+ sincro.response.pcErr,context)

                Util.dialogGenericoOK(
                    activity,
                    context?.getString(R.string.advertencia_sistema),
                    mensaje
                )

                if (callback != null) {
                    callback!!.onResultadoRecuentos(
                        false,
                        context?.getString(R.string.error),
                        null
                    )
                }
                return

            } else {
                // A warning does not stop processing. It is shown, logged and kept for the success
                // callback. The error and warning log lines both carry the
                // erp_recuento_obtrecuentos label.
                if (sincro.response.pcWrn != null && sincro.response.pcWrn.isNotEmpty()) {

                    val mensaje = sincro.response.pcWrn

                    Util.guardaLog(TAG+" - erp_recuento_obtrecuentos - "+ sincro.response.pcWrn,context)

                    Util.dialogGenericoOK(
                        activity,
                        context?.getString(R.string.advertencia_sistema),
                         mensaje
                    )

                    // Nothing in this class clears mensajeWarnings. On a reused instance, a later
                    // response without pcWrn still forwards the earlier text.
                    mensajeWarnings = mensaje
                }

                // A response with no dsRec gets a dialog. A dsRec with a missing or empty ttRec
                // gets the toast further down instead.
                if (sincro.response.dsRec == null) {

                    Util.dialogGenericoOK(
                        activity,
                        context?.getString(R.string.error),
                        "Ups! la consulta no devolvió resultados"
                    )

                    if (callback != null) {
                        callback!!.onResultadoRecuentos(
                            false,
                            context?.getString(R.string.error),
                            null
                        )
                    }
                    return
                }

                if (sincro.response.dsRec?.ttRec != null && sincro.response.dsRec?.ttRec?.isNotEmpty()!!) {


                    val listRecuentos = ArrayList<RecuentoVO>()

                    sincro?.response?.dsRec?.ttRec?.forEach { rec ->
                        try {
                            val json = gson.toJsonTree(rec, ttSincro.ttRec::class.java)
                            // Unlike the list query, no origen_recuento is set here, and a null
                            // conversion result is skipped rather than added.
                            val recuentoVO = gson.fromJson(json, RecuentoVO::class.java)

                            if (recuentoVO != null) {
                                listRecuentos.add(recuentoVO)
                            }


                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }

                    // ttRus entries are read only when ttRec has rows. Each is round-tripped
                    // through a JSON tree into a new ttRus object, so the callback gets copies and
                    // not the parsed instances.
                    val ttRUS = ArrayList<ttSincro.ttRus>()

                    sincro.response.dsRec?.ttRus?.toList()?.forEach { rus ->
                        try {

                            val json = gson.toJsonTree(rus, ttSincro.ttRus::class.java)
                            val recuentoVO = gson.fromJson(json, ttSincro.ttRus::class.java)

                            if (recuentoVO != null) {
                                ttRUS.add(recuentoVO)
                            }

                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }



                    if (callback != null) {
                        // Only the success path uses onResultadoDetRecuento. Every failure path of
                        // this task reports through onResultadoRecuentos.
                        callback!!.onResultadoDetRecuento(
                            false,
                            "",
                            listRecuentos,
                            ttRUS,
                            mensajeWarnings
                        )
                    }
                } else {
                    Util.getToast(context?.getString(R.string.no_se_encontraron_recuentos),Toast.LENGTH_LONG,activity).show()

                    if (callback != null) {
                        callback!!.onResultadoRecuentos(
                            false,
                            context?.getString(R.string.no_se_encontraron_recuentos),
                            null
                        )
                    }
                }
            }
        }

        private fun getRandomNumber(min: Int, max: Int): Int {
            return Random().nextInt(max - min + 1) + min
        }
    }

    /**
     * Saves the count as a stock adjustment. Unlike the other tasks, the body carries the stored
     * credentials and secactual. The outcome goes to onResultadoAjustaRecuentos whenever the
     * server answers without pcErr.
     */
    inner class Task_grabarRecuento(val plnowrn: Boolean) : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {
            pdialog = ProgressDialog(activity)
            pdialog!!.setMessage("Grabando ajuste ...")
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog?.setIcon(context?.resources?.getDrawable(R.drawable.baseline_sync_white_24))
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): String? {
            try{
                var object1: JSONObject = JSONObject()
                    // The credentials come from the saved preferences. The usuario field is sent
                    // separately inside the ttRec record.
                    val pcUsr = Util.cargarPreferencia("usuario", "", context)
                    val pcClv = Util.cargarPreferencia("password", "", context)

                    val root = Root()
                    val reqVO = RequestVo()
                    val dsRec = DsRec()

                    var ttRecVO = TtRecVo()
                    ttRecVO.iddepo = iddepo!!
                    ttRecVO.fecrec = fecrec
                    ttRecVO.secuencia = secuencia
                    ttRecVO.usuario = usuario
                    // TtRecVo defaults secactual to "0", but this line always overwrites it with
                    // the field, which starts as an empty string.
                    ttRecVO.secactual = secactual
                    ttRecVO.frescura = frescura

                    ttRecVO.nrorecuento = nrorecuento

                    dsRec.ttRec = arrayListOf(ttRecVO)
                    dsRec.ttRus = listaRus

                reqVO.pcUsr = pcUsr
                reqVO.pcClv = pcClv
                // When this is false, the nested form of the body is otherwise the same as the
                // detail request.
                reqVO.plnowarn = plnowrn
                reqVO.dsRec = dsRec

                root.request = reqVO

                // This JSON, with pcClv in clear text, is the one actually sent. Only the log
                // lines below use the masked copy.
                val inputJson = Gson().toJson(root)

                // cuerpo con la clave oculta, solo para los logs
                val inputJsonLog = inputJson.replace("\"pcClv\":" + Gson().toJson(pcClv), "\"pcClv\":\"***\"")

                val reqBody = inputJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

                val call = PreventaServices(context, 15,"wsdepv3")
                        .getServicioPreventa()
                        .create(progressInterface::class.java).erp_recuento_ajustarstock(reqBody)

                Log.d(TAG,"erp_recuento_ajustarstock url->" + call.request())
                Log.d(TAG,"erp_recuento_ajustarstock body->$inputJsonLog")

                // The log writes are isolated so that a failure in Util.guardaLog cannot reach the
                // outer catch and replace a request that has not run yet with the network marker.
                try{
                    Util.guardaLog(TAG+" erp_recuento_ajustarstock url->" + call.request(),context)
                    Util.guardaLog(TAG+" erp_recuento_ajustarstock body->$inputJsonLog",context)
                }catch (e:Exception){

                }

                val response = call.execute()

                if(response.isSuccessful) {
                    val rest = response.body().toString()
                    resultadoConexion = rest
                }else{
                    resultadoConexion = "java.net.UnknownHostException"
                }

            }catch (e: Exception){
                e.printStackTrace()
                resultadoConexion = "java.net.UnknownHostException"
            }

            // The response log gets the same isolation, because it runs after the outer try and
            // would otherwise throw out of doInBackground.
            try{
                Util.guardaLog(TAG+" erp_recuento_ajustarstock resp->" + resultadoConexion,context)
            }catch (e:Exception){

            }

            return resultadoConexion
        }

        /**
         * Runs the same marker checks as the other tasks, then parses into ttSincroGrabarRecuento
         * instead of ttSincro.
         */
        override fun onPostExecute(rest: String?) {
            println("response:$rest")
            try {
                pdialog?.dismiss()
            } catch (e: Exception) {
            }

            if (resultadoConexion == null) {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,context?.getString(R.string.error),null)
                }
                return
            }

            if (resultadoConexion =="error_conexion_internet" || resultadoConexion =="java.net.UnknownHostException") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), context?.getString(R.string.error_generico_consulta))
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,context?.getString(R.string.error_generico_consulta),null)
                }
                return
            } else if (resultadoConexion == "dep_no_existe") {
                Util.dialogGenericoOK(activity, context?.getString(R.string.error), "El depósito seleccionado no existe.")
                if (callback != null) {
                    callback!!.onResultadoRecuentos(false,"El depósito seleccionado no existe.",null)
                }
                return
            }


            val gsonBuilder: GsonBuilder = GsonBuilder().registerTypeAdapter(Boolean::class.java,Util.booleanAsIntAdapter)
                    .registerTypeAdapter(Boolean::class.javaPrimitiveType, Util.booleanAsIntAdapter)
                    .registerTypeAdapter(Double:: class.java,Util.stringAsFloatAdapter)
                    .registerTypeAdapter(Double:: class.javaPrimitiveType,Util.stringAsFloatAdapter)

            val gson = gsonBuilder.create()
            var ttSincroGrabarRecuento: ttSincroGrabarRecuento? = null

            // safeFromJson catches the parse exception itself and returns null, so malformed text
            // reaches the invalid-response branch below.
            try{
                ttSincroGrabarRecuento = safeFromJson<ttSincroGrabarRecuento>(resultadoConexion, gson)

            }catch (e: JsonSyntaxException){
                e.printStackTrace()
                val textoError =
                    context?.getString(R.string.error_desconocido) + " (error parseo JSON)"

                Util.guardaLog(
                    "$TAG - grabarRecuento - JSON error: ${e.message}",
                    context
                )

                Util.dialogGenericoOK(
                    activity,
                    context?.getString(R.string.error),
                    textoError
                )

                if (callback != null) {
                    callback!!.onResultadoRecuentos(false, textoError, null)
                }

                return

            }


            // Covers a null parse result as well as a parsed object without response. Past this
            // return, resp is non-null.
            if (ttSincroGrabarRecuento?.response == null) {

                val textoError =
                context?.getString(R.string.error_desconocido) + " (respuesta inválida)"

                Util.guardaLog(
                    "$TAG - grabarRecuento - respuesta null",
                    context
                )

                Util.dialogGenericoOK(
                activity,
                context?.getString(R.string.error),
                textoError
                )

                if (callback != null) {
                    callback!!.onResultadoRecuentos(
                        false,
                        textoError,
                        null
                    )
                }

                return

            }

            val resp = ttSincroGrabarRecuento.response

            // On pcErr, the dialog shows the mapped text, but onResultadoRecuentos receives the
            // generic error string and a null list.
            if (resp.pcErr != null && resp.pcErr.isNotEmpty()) {

                val pcErr = resp.pcErr
                val mensaje = if (pcErr == "usuario_invalido") {
                    context?.getString(R.string.usuario_invalido) ?: "Usuario inválido"
                } else {
                    pcErr
                }

                Util.guardaLog(
                    "$TAG - grabarRecuento - Error: $pcErr",
                    this@RecuentoServ.context
                )

                Util.dialogGenericoOK(activity, context?.getString(R.string.error), mensaje)

                if (callback != null) {
                    callback!!.onResultadoRecuentos(
                        false,
                        context?.getString(R.string.error),
                        null
                    )
                }

                return
            } else {
                // With neither pcOut nor pcWrn, the callback gets empty output and warning
                // strings, with a fixed no-results text in the middle position.
                if (resp.pcOut.isNullOrEmpty() && resp.pcWrn.isNullOrEmpty()) {

                    if (callback != null) {
                        callback!!.onResultadoAjustaRecuentos(
                            "",
                            "Ups! la consulta no devolvió resultados",
                            ""
                        )
                    }

                    return

                }else{
                    // Reached only when pcErr is null or empty, so the middle argument is always
                    // an empty string. For example, a null pcOut with a warning gives ("", "",
                    // pcWrn).
                    if (callback != null) {
                        callback!!.onResultadoAjustaRecuentos(
                            resp.pcOut ?: "",
                            resp.pcErr ?: "",
                            resp.pcWrn ?: ""
                        )
                    }
                }
            }
        }

    }


    /**
     * Declared inline with a reified type so that T::class.java is available at run time. Any
     * exception from Gson is logged under the JsonParse tag and turned into null. Gson also
     * returns null for a null or empty input and for the text null, so callers get null for bad
     * and for empty bodies alike.
     */
    inline fun <reified T> safeFromJson(json: String?, gson: Gson): T? {
        return try {
            gson.fromJson(json, T::class.java)
        } catch (e: Exception) {
            Log.e("JsonParse", "Error parsing JSON to ${T::class.java.simpleName}: ${e.message}")
            null
        }
    }


    /**
     * Outer wrapper of the Gson request bodies. request is typed Any, and Gson serializes such a
     * field by the runtime type of its value, nesting the RequestVo fields under "request".
     */
    class Root {
        var request: Any? = null
    }

    /**
     * toString prints only dsRec, so logging this object shows neither pcUsr nor pcClv.
     */
    class RequestVo {
        var dsRec: DsRec? = null
        var pcUsr: String ?= null
        var pcClv: String ?= null
        /**
         * Defaults to false, so the detail request also carries plnowarn false.
         */
        var plnowarn : Boolean? = false

        override fun toString(): String {
            return "Request(dsRec=$dsRec)"
        }
    }

    /**
     * ttRus uses the same ttSincro.ttRus type that onResultadoDetRecuento delivers, so that list
     * can be passed straight to setListaRus for a later request.
     */
    class DsRec {
        var ttRec: ArrayList<TtRecVo>? = null
        var ttRus: ArrayList<ttSincro.ttRus>? = null

        override fun toString(): String {
            return "DsRec(ttRec=$ttRec)"
        }
    }

    /**
     * One count record per request. iddepo and secuencia are non-null Ints that default to 0. The
     * tasks here never set pcClv or pcUsr, so Gson leaves them out.
     */
    class TtRecVo {
        var iddepo : Int = 0
        var fecrec : String? = null
        var secuencia : Int = 0
        var usuario : String? = null
        var pcClv : String? = null
        var pcUsr : String? = null

        var secactual : String = "0"
        var frescura : Boolean? = false
        var nrorecuento : String? = null

        /**
         * The text leaves out secactual, frescura and both credential fields.
         */
        override fun toString(): String {
            return "TtRecVo(iddepo=$iddepo, fecrec=$fecrec, nrorecuento=$nrorecuento, secuencia=$secuencia, usuario=$usuario)"
        }
    }

}
