package com.caldavel.chesswms.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.caldavel.chesswms.clases.ResultQuery;
import com.caldavel.chesswms.clases.TtArtXPlanilla;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.clases.TtCanchas;
import com.caldavel.chesswms.clases.TtCargas;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.CanchasPickingDao;
import com.caldavel.chesswms.dao.CargasPickingDao;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.Ajuste;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.MovimientoVO;
import com.caldavel.chesswms.entidad.RecuentoUsrDetalleVo;
import com.caldavel.chesswms.entidad.RecuentoVO;
import com.caldavel.chesswms.entidad.Remito;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Util extends Activity {

	private static String numeroVersion;
	/**
	 * Shared by static helpers for logging and as the Context passed to the parsers. It may be
	 * null.
	 */
	public static Context ctx = null;

	//ordena fechas nulls last
	public static int nullSafeStringComparator(final Date one, final Date two) {
		// XOR is true when exactly one date is null, and the non-null one sorts first, so nulls go
		// last. The compareTo below is reached only when both dates are non-null.
		if (one == null ^ two == null) {
			return (two == null) ? -1 : 1;
		}

		if (one == null && two == null) {
			return 0;
		}


		return one.compareTo(two);
	}



	public static List<RecuentoVO> procesaUltimosRecuentos(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			List<RecuentoVO> listaRecuentos = new ArrayList<>();
			Gson gson=new Gson();
			// One element that fails to parse aborts the whole list as a RuntimeException. An
			// empty array gives an empty list.
			for (JsonElement remito : listaJson) {
				RecuentoVO vo = gson.fromJson(remito, RecuentoVO.class);
				listaRecuentos.add(vo);
			}
			return listaRecuentos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static List<MovimientoVO> procesaUltimosMovimientos(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			List<MovimientoVO> listaMovimiento = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				MovimientoVO vo = gson.fromJson(remito, MovimientoVO.class);
				listaMovimiento.add(vo);
			}
			return listaMovimiento;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<Remito> procesaUltimosRemitos(JsonArray listaJson, DatabaseManager db, Context mContext)
	{
		try {
			List<Remito> listaRemitos = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				Remito r = gson.fromJson(remito, Remito.class);
				listaRemitos.add(r);
			}
			return listaRemitos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<Ajuste> procesarJsonAjustes(JsonArray listaJson, Context mContext)
	{
		try {
			List<Ajuste> listaAjustes = new ArrayList<Ajuste>();
			Gson gson=new Gson();
			for (JsonElement ajuste : listaJson) {
				Ajuste r = gson.fromJson(ajuste, Ajuste.class);
				listaAjustes.add(r);
			}
			return listaAjustes;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<RecuentoUsrDetalleVo> procesarJsonUsr(JsonArray listaJson, Context mContext)
	{
		try {
			List<RecuentoUsrDetalleVo> listaRecuentoUsr = new ArrayList<RecuentoUsrDetalleVo>();
			Gson gson=new Gson();
			for (JsonElement ajuste : listaJson) {
				RecuentoUsrDetalleVo r = gson.fromJson(ajuste, RecuentoUsrDetalleVo.class);
				listaRecuentoUsr.add(r);
			}
			return listaRecuentoUsr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public static boolean convertToBoolean(String value) {
		boolean returnValue = false;
		// Case-insensitive. Null and any other text give false.
		if ("1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
			returnValue = true;
		}
		return (returnValue);
	}

	public static String formatear2Dig(int inNum) {
		String num = String.valueOf(inNum);
		// Pads a single digit to two, so 7 becomes "07". Values of 10 or more are returned as is.
		if (inNum < 10)
			num = "0" + num;
		return num;
	}

	/**
	 * Expects at least 8 characters in yyyyMMdd order. Shorter input throws, and so does null.
	 */
	public static String procesaFechaRemito(String fecha){
		//20120803 a 03/08/2012
		return fecha.substring(6,8) + "/" + fecha.substring(4,6) + "/" + fecha.substring(0,4);//dd/mm/yyyy
	}

	public static List<ArticuloMovimiento> procesaJsonArticuloMovimiento(JsonArray arrayArticuloMovimiento, DatabaseManager db, Context mContext){
		try {
			List<ArticuloMovimiento> articulosMov = new ArrayList<ArticuloMovimiento>();
			Gson gson=new Gson();
			for (JsonElement remito : arrayArticuloMovimiento) {
				ArticuloMovimiento vo = gson.fromJson(remito, ArticuloMovimiento.class);
				articulosMov.add(vo);
			}
			return articulosMov;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<ttCab> procesaJsonCabeceraRemito(JsonArray listaJson, DatabaseManager db, Context mContext)
	{
		try {
			List<ttCab> listattCabs = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				ttCab cab = gson.fromJson(remito, ttCab.class);

				listattCabs.add(cab);
			}
			return listattCabs;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<TtCab> procesaJsonCabeceraRemitoTtCab(JsonArray listaJson, DatabaseManager db, Context mContext){
		List<TtCab> listattTtArtXPlanilla = new ArrayList<TtCab>();
		try {
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				TtCab vo = gson.fromJson(remito, TtCab.class);
				listattTtArtXPlanilla.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the other parsers, a bad element does not throw. The caller gets the elements
		// parsed before it.
		return listattTtArtXPlanilla;
	}

	public static ResultQuery valida_existencia_listado_articulos_vs_basededatos(List<TtArtXPlanilla> planilla, DatabaseManager db){
		try {
			String[] idArticulos =new String[planilla.size()];
			ArrayList<String> articulosfaltantes = new ArrayList<String>();

			for (int i = 0; i < planilla.size(); i++) {
				try {
					// If reading an id fails, that slot stays null and is still passed to the
					// lookup.
					idArticulos[i] = (String.valueOf(planilla.get(i).getIdarticulo()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ResultQuery resultado = new ResultQuery(false, "");
			ArrayList<String> articulosencontrados =
					db.comparayObtieneArticulosExistentesEnBase(idArticulos);
			boolean articuloencontrado = false;
			for (TtArtXPlanilla articuloXPlanilla : planilla) {
				articuloencontrado = false;
				for (String articulo : articulosencontrados) {
					// Each planilla id is matched by string equality against every found id.
					// Duplicates in the planilla are reported once per occurrence.
					if (articulo.toString().equals(articuloXPlanilla.getIdarticulo().toString()))
						articuloencontrado = true;
				}
				if (!articuloencontrado) {
					articulosfaltantes.add(articuloXPlanilla.getIdarticulo().toString());
				}
			}

			// isQueryOk is true only when nothing is missing. The message and the list of missing
			// ids are set only on failure.
			if (articulosfaltantes.size() > 0) {
				resultado.articulosfaltantes = articulosfaltantes;
				resultado.message = "Ups.  Detectamos  nuevos artículos que no se encuentran en la base de datos local. Por favor, sincronice los datos para actualizar la información faltante.";
				resultado.isQueryOk = false;
			} else {
				resultado.isQueryOk = true;
			}
			return resultado;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static  ArrayList<ArticulosPickingDao> procesaJsonIngresoMovimiento_ttArtXPlanilla_A_ArticulosPickingDao(List<TtArtXPlanilla> listattTtArtXPlanilla){
		try {
			ArrayList<ArticulosPickingDao> listattArticulos = new ArrayList<>();
			// An element that fails conversion is skipped, so the result can be shorter than the
			// input.
			for (TtArtXPlanilla ttArtXPlanilla : listattTtArtXPlanilla) {
				try {

					ArticulosPickingDao art =  new ArticulosPickingDao(ttArtXPlanilla);

					listattArticulos.add(art);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return listattArticulos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public static  ArrayList<CanchasPickingDao> procesaJsonIngresoMovimiento_TtCanchas_A_CanchasPickingDao(List<TtCanchas> listattTtCab, String _tag){
		try {
			ArrayList<CanchasPickingDao> listatTtCanchas = new ArrayList<>();
			for (TtCanchas ttCancha : listattTtCab) {
				try {
					 listatTtCanchas.add(new CanchasPickingDao(ttCancha));

				} catch (Exception e) {
					e.printStackTrace();
					// Logging needs the static ctx. When ctx is null the failure is only printed.
					if(ctx!=null){

						Util.guardaLog(_tag+" | procesaJsonIngresoMovimiento_TtCanchas_A_CanchasPickingDao ->"+e.getMessage(),ctx);
					}
				}
			}

			return listatTtCanchas;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public static  ArrayList<CargasPickingDao> procesaJsonIngresoMovimiento_TtCargas_A_CargasPickingDao(List<TtCargas> listattTtCargas, String _tag){
		try {
			ArrayList<CargasPickingDao> listatTtCargas = new ArrayList<>();
			for (TtCargas ttCarga : listattTtCargas) {
				try {
					  listatTtCargas.add( new CargasPickingDao(ttCarga));

				} catch (Exception e) {
					e.printStackTrace();
					if(ctx!=null){

						Util.guardaLog(_tag+" | procesaJsonIngresoMovimiento_TtCargas_A_CargasPickingDao ->"+e.getMessage(),ctx);
					}
				}
			}

			return listatTtCargas;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public static  ArrayList<ttCab> procesaJsonIngresoMovimiento_TtCab_A_ttcab(List<TtCab> listattTtCab){
		try {
			ArrayList<ttCab> listatttCab = new ArrayList<>();
			for (TtCab ttCab : listattTtCab) {
				try {

					listatttCab.add( new ttCab(ttCab));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return listatttCab;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public static ArrayList<ttCab> procesaJsonIngresoMovimiento(List<ttSincro.ttMov> listaJson){
		try {
			ArrayList<ttCab> listattCabs = new ArrayList<>();
			for (ttSincro.ttMov remito : listaJson) {
				try {
					listattCabs.add( new ttCab(remito));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listattCabs;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static  ArrayList<ttDet> procesaJsonDetalleRemito(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			ArrayList<ttDet> listattDet = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				ttDet det = gson.fromJson(remito, ttDet.class);
				listattDet.add(det);
			}
			return listattDet;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



	public static ArrayList obtenerNameValuePairs(String destino, String tagcontenido){
		ArrayList<String> ordenparams = new ArrayList<>();
		Vector<String> nombreParametro = new Vector<String>();
		Vector<String> contenidoParametro = new Vector<String>();
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try{
			// Names and values are added in lockstep, so index i of one vector pairs with index i
			// of the other.
			nombreParametro.add("tk");
			contenidoParametro.add("");
			nombreParametro.add("ver");
			contenidoParametro.add(Util.numeroVersion);
			nombreParametro.add("prm");
			contenidoParametro.add("");
			nombreParametro.add("prd");
			contenidoParametro. add("dep");
			String strParams = Util.convertirParametrosParaServicio(nombreParametro, contenidoParametro);

			ordenparams.add("body");
			ordenparams.add("JMSType");
			ordenparams.add("JMSExpiration");

			// Pairs are added in a fixed order: body, JMSType, JMSExpiration, then parametroURL.
			pairs.add(new BasicNameValuePair(
					ordenparams.get(0), tagcontenido
			)
			);
			pairs.add(new BasicNameValuePair(
					ordenparams.get(1), destino
			)
			);
			pairs.add(new BasicNameValuePair(
					ordenparams.get(2), "1426183200"
			)
			);
			pairs.add(new BasicNameValuePair(	"parametroURL", strParams));

		}
		catch(Exception e){ e.printStackTrace();}

		// An exception partway leaves a partially filled list, which is still returned.
		return pairs;

	}

	public static String convertirParametrosParaServicioMDQ(Vector<String> contenidoParametro){
		StringBuilder sBuilder = new StringBuilder();
		boolean firstParam = false;
		// Joins with "/" and no leading or trailing slash, so ["a","b"] gives "a/b". An empty
		// vector gives "".
		for (String ct : contenidoParametro) {
			if(!firstParam){
				firstParam=true;
			}
			else
				sBuilder.append("/");
			sBuilder.append(ct);
		}

		return sBuilder.toString();
	}

	public static int calcularBltPorPiso(int blt, int plt){
		// Integer division truncates, so 50/4 gives 12. A zero or negative plt returns 0 instead
		// of dividing.
		if(plt > 0)
			return blt / plt;
		return 0;
	}

	public static String compartir_db(Context ctx){
		String sSDCardPath = Constantes.RUTA_COMPLETA;
		File mediaFileRoot = new File(sSDCardPath);
		if(!mediaFileRoot.exists()){
			mediaFileRoot.mkdirs();
		}
		File mediaFile = new File(sSDCardPath+"test.txt");
		if(!mediaFile.exists()){
			Log.v("mediaFile", "no ex, se crea");

			try {
				mediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			Log.v("mediaFile", "ya existe");
		}
		String result = copiarDBaSDCARD(ctx);
		// Returns the backup path on success.
		if(!result.equals(""))
			return result;
		else
			return "ERROR GENERANDO DB";
	}

	public static String copiarDBaSDCARD(Context ctx){
		try {
			try {
				File dbPath = new File(Constantes.RUTA_COMPLETA);
				Log.d("MAKE DIR",""+dbPath.mkdirs());
				dbPath.mkdirs();
			}catch (Exception ex)
			{
				Log.d("MAKE DIR",ex.getMessage().toString());
				return "";
			}
			String sufijoUUUID = "";
			try {
				// The ANDROID_ID suffix gives each device its own backup name. If the lookup
				// fails, the name has no suffix.
				sufijoUUUID +="_"+Settings.Secure.
						    getString(
						    ctx.getContentResolver(),
									Settings.Secure.ANDROID_ID);

			} catch (Exception ex) {
			}

			String filename = Constantes.RUTA_COMPLETA + Constantes.DB_BACKUP_FILENAME + (sufijoUUUID) + ".sqlite";

			File backupDB = new File(filename);
			if (backupDB.exists()) {
				System.out.println("Se ha creado el siguiente Path: "+backupDB.getAbsolutePath());
			} else {
				try {
					backupDB.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return "";
				}
			}
			String package_name = "";
			try {
				package_name = ctx.getPackageName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If getPackageName failed, the package segment is empty, the open fails, and the
			// method returns "".
			InputStream myInput = new FileInputStream("/data/data/"+package_name+"/databases/" + "sam_deposito.db");
			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(filename);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();

			myInput.close();
			return filename;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure returns "". compartir_db maps that to its error text.
		return "";
	}
	/**
	 * Normalizes pallets, bultos and units, and returns them as {pa, bl, un}, the reverse of the
	 * parameter order. When all three have the same sign, units are carried into bultos first and
	 * then bultos into pallets, so carried bultos can still spill over. Example: un=25, bl=9,
	 * pa=0, unxbl=12, blxpa=10 gives bl=11, un=1, then pa=1, bl=1.
	 */
	public static int[] reCalcularCantidades (int un, int bl, int pa, int unxbl, int blxpa){

		if(pa == 0 && bl==0 && un == 0)
		{
			//no hago nada
		}
		else if((pa >= 0 && bl >= 0 && un >= 0) ||
				(pa <= 0 && bl <= 0 && un <= 0)){
			//cuando los 3 estan cargados en el mismo sentido
			if(unxbl!=0){
				if(Math.abs(un)>=unxbl ){
					// Java's % keeps the sign of the dividend, so negative counts carry toward
					// zero. Example: un=-25, unxbl=12 gives resto=-1, cociente=-2, so bl drops by
					// 2 and un ends at -1.
					int resto = un%unxbl;
					int cociente = (un-resto)/unxbl;
					bl+=cociente;
					un = resto;
				}
			}

			if(blxpa!=0) {
				if(Math.abs(bl)>=blxpa ) {
					int resto = bl%blxpa;
					int cociente = (bl-resto)/blxpa;
					pa+=cociente;
					bl = resto;
				}
			}

		}
		else{

			// Mixed signs borrow exactly one step from the higher level and do not repeat.
			// Example: pa=-1, bl=3, blxpa=10 gives pa=0, bl=-7.
			if( (pa<0 && bl>0 )   ){


				pa++;
				bl-=blxpa;
				if(un>0)
				{
					bl++;
					un-=unxbl;
				}
			}
			else if(pa>0 && bl>0 && un<0) {

				bl--;
				un+=unxbl;

			}
			else if(pa>0 && bl<0 ) {

				pa--;
				bl+=blxpa;
				if(un<0)
				{   bl--;
					un+=unxbl;
				}
			}
			else if(pa<=0 && bl<0 && un>0) {

				bl++;
				un-=unxbl;

			}
		}

		int[] resultado =new int[3];
		resultado[0] = pa;
		resultado[1] = bl;
		resultado[2] = un;
		return resultado;
	}
	public static int[] reCalcularCantidades (int un, int bl, int unxbl){

		int unaux = Math.abs(un);
		int blaux = Math.abs(bl);

		if(bl == 0 && un == 0)
		{
			//no hago nada
		}
		else  {

			if(unxbl!=0 && un>=unxbl ){
				int resto = un%unxbl;
				int cociente = (un-resto)/unxbl;
			}
			else if(unaux>=unxbl && un<0 ) {
				int resto = unaux%unxbl;
				int cociente = (unaux-resto)/unxbl;
			}
		}

		// The result order is {bl, un}.
		int[] resultado =new int[2];
		resultado[0] = bl;
		resultado[1] = un;
		return resultado;
	}

	public static String[] procesaJsonCabecera_Detalle (List<ttCab> listattTtCab, List<ttDet> listattDet){
		String jsonCabecera ="";
		String jsonDetalle = "";
		List<ttDet> listattDetFiltrado =	new ArrayList<ttDet>();
		if (listattTtCab != null) {
			for (ttDet ttdet:listattDet  ) {
				// Only details whose idcab matches the first cabecera are kept. A non-null but
				// empty cabecera list throws here and is not caught.
				if(listattTtCab.get(0).getIdcab() == ttdet.getIdcab())
					listattDetFiltrado.add(ttdet);
			}
			Map<String, List> map = new LinkedHashMap<String, List>();
			map = new LinkedHashMap<String, List>();
			map.put("ttCab", listattTtCab);
			Gson gson = new Gson();
			// Produces {"ttCab":[...]}. The detail JSON below has the same shape under the key
			// "ttDet".
			jsonCabecera = gson.toJson(map);


			map = new LinkedHashMap<String, List>();
			map.put("ttDet", listattDetFiltrado);
			gson = new Gson();
			jsonDetalle = gson.toJson(map);
		}
		else{
			// A null cabecera list yields two empty strings rather than empty JSON objects.
			return new String[]{"",""};
		}

		String[] arrayContenido= { jsonCabecera,
				jsonDetalle };
		return arrayContenido;
	}

	public static List<ArticuloMovimiento> procesaJsonttDet (String strTTDET, DatabaseManager db ) {

		List<ArticuloMovimiento> Articulos = new ArrayList<ArticuloMovimiento>();

		try{
			// Any failure before the loop returns an empty list. A failure on one element skips
			// only that element.
			JsonArray arrayArticulos = procesarJson("ttDet", strTTDET);

			List<ttDet> listattTtdet = procesaJsonDetalleRemito(arrayArticulos, db, ctx );
			try{
				ArticuloMovimiento art;
				for (ttDet element : listattTtdet) {
					try{
						// The real quantities are copied from the detail. The three ints after
						// them are always 0, and both flags are always false.
						art = new ArticuloMovimiento(
								element.getIdArticulo(),
								element.getDsArticulo(),
								element.getFecvto(),
								element.getPlt(),
								element.getBlt(),
								element.getUni(),
								element.getPesoFloat(),
								element.getReal_plt(),
								element.getReal_blt(),
								element.getReal_uni(),
								(int)0,
								(int)0,
								(int)0,
								false,
								false,
								element.getIdcab(),
								element.getIdlin(),
								element.getIdlot(),
								element.getNumero_serie(),
								element.getNumero_activo(),
								element.getCodestadistico(),
								element.getDsestadistico(),
								element.getWrn(),
								element.isInactivo()
						);

						Articulos.add(art);
					}
					catch(Exception e){ e.printStackTrace();}
				}

			}
			catch(Exception e){ e.printStackTrace();}
		}
		catch(Exception e){ e.printStackTrace();}
		return Articulos;


	}





	public static List<ttCab> procesaJsonttCab (JsonArray strttCab, DatabaseManager db ) {
		List<ttCab> Articulos =  new ArrayList<ttCab>();
		try{
			// A parse failure here surfaces as a RuntimeException that the outer catch absorbs,
			// giving an empty list.
			List<ttCab> listattCab = Util.procesaJsonCabeceraRemito(strttCab, db, ctx);
			ttCab art;
			try{
				// The first element that fails to rebuild stops the loop, returning only the
				// cabeceras built before it.
				for (ttCab element : listattCab) {
					art = new ttCab(
							element.getIdcab(),
							element.getTipomov(),
							element.getSeriemov(),
							element.getNromov(),
							element.getCodprov(),
							element.getPlcmq(),
							element.getObservacion(),
							element.getIddepo(),
							element.getIdtransporte(),
							element.getFecmov(),
							element.getFecstk(),
							element.getEstado(),
							element.getFecini(),
							element.isAutomatico(),
							element.getUsuario(),
							element.getIdchofer()
					);
					Articulos.add(art);
				}
			}
			catch(Exception e){ e.printStackTrace();}
		}
		catch(Exception e){ e.printStackTrace();}
		return Articulos;
	}

}
