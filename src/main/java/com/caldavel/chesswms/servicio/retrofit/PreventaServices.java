/*
 * Builds a Retrofit client whose base URL comes from the server address and port stored in
 * preferences under COD_URL and COD_PTO. Both constructors that take arguments read the same
 * preferences and build an OkHttp client with equal connect and read timeouts in seconds. They
 * register scalar, Gson and to-string converters, and differ only in the folder appended to the
 * base URL and in how Gson writes nulls. getServicioPreventa hands the built instance to callers,
 * while the progressInterface overrides here return null and send nothing.
 */
package com.caldavel.chesswms.servicio.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldavel.chesswms.clases.ToStringConverterFactory;
import com.caldavel.chesswms.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PreventaServices implements  progressInterface{

    /**
     * Set by the two constructors that take arguments; it stays null when the no-argument
     * constructor is used.
     */
    Retrofit servicioPreventa;
    String path;
    int puerto;

    /**
     * COD_PTO is trimmed, and only a value that is neither empty nor "0" is parsed. So "8080"
     * gives 8080, while "", " 0 " or a missing preference (default "0") give 0. A non-numeric
     * value such as "80a" makes Integer.valueOf throw NumberFormatException out of the
     * constructor. The timeout is in seconds and applies separately to connecting and to each
     * read.
     */
    public PreventaServices( Context contexto, int timeout){


        //OBTENGO LA DIRECCION DEL SERVIDOR ALMACENADA EN LAS PREFERENCIAS
        if(!Util.cargarPreferencia("COD_PTO","0", contexto).trim().equals("") && !Util.cargarPreferencia("COD_PTO","0", contexto).trim().equals("0"))
            puerto = Integer.valueOf(Util.cargarPreferencia("COD_PTO","0", contexto).trim());
        else
            puerto=0;


        // The server address is trimmed and passed, even when empty, to Util.ObtenerRutaServicios
        // together with the port as text.
        path =  Util.cargarPreferencia("COD_URL", "", contexto).trim();

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).build();

        // serializeNulls makes Gson write null fields as JSON null instead of omitting them,
        // unlike the default Gson of the other constructor.
        Gson gson = new GsonBuilder().serializeNulls().create();

        // Retrofit asks converter factories in the order they were added, so String bodies are
        // handled as plain text by the scalars converter before Gson sees them. The trailing slash
        // is needed: Retrofit rejects a base URL that lacks one, and relative endpoint paths such
        // as usuario/validar resolve under .../web/pdo/wsdepv2/.
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(Util.ObtenerRutaServicios(path, String.valueOf(puerto)) +  "/web/pdo/wsdepv2/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(ToStringConverterFactory.<Object>create())
                .client(okHttpClient)
                .build();

    }

    /**
     * Same setup as the two-argument constructor, but the folder after /web/pdo/ comes from wsdep:
     * "wsdepv3" gives a base URL ending in /web/pdo/wsdepv3/, and a null wsdep becomes the text
     * "null" in the URL.
     */
    public PreventaServices( Context contexto, int timeout, String wsdep){


        //OBTENGO LA DIRECCION DEL SERVIDOR ALMACENADA EN LAS PREFERENCIAS
        if(!Util.cargarPreferencia("COD_PTO","0", contexto).trim().equals("") && !Util.cargarPreferencia("COD_PTO","0", contexto).trim().equals("0"))
            puerto = Integer.valueOf(Util.cargarPreferencia("COD_PTO","0", contexto).trim());
        else
            puerto=0;


        path =  Util.cargarPreferencia("COD_URL", "", contexto).trim();

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).build();


        // A default Gson omits null fields when serializing.
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(Util.ObtenerRutaServicios(path, String.valueOf(puerto)) +  "/web/pdo/"+wsdep+"/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addConverterFactory(ToStringConverterFactory.<Object>create())
                .client(okHttpClient)
                .build();

    }


    /**
     * Returns the Retrofit instance built by the constructor, from which a proxy for
     * progressInterface can be created.
     */
    public Retrofit getServicioPreventa(){
        return servicioPreventa;
    }

    /**
     * Leaves servicioPreventa, path and puerto as null, null and 0, so getServicioPreventa returns
     * null on such an instance.
     */
    public PreventaServices() {
    }

    /**
     * Each override in this class returns null instead of a Call, so calling execute or enqueue on
     * the result throws NullPointerException. To send a request, use a proxy created from the
     * instance returned by getServicioPreventa.
     */
    @Override
    public Call<String> erp(String modulo, String version, String servicio, String serviciosrv, String extra, String body) {
        return null;
    }

    @Override
    public Call<String> erp_validarUsuario(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_carga_modchofer(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_carga_obtdetalle(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_carga_obtenerPendientes(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_confirmarcontrol(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_controlcantidades(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_controlfrescura(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_detacontrolar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_recuentocarga(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_cargas_sincontrolar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_descarga_anular(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_descarga_emitir(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_descarga_obtener(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_picking_actualizarPickeoPedido(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_picking_actualizarpickeo(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_picking_pedidosPendientes(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_picking_pendientes(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_picking_precargasPendientes(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_obtenerStockValorizado(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_checkout_borrarcheckout(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_checkout_borrartara(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_checkout_grabarcheckout(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_checkout_grabartara(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_checkout_obttrnchkout(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_confirmar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_consultar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_desconfirmar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_gestionplantilla(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_grabar(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obtDetalleCarga(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obtdetrelacion(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obtener(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obtmovcheckout(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obtproprecarga(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_obttrandepo(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_movimiento_pendientes(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_recuento_ajustarstock(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_recuento_detrecuentos(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_recuento_obtrecuentos(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_stockfisico_ajustarStock(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_stockfisico_grabarrecuento(RequestBody body) {
        return null;
    }

    @Override
    public Call<String> erp_obtenerStock(RequestBody body) {
        return null;
    }

    /**
     * The two endpoints that take no argument follow the same pattern and return no Call.
     */
    @Override
    public Call<String> erp_actualizar() {
        return null;
    }

    @Override
    public Call<String> erp_actualizar_put() {
        return null;
    }
}
