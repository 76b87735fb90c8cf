/*
 * Three public string fields, OK, nromalestado and nromov, with no logic.
 */
package com.caldavel.chesswms.clases;

public class TTOK {
  public String  OK;
  public String  nromalestado;
  public String  nromov;
}
