package com.caldavel.chesswms.entidad;

/**
 * Plain mutable holder for one line. Fields are package-private and change only through the
 * setters or code in this package. Nothing here checks ranges or keeps related fields consistent,
 * so plt, real_plt and dif_plt each hold whatever was last set. There is no equals or hashCode, so
 * two instances compare by identity only.
 */
public class ttDet {
  
  String    idTipolin;              
  String    numero_serie;	
  String    numero_activo;
  /**
   * The weight is kept as text, and getPesoFloat is the only place it becomes a number. The float
   * pso below is a separate field; neither is derived from the other.
   */
  String    peso;
  String    dsestadistico;
  /**
   * fecvto is plain text; no date format is checked here.
   */
  String    dsArticulo, fecvto, wrn, dsalmacen, dscancha;
  /**
   * Unset ints stay 0, which cannot be told apart from a stored 0.
   */
  int    idArticulo, idcab, idlot, idlin, codestadistico, idLinea, codalma, orden,
         real_plt, real_blt, real_uni, idcancha;
  float    pso, real_pso;

  int    unidxblt, cant, resto, ordenimpresion, idalmacen;
  
  /**
   * These are double here but int in ttDetErpEmitir. Copying across drops any fraction on a cast,
   * e.g. 2.75 becomes 2.
   */
  double cargado, descargado;
  
  /**
   * The dif_ values are stored as given and are never computed from plt or real_plt in this class.
   */
  int plt, blt, uni, dif_plt, dif_blt, dif_uni;
  float dif_pso;
  boolean pesable;
  boolean inactivo;
  /**
   * This is boolean here but int in ttDetErpEmitir, so copying between the two needs an explicit
   * mapping.
   */
  boolean vaciosauto;
  double netocarga;
  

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
     * Returns 0 when peso is null or does not parse, because every exception is swallowed. A real
     * zero and a failed parse therefore look the same. For example, "12.5" and " 12.5 " both give
     * 12.5, since surrounding whitespace is accepted, but "12,5" gives 0. "NaN" parses to NaN, not
     * 0.
     */
    public float getPesoFloat()
    {
        try{return Float.parseFloat(peso);}catch(Exception ex){}
        return 0;
    }
    
    /**
     * Returns the raw text, which may be null; use getPesoFloat for arithmetic.
     */
    public String getPeso()
    {
        return peso;
    }
    
    public void setPeso(String peso)
    {
        this.peso=peso;
    }

    /**
    * @return the vaciosauto
    */
    public boolean isVaciosauto() {
        return vaciosauto;
    }

    /**
    * @param vaciosauto the vaciosauto to set
    */
    public void setVaciosauto(boolean vaciosauto) {
        this.vaciosauto = vaciosauto;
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
    * @return the dscancha
    */
    public String getDscancha() {
        return dscancha;
    }

    /**
    * @param dscancha the dscancha to set
    */
    public void setDscancha(String dscancha) {
        this.dscancha = dscancha;
    }

    /**
    * @return the idalmacen
    */
    public int getIdalmacen() {
        return idalmacen;
    }

    /**
    * @param idalmacen the idalmacen to set
    */
    public void setIdalmacen(int idalmacen) {
        this.idalmacen = idalmacen;
    }

    /**
    * @return the dsalmacen
    */
    public String getDsalmacen() {
        return dsalmacen;
    }

    /**
    * @param dsalmacen the dsalmacen to set
    */
    public void setDsalmacen(String dsalmacen) {
        this.dsalmacen = dsalmacen;
    }

    /**
    * @return the ordenimpresion
    */
    public int getOrdenimpresion() {
        return ordenimpresion;
    }

    /**
    * @param ordenimpresion the ordenimpresion to set
    */
    public void setOrdenimpresion(int ordenimpresion) {
        this.ordenimpresion = ordenimpresion;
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
    public double getCargado() {
        return cargado;
    }

    /**
    * @param cargado the cargado to set
    */
    public void setCargado(double cargado) {
        this.cargado = cargado;
    }

    /**
    * @return the descargado
    */
    public double getDescargado() {
        return descargado;
    }

    /**
    * @param descargado the descargado to set
    */
    public void setDescargado(double descargado) {
        this.descargado = descargado;
    }

    /**
    * @return the pso
    */
    public float getPso() {
        return pso;
    }

    /**
    * @param pso the pso to set
    */
    public void setPso(float pso) {
        this.pso = pso;
    }

    /**
    * @return the real_pso
    */
    public float getReal_pso() {
        return real_pso;
    }

    /**
    * @param real_pso the real_pso to set
    */
    public void setReal_pso(float real_pso) {
        this.real_pso = real_pso;
    }

    /**
    * @return the dif_pso
    */
    public float getDif_pso() {
        return dif_pso;
    }

    /**
    * @param dif_pso the dif_pso to set
    */
    public void setDif_pso(float dif_pso) {
        this.dif_pso = dif_pso;
    }

    /**
     * netocarga has no counterpart in ttDetErpEmitir.
     */
    public double getNetocarga() {
        return netocarga;
    }

    public void setNetocarga(double netocarga) {
        this.netocarga = netocarga;
    }

    @Override
    public String toString() 
    {
        // Only idArticulo is printed, so two lines for the same article log identically.
        return "ttDet{"+ "idArticulo=" + idArticulo + '}';
    }
}
