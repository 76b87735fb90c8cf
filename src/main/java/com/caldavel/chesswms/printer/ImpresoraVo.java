/*
 * Public fields with no checks or defaults, so each is null until assigned.
 */
package com.caldavel.chesswms.printer;

/**
 * Impresora guardada en preferencias: modelo (MODEL_ZEBRA / MODEL_RONGTA), MAC y nombre.
 */
public class ImpresoraVo {

	public String model;
	public String printer_address;
	public String printer_name;
}
