package com.caldavel.chesswms.entidad;

/**
 * Same shape as ttDet, but cargado, descargado and vaciosauto are int here. It lacks pso,
 * real_pso, dif_pso, netocarga, idalmacen, dsalmacen, dscancha and ordenimpresion, and adds
 * cantmalestado and restomalestado. Fields are set only through the setters, with no validation
 * and no equals or hashCode.
 */
public class ttDetErpEmitir {
  String    idTipolin;              
  String    numero_serie;	
  String    numero_activo;
  String    peso;
  String    dsestadistico;
  String    dsArticulo, fecvto, wrn;
  int    idArticulo, idcab, idlot, idlin, codestadistico, idLinea, codalma, orden, idcancha;

  /**
   * These are int counts, so a ttDet value such as 2.75 must be rounded or cast before it fits,
   * and a cast drops the fraction.
   */
  int cargado, descargado;
  
  /**
   * cantmalestado and restomalestado sit beside cant and resto. Like them, they are stored as
   * given, with nothing here linking them to unidxblt.
   */
  int plt, blt, uni, dif_plt, dif_blt, dif_uni, cant, resto, cantmalestado,restomalestado, unidxblt;
  int real_plt, real_blt, real_uni;
  boolean pesable;
  boolean inactivo;
  
  /**
   * This is int here and boolean in ttDet; whoever sets it decides which number stands for true.
   */
  int vaciosauto;

    public int getRestomalestado() {
        return restomalestado;
    }

    public void setRestomalestado(int restomalestado) {
        this.restomalestado = restomalestado;
    }

    public int getCantmalestado() {
        return cantmalestado;
    }

    public void setCantmalestado(int cantmalestado) {
        this.cantmalestado = cantmalestado;
    }

    public String getNumero_serie() {
        return numero_serie;
    }

    public void setNumero_serie(String numero_serie) {
        this.numero_serie = numero_serie;
    }

    public String getNumero_activo() {
        return numero_activo;
    }

    public void setNumero_activo(String numero_activo) {
        this.numero_activo = numero_activo;
    }
    

    public int getIdlot() {
        return idlot;
    }
    
    public void setIdlot(int idlot) {
        this.idlot = idlot;
    }

    public int getIdlin() {
        return idlin;
    }
    
    public void setIdlin(int idlin) {
        this.idlin = idlin;
    }
    
    public String getFecvto() {
        return fecvto;
    }

    public void setFecvto(String fecvto) {
        this.fecvto = fecvto;
    }

    /**
    * @return the idcab
    */
    public int getIdcab() {
        return idcab;
    }

    /**
    * @param idcab the idcab to set
    */
    public void setIdcab(int idcab) {
        this.idcab = idcab;
    }

    /**
    * @return the idTipolin
    */
    public String getIdTipolin() {
        return idTipolin;
    }

