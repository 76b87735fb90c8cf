/*
 * Mutable holder for one transporte row shown in a list: idtransporte as an int, propio as a
 * boolean and thirteen further values kept as strings. It can be built empty, with all fifteen
 * values at once, or as a copy of another instance through clone. The copy is field by field, so a
 * new field must be added to the full constructor and to clone, or copies will lose it.
 */
package com.caldavel.chesswms.entidad;

public class TransporteForListBascula {


	int idtransporte;
	String dstransporte;
	String tipoflete;
	String dsvehiculo;
	String marca;
	String modelo;
	String placa;
	boolean propio;
	String forcho;
	String taract;
	String fhtara;
	String netteo;
	String netreacar;
	String tipopesa;
	String diferencia;

	/**
	 * Leaves every string null, idtransporte 0 and propio false; clone starts from this.
	 */
	public TransporteForListBascula(){};

	/**
	 * Takes the fifteen values in field declaration order; the argument order has to be matched by
	 * position because most are Strings, so a swap still compiles.
	 */
	public TransporteForListBascula(int idtransporte, String dstransporte, String tipoflete, String dsvehiculo,
									String marca, String modelo, String placa, boolean propio, String forcho, String taract,
									String fhtara, String netteo, String netreacar, String tipopesa, String diferencia) {
		super();
		this.idtransporte = idtransporte;
		this.dstransporte = dstransporte;
		this.tipoflete = tipoflete;
		this.dsvehiculo = dsvehiculo;
		this.marca = marca;
		this.modelo = modelo;
		this.placa = placa;
		this.propio = propio;
		this.forcho = forcho;
		this.taract = taract;
		this.fhtara = fhtara;
		this.netteo = netteo;
		this.netreacar = netreacar;
		this.tipopesa = tipopesa;
		this.diferencia = diferencia;
	}

	@Override
	public TransporteForListBascula clone(){
		TransporteForListBascula t = new TransporteForListBascula();
		try {
			t.setIdtransporte(this.getIdtransporte());
			t.setDstransporte(this.getDstransporte());
			t.setTipoflete(this.getTipoflete());
			t.setDsvehiculo(this.getDsvehiculo());
			t.setMarca(this.getMarca());
			t.setModelo(this.getModelo());
			t.setPlaca(this.getPlaca());
			t.setPropio(this.isPropio());
			t.setForcho(this.getForcho());
			t.setTaract(this.getTaract());
			t.setNetteo(this.getNetteo());
			t.setNetreacar(this.getNetreacar());
			t.setTipopesa(this.getTipopesa());
			t.setDiferencia(this.getDiferencia());
			t.setFhtara(this.getFhtara());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public int getIdtransporte() {
		return idtransporte;
	}

	public void setIdtransporte(int idtransporte) {
		this.idtransporte = idtransporte;
	}


	public String getDstransporte() {
		return dstransporte;
	}

	public void setDstransporte(String dstransporte) {
		this.dstransporte = dstransporte;
	}

	public String getTipoflete() {
		return tipoflete;
	}

	public void setTipoflete(String tipoflete) {
		this.tipoflete = tipoflete;
	}

	public String getDsvehiculo() {
		return dsvehiculo;
	}

	public void setDsvehiculo(String dsvehiculo) {
		this.dsvehiculo = dsvehiculo;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public boolean isPropio() {
		return propio;
	}

	public void setPropio(boolean propio) {
		this.propio = propio;
	}

	public String getForcho() {
		return forcho;
	}

	public void setForcho(String forcho) {
		this.forcho = forcho;
	}

	public String getTaract() {
		return taract;
	}

	public void setTaract(String taract) {
		this.taract = taract;
	}


	public String getNetteo() {
		return netteo;
	}

	public void setNetteo(String netteo) {
		this.netteo = netteo;
	}

	public String getNetreacar() {
		return netreacar;
	}

	public void setNetreacar(String netreacar) {
		this.netreacar = netreacar;
	}

	public String getTipopesa() {
		return tipopesa;
	}

	public void setTipopesa(String tipopesa) {
		this.tipopesa = tipopesa;
	}

	public String getDiferencia() {
		return diferencia;
	}

	public void setDiferencia(String diferencia) {
		this.diferencia = diferencia;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getFhtara() {
		return fhtara;
	}

	public void setFhtara(String fhtara) {
		this.fhtara = fhtara;
	}



}
