/*
 * Shared constants: four distinct int codes from 0 to 3, plus string key names that include a
 * FIREBASE_TAG_ group.
 */
package com.caldavel.chesswms.com.gcm;

public class IdConstantes {
	
	public static final int enviarNotificacion=1;
	public static final int actualizarVersion=0;
	public static final int recuerarBD=2;
	public static final int modificarPass=3;
	
	/**
	 * Unlike the other constants, these strings are not final, so any code can reassign them at
	 * runtime.
	 */
	public static String empresa="empresa";
	public static String email="email";
	public static String vendedor="vendedor";
	public static String servicioweb="servicioweb";
	public static String imei="imei";
	public static String mensaje="mensaje";
	public static String cambioVersion="cambioVersion";
	public static String versionCode="versionCode";
	public static String version="version";
	public static String cuerpo="cuerpo";
	public static String extra="extra";
	public static String password="password";

	/**
	 * FIREBASE_TAG_MENSAJE and FIREBASE_TAG_EMAIL hold the same text as mensaje and email above,
	 * so either name gives the same key.
	 */
	public static final String FIREBASE_TAG_MOTIVO="motivo";
	public static final String FIREBASE_TAG_CODEMPRESA="codempresa";
	public static final String FIREBASE_TAG_TITULO="titulo";
	public static final String FIREBASE_TAG_MENSAJE="mensaje";
	public static final String FIREBASE_TAG_VIBRAR="vibrar";
	public static final String FIREBASE_TAG_SONIDO="sonido";
	public static final String FIREBASE_TAG_EMAIL="email";

	
}
