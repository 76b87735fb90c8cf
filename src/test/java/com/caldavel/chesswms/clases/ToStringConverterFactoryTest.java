/*
 * Checks the Retrofit client built by PreventaServices and its string converter against the fake
 * ERP. The client must target the local v2 base URL, register ToStringConverterFactory and return
 * raw JSON text for two real calls. The factory is then called directly to show that String bodies
 * pass through unchanged in both directions and that other types are declined.
 */
package com.caldavel.chesswms.clases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;

import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ToStringConverterFactoryTest extends PruebaConErp {

    @Test
    public void losCuerposDeTextoVanYVuelvenSinTocarContraElErp() throws Exception {
        Retrofit retrofit = new PreventaServices(ctx, 15).getServicioPreventa();
        assertEquals("http://127.0.0.1:" + erp.getPort() + "/web/pdo/wsdepv2/", retrofit.baseUrl().toString());
        assertTrue(retrofit.converterFactories().stream().anyMatch(f -> f instanceof ToStringConverterFactory));
        progressInterface api = retrofit.create(progressInterface.class);

        // The response body arrives as the raw JSON text, which is checked for its opening brace
        // and the ttRus key.
        String recuentos = api.erp("dep", "3.0", "obtRecuenUsu", "asdplus", " ", "{\"ttRec\":[{\"nrorecuento\":1}]}").execute().body();
        assertTrue(recuentos, recuentos.startsWith("{") && recuentos.contains("\"ttRus\""));
        // A ready-made RequestBody is handled by Retrofit's built-in converters, so this call
        // exercises only the string response side.
        RequestBody clave = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"pcUsr\":\"admin\",\"pcClv\":\"1234\"}");
        assertTrue(api.erp_validarUsuario(clave).execute().body().contains("\"piok\":\"1\""));
        assertTrue(erp.peticiones().contains("POST /web/pdo/wsdepv2/usuario/validar"));

        ToStringConverterFactory fabrica = ToStringConverterFactory.create();
        Annotation[] sin = new Annotation[0];
        @SuppressWarnings("unchecked")
        Converter<String, RequestBody> ida = (Converter<String, RequestBody>) fabrica.requestBodyConverter(String.class, sin, sin, retrofit);
        Buffer enviado = new Buffer();
        // The request converter keeps the exact string bytes and labels them text/plain even when
        // the content is JSON.
        RequestBody cuerpo = ida.convert("{\"pcTip\":\"CAR\"}");
        cuerpo.writeTo(enviado);
        assertEquals("{\"pcTip\":\"CAR\"}", enviado.readUtf8());
        assertTrue(cuerpo.contentType().toString().startsWith("text/plain"));
        // The response converter returns the body text unchanged, whatever its media type.
        assertEquals("{\"pcErr\":\"\"}", fabrica.responseBodyConverter(String.class, sin, retrofit)
                .convert(ResponseBody.create(MediaType.parse("application/json"), "{\"pcErr\":\"\"}")));
        // Returning null for types other than String lets Retrofit fall through to the next
        // registered converter factory.
        assertNull(fabrica.responseBodyConverter(Integer.class, sin, retrofit));
        assertNull(fabrica.requestBodyConverter(Integer.class, sin, sin, retrofit));
    }
}
