/*
 * Packs the app database, with or without two device log files, into one zip and posts it to the
 * server. Each public method first calls comprimir, which always writes the same internal zip
 * path. Only when comprimir returns status 2 does it call enviar, which rereads that zip,
 * base64-encodes it into a JSON body and runs the enviarBase call synchronously. Every outcome,
 * exceptions included, comes back as a RespuestaEnvio and is never thrown.
 */
package com.caldavel.chesswms.com.gcm;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldavel.chesswms.clases.ZipManager;
import com.caldavel.chesswms.persistencia.DataSQLiteHelper;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.nio.file.Files;

import retrofit2.Response;

/**
 * Comprime la base y los logs de la app en filesDir/samdeposito/chesswms.zip y los envia al
 * servidor (servicio "enviarBase") para soporte.
 */
public class EnvioBaseDatos {

	private Context mContext;

	//la base se comprime desde su archivo, el manager no se usa
	public EnvioBaseDatos(Context mContext, DatabaseManager manager) {
		this.mContext = mContext;
	}

	//BASE Y LOGS DEL DISPOSITIVO
	public RespuestaEnvio comprimirArchivos() {
		// The logs sit in the external work folder, named by prefix and device id, e.g.
		// RUTA_COMPLETA + sam_deposito_<ANDROID_ID>_log.txt and the matching _ACRA.txt.
		String log = Constantes.RUTA_COMPLETA + Constantes.DB_BACKUP_FILENAME + "_" + androidId();
		return comprimir(new String[]{rutaBase(), log + "_log.txt", log + "_ACRA.txt"});
	}

	//SOLO LA BASE (DATOS DE TRABAJO)
	public RespuestaEnvio EnviarBase() {
		RespuestaEnvio respuesta = comprimir(new String[]{rutaBase()});
		// A failed compression is returned as is, so a zip left over from an earlier run is never
		// sent.
		if (respuesta.getStatus() != 2) {
			return respuesta;
		}
		return enviar();
	}

	//BASE Y LOGS
	public RespuestaEnvio enviarBaseV2() {
		RespuestaEnvio respuesta = comprimirArchivos();
		if (respuesta.getStatus() != 2) {
			return respuesta;
		}
		return enviar();
	}

	private File archivoZip() {
		// Every call resolves the same folder and file name, so enviar always reads whatever
		// comprimir wrote last.
		File carpeta = new File(mContext.getFilesDir(), "samdeposito");
		carpeta.mkdirs();
		return new File(carpeta, "chesswms.zip");
	}

	private String rutaBase() {
		return mContext.getDatabasePath(DataSQLiteHelper.DATABASE_NAME).getPath();
	}

	private String androidId() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private RespuestaEnvio comprimir(String[] archivos) {
		if (new ZipManager().zipFiles(archivos, archivoZip().getPath())) {
			return new RespuestaEnvio(2, "Archivo generado");
		}
		return new RespuestaEnvio(1, "No se encontraron datos para comprimir");
	}

	private RespuestaEnvio enviar() {
		try {
			JsonObject json = new JsonObject();
			json.addProperty("imei", androidId());
			json.addProperty("archivo", "chesswms.zip");
			// The whole zip is read into memory and encoded without line breaks, so the body grows
			// to about four thirds of the file size.
			json.addProperty("datos", Base64.encodeToString(Files.readAllBytes(archivoZip().toPath()), Base64.NO_WRAP));

			progressInterface gestorInterface = new PreventaServices(mContext, 60).getServicioPreventa().create(progressInterface.class);
			// execute() blocks until the reply arrives, so these methods must not run on the main
			// thread.
			Response<String> response = gestorInterface.erp("dep", "3.0", "enviarBase",
					Util.cargarPreferencia("COD_SERVICIO", "asdplus", mContext), " ", json.toString()).execute();
			if (response.isSuccessful()) {
				// An empty pcErr means success; any other text becomes the error message, and a
				// body of another shape throws into the catch below.
				String pcErr = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("response").get("pcErr").getAsString();
				return pcErr.isEmpty() ? new RespuestaEnvio(2, "Datos enviados") : new RespuestaEnvio(1, pcErr);
			}
			return new RespuestaEnvio(1, "Error de envio: HTTP " + response.code());
		} catch (Exception e) {
			e.printStackTrace();
			return new RespuestaEnvio(1, "Error de envio: " + e.getMessage());
		}
	}
}
