/*
 * Declares the form-encoded POST to verificarversion, which carries a device identifier, a company
 * id and a product id.
 */
package com.caldavel.chesswms.interfaces;

import com.caldavel.chesswms.clases.ToStringConverterFactory;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VerificarActualizacionInterface {



    @FormUrlEncoded
    @POST("verificarversion")
    Call<String> sendActualizarApp(@Field("imei") String Imei,
                            @Field("idempresa") String empresa,
                            @Field("idprod") String idprod);


    /**
     * Interface fields are implicitly static and final, so this single client is shared by all
     * callers; the added converter factory serves the Call<String> return type.
     */
    Retrofit sendActualizarAppRetrofit = new Retrofit.Builder()
            .baseUrl("http://203.0.113.10/estadoactual/ws_verificarversion.php/")
            .addConverterFactory(new ToStringConverterFactory())
            .build();


}
