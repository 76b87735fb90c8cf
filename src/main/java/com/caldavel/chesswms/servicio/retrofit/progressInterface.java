/*
 * Declares the HTTP endpoints of the warehouse service for Retrofit, which turns each method into
 * a request against the base URL of the Retrofit instance used to create the proxy. Every method
 * returns Call<String>, so the response body arrives as raw text and callers parse it. Most
 * methods take a ready-made okhttp3 RequestBody and send it unchanged, with whatever media type
 * the caller gave it. Only erp takes a String, which a converter turns into the body.
 */
package com.caldavel.chesswms.servicio.retrofit;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface progressInterface {

    @Headers({"Content-Type: application/json", "Accept-Charset:utf-8"} )
    @POST("/RestMiddlewareDeposito/rest/moviles/modulo/{modulo}/version/{version}/servicio/{servicio}/serviciosrv/{serviciosrv}/extra/{extra}")
    Call<String>  erp(@Path("modulo") String modulo, @Path("version") String version,  @Path("servicio") String servicio, @Path("serviciosrv") String serviciosrv, @Path("extra") String extra, @Body String body);

    /**
     * Relative paths are appended to the base URL: a base of .../web/pdo/wsdepv2/ gives
     * .../web/pdo/wsdepv2/usuario/validar.
     */
    @POST ("usuario/validar")
    Call<String> erp_validarUsuario(@Body RequestBody body);

    @POST ("carga/modchofer")
    Call<String> erp_carga_modchofer(@Body RequestBody body);

    @POST ("carga/obtdetalle")
    Call<String> erp_carga_obtdetalle(@Body RequestBody body);

    @POST ("carga/obtpendientes")
    Call<String> erp_carga_obtenerPendientes(@Body RequestBody body);

    @POST ("carga/confirmarcontrol")
    Call<String> erp_cargas_confirmarcontrol(@Body RequestBody body);

    @POST ("carga/controlcantidades")
    Call<String> erp_cargas_controlcantidades(@Body RequestBody body);

    @POST ("carga/controlfrescura")
    Call<String> erp_cargas_controlfrescura(@Body RequestBody body);

    @POST ("carga/detacontrolar")
    Call<String> erp_cargas_detacontrolar(@Body RequestBody body);

    @POST ("carga/recuentocarga")
    Call<String> erp_cargas_recuentocarga(@Body RequestBody body);

    @POST ("carga/sincontrolar")
    Call<String> erp_cargas_sincontrolar(@Body RequestBody body);

    @POST ("descarga/anular")
    Call<String> erp_descarga_anular(@Body RequestBody body);

    @POST ("descarga/emitir")
    Call<String> erp_descarga_emitir(@Body RequestBody body);

    @POST ("descarga/obtener")
    Call<String> erp_descarga_obtener(@Body RequestBody body);


    @POST ("picking/actualizarPickeoPedido")
    Call<String> erp_picking_actualizarPickeoPedido(@Body RequestBody body);

    @POST ("picking/actualizarpickeo")
    Call<String> erp_picking_actualizarpickeo(@Body RequestBody body);

    @POST ("picking/pedidosPendientes")
    Call<String> erp_picking_pedidosPendientes(@Body RequestBody body);

    @POST ("picking/pendientes")
    Call<String> erp_picking_pendientes(@Body RequestBody body);

    @POST ("picking/precargasPendientes")
    Call<String> erp_picking_precargasPendientes(@Body RequestBody body);

    /**
     * The HTTP verb is part of each route: obtenerStockValorizado and obtdetrelacion are sent with
     * PUT, and every other call that takes a body is sent with POST.
     */
    @POST("stockfisico/obtenerStock")
    Call<String> erp_obtenerStock(@Body RequestBody body);

    @POST("stockfisico/ajustarStock")
    Call<String> erp_stockfisico_ajustarStock(@Body RequestBody body);

    @PUT("stockfisico/obtenerStockValorizado")
    Call<String> erp_obtenerStockValorizado(@Body RequestBody body);

    @POST ("checkout/borrarcheckout")
    Call<String> erp_checkout_borrarcheckout(@Body RequestBody body);

    @POST ("checkout/borrartara")
    Call<String> erp_checkout_borrartara(@Body RequestBody body);

    @POST ("checkout/grabarcheckout")
    Call<String> erp_checkout_grabarcheckout(@Body RequestBody body);

    @POST ("checkout/grabartara")
    Call<String> erp_checkout_grabartara(@Body RequestBody body);

    @POST ("checkout/obttrnchkout")
    Call<String> erp_checkout_obttrnchkout(@Body RequestBody body);

    @POST ("movimiento/confirmar")
    Call<String> erp_movimiento_confirmar(@Body RequestBody body);

    @POST ("movimiento/consultar")
    Call<String> erp_movimiento_consultar(@Body RequestBody body);

    @POST ("movimiento/desconfirmar")
    Call<String> erp_movimiento_desconfirmar(@Body RequestBody body);

    @POST ("movimiento/gestionplantilla")
    Call<String> erp_movimiento_gestionplantilla(@Body RequestBody body);

    @POST ("movimiento/grabar")
    Call<String> erp_movimiento_grabar(@Body RequestBody body);

    @POST ("movimiento/obtDetalleCarga")
    Call<String> erp_movimiento_obtDetalleCarga(@Body RequestBody body);

    @PUT ("movimiento/obtdetrelacion")
    Call<String> erp_movimiento_obtdetrelacion(@Body RequestBody body);

    @POST ("movimiento/obtener")
    Call<String> erp_movimiento_obtener(@Body RequestBody body);

    @POST ("movimiento/obtmovcheckout")
    Call<String> erp_movimiento_obtmovcheckout(@Body RequestBody body);

    @POST ("movimiento/obtproprecarga")
    Call<String> erp_movimiento_obtproprecarga(@Body RequestBody body);

    /**
     * Stock adjustment has two separate routes, recuento/ajustarstock here and
     * stockfisico/ajustarStock above.
     */
    @POST ("recuento/ajustarstock")
    Call<String> erp_recuento_ajustarstock(@Body RequestBody body);

    @POST ("movimiento/obttrandepo")
    Call<String> erp_movimiento_obttrandepo(@Body RequestBody body);

    @POST ("movimiento/pendientes")
    Call<String> erp_movimiento_pendientes(@Body RequestBody body);

    @POST ("recuento/detrecuentos")
    Call<String> erp_recuento_detrecuentos(@Body RequestBody body);

    @POST ("recuento/obtrecuentos")
    Call<String> erp_recuento_obtrecuentos(@Body RequestBody body);

    @POST ("stockfisico/grabarrecuento")
    Call<String> erp_stockfisico_grabarrecuento(@Body RequestBody body);

    @POST ("actualizar/actualizar")
    Call<String> erp_actualizar();

    @PUT ("actualizar/actualizar")
    Call<String> erp_actualizar_put();

}