    /**
    * @param idTipolin the idTipolin to set
    */
    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
    }

    /**
    * @return the idArticulo
    */
    public int getIdArticulo() {
        return idArticulo;
    }

    /**
    * @param idArticulo the idArticulo to set
    */
    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    /**
    * @return the dsArticulo
    */
    public String getDsArticulo() {
        return dsArticulo;
    }

    /**
    * @param dsArticulo the dsArticulo to set
    */
    public void setDsArticulo(String dsArticulo) {
        this.dsArticulo = dsArticulo;
    }

    /**
    * @return the pesable
    */
    public boolean isPesable() {
        return pesable;
    }

    /**
    * @param pesable the pesable to set
    */
    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }
    
    /**
     * Same parse as ttDet: a null or unparsable peso gives 0. For example, "3.2" gives 3.2 but
     * "3,2" gives 0, so a zero result does not prove the weight is zero.
     */
    public float getPesoFloat()
    {
        try{return Float.parseFloat(peso);}catch(Exception ex){}
        return 0;
    }
    
    public String getPeso()
    {
        return peso;
    }
    
    public void setPeso(String peso)
    {
        this.peso=peso;
    }

    /**
    * @return the plt
    */
    public int getPlt() {
        return plt;
    }

    /**
    * @param plt the plt to set
    */
    public void setPlt(int plt) {
        this.plt = plt;
    }

    /**
    * @return the blt
    */
    public int getBlt() {
        return blt;
    }

    /**
    * @param blt the blt to set
    */
    public void setBlt(int blt) {
        this.blt = blt;
    }

    /**
    * @return the uni
    */
    public int getUni() {
        return uni;
    }

    /**
    * @param uni the uni to set
    */
    public void setUni(int uni) {
        this.uni = uni;
    }

    /**
    * @return the real_plt
    */
    public int getReal_plt() {
        return real_plt;
    }

    /**
    * @param real_plt the real_plt to set
    */
    public void setReal_plt(int real_plt) {
        this.real_plt = real_plt;
    }

    /**
    * @return the real_blt
    */
    public int getReal_blt() {
        return real_blt;
    }

    /**
    * @param real_blt the real_blt to set
    */
    public void setReal_blt(int real_blt) {
        this.real_blt = real_blt;
    }

    /**
    * @return the real_uni
    */
    public int getReal_uni() {
        return real_uni;
    }

    /**
    * @param real_uni the real_uni to set
    */
    public void setReal_uni(int real_uni) {
        this.real_uni = real_uni;
    }

    /**
    * @return the dif_plt
    */
    public int getDif_plt() {
        return dif_plt;
    }

    /**
    * @param dif_plt the dif_plt to set
    */
    public void setDif_plt(int dif_plt) {
        this.dif_plt = dif_plt;
    }

    /**
    * @return the dif_blt
    */
    public int getDif_blt() {
        return dif_blt;
    }

    /**
    * @param dif_blt the dif_blt to set
    */
    public void setDif_blt(int dif_blt) {
        this.dif_blt = dif_blt;
    }

    /**
    * @return the dif_uni
    */
    public int getDif_uni() {
        return dif_uni;
    }

    /**
    * @param dif_uni the dif_uni to set
    */
    public void setDif_uni(int dif_uni) {
        this.dif_uni = dif_uni;
    }

    /**
    * @return the vaciosauto
    */
    public int getVaciosauto() {
        return vaciosauto;
    }

    /**
    * @param vaciosauto the vaciosauto to set
    */
    public void setVaciosauto(int vaciosauto) {
        this.vaciosauto = vaciosauto;
    }

    /**
    * @return the inactivo
    */
    public boolean isInactivo() {
        return inactivo;
    }

    /**
    * @param inactivo the inactivo to set
    */
    public void setInactivo(boolean inactivo) {
        this.inactivo = inactivo;
    }

    /**
    * @return the codestadistico
    */
    public int getCodestadistico() {
        return codestadistico;
    }

    /**
    * @param codestadistico the codestadistico to set
    */
    public void setCodestadistico(int codestadistico) {
        this.codestadistico = codestadistico;
    }

    /**
    * @return the dsestadistico
    */
    public String getDsestadistico() {
        return dsestadistico;
    }

    /**
    * @param dsestadistico the dsestadistico to set
    */
    public void setDsestadistico(String dsestadistico) {
        this.dsestadistico = dsestadistico;
    }

    /**
    * @return the wrn
    */
    public String getWrn() {
        return wrn;
    }

    /**
    * @param wrn the wrn to set
    */
    public void setWrn(String wrn) {
        this.wrn = wrn;
    }

    /**
    * @return the idLinea
    */
    public int getIdLinea() {
        return idLinea;
    }

    /**
    * @param idLinea the idLinea to set
    */
    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    /**
    * @return the codalma
    */
    public int getCodalma() {
        return codalma;
    }

    /**
    * @param codalma the codalma to set
    */
    public void setCodalma(int codalma) {
        this.codalma = codalma;
    }

    /**
    * @return the orden
    */
    public int getOrden() {
        return orden;
    }

    /**
    * @param orden the orden to set
    */
    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
    * @return the idcancha
    */
    public int getIdcancha() {
        return idcancha;
    }

    /**
    * @param idcancha the idcancha to set
    */
    public void setIdcancha(int idcancha) {
        this.idcancha = idcancha;
    }

    /**
    * @return the unidxblt
    */
    public int getUnidxblt() {
        return unidxblt;
    }

    /**
    * @param unidxblt the unidxblt to set
    */
    public void setUnidxblt(int unidxblt) {
        this.unidxblt = unidxblt;
    }

    /**
    * @return the cant
    */
    public int getCant() {
        return cant;
    }

    /**
    * @param cant the cant to set
    */
    public void setCant(int cant) {
        this.cant = cant;
    }

    /**
    * @return the resto
    */
    public int getResto() {
        return resto;
    }

    /**
    * @param resto the resto to set
    */
    public void setResto(int resto) {
        this.resto = resto;
    }

    /**
    * @return the cargado
    */
    public int getCargado() {
        return cargado;
    }

    /**
    * @param cargado the cargado to set
    */
    public void setCargado(int cargado) {
        this.cargado = cargado;
    }

    /**
    * @return the descargado
    */
    public int getDescargado() {
        return descargado;
    }

    /**
    * @param descargado the descargado to set
    */
    public void setDescargado(int descargado) {
        this.descargado = descargado;
    }

    @Override
    public String toString() 
    {
        // Prints "ttDet{" rather than this class's name, so in logs it cannot be told apart from a
        // ttDet or ttDetV2 with the same idArticulo.
        return "ttDet{"+ "idArticulo=" + idArticulo + '}';
    }
}
