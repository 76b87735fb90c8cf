/*
 * Declares the form-encoded POST that reports a device's status to a remote endpoint, along with
 * the single Retrofit instance that builds implementations of it. Callers create a proxy from
 * sendEstadoActualRetrofit and pass every value as a string. Each parameter becomes one form
 * field, named by its @Field annotation.
 */
package com.caldavel.chesswms.reportes.network;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EstadoActualInterface {

    /**
     * Interface fields are implicitly public static final, so this Retrofit instance is built once
     * when the interface is initialised and is shared by every caller. The base URL ends in a
     * slash, which Retrofit requires, so the relative path "estadoactual" is appended after the
     * final segment rather than replacing it. Gson is registered as a converter, but ResponseBody
     * results are handed back raw by Retrofit's built-in handling.
     */
    Retrofit sendEstadoActualRetrofit = new Retrofit.Builder()
            .baseUrl("https://push.estado.example//estadoactual/ws_estadoactual_token.php/")
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .build();

    /**
     * The arguments are sent as an application/x-www-form-urlencoded body. Callers must pass them
     * in exactly this parameter order, because every field has the same String type and a swapped
     * argument still compiles. A null argument is left out of the body rather than sent as empty.
     */
    @FormUrlEncoded
    @POST("estadoactual")
    Call<ResponseBody> sendEstadoActual(@Field("imei") String imei,
                                        @Field("lat") String lat,
                                        @Field("lng") String lng,
                                        @Field("appver") String ver,
                                        @Field("appcod") String appcod,
                                        @Field("dbver") String bdver,
                                        @Field("namever") String namever,
                                        @Field("suc") String suc,
                                        @Field("ven") String ven,
                                        @Field("user") String user,
                                        @Field("pass") String pass,
                                        @Field("logueado") String logueado,
                                        @Field("bat") String bat,
                                        @Field("registrosgps") String registrosgps,
                                        @Field("lastupdate") String lastupdate,
                                        @Field("idempresa") String idempresa,
                                        @Field("descempresa") String descempresa,
                                        @Field("deviceName") String deviceName,
                                        @Field("osVersion") String osVersion,
                                        @Field("supervisor") String supervisor,
                                        @Field("parametrosgps") String parametrosgps,
                                        @Field("servidor") String servidor,
                                        @Field("servicio") String servicio,
                                        @Field("puerto") String puerto,
                                        @Field("token") String token,
                                        @Field("ciudad") String ciudad,
                                        @Field("provincia") String provincia,
                                        @Field("pais") String pais);

}
