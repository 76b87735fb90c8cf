/*
 * Maps one row of the articulo_movimiento table through ORMLite: an article with three sets of
 * pallet, bulto and unit quantities (plain, real_ and dif_), a float weight, pack factors, the ids
 * idCab, idlin and idlot, serial and asset numbers, a statistical code and a warning text.
 * isExpand, estaSeleccionado and isHayDiferencia have no @DatabaseField and exist only in memory.
 * Objects come from the no-arg constructor, the full constructor or clone(); apart from clone
 * every method is a plain accessor, and nothing here derives dif_* from the other quantities.
 */
package com.caldavel.chesswms.entidad;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite binds this class to the table named here, so it must match the real table.
 */
@DatabaseTable(tableName = "articulo_movimiento")
public class ArticuloMovimiento implements Cloneable{

	/**
	 * Database-generated on create; a clone leaves it at 0, so creating the copy gets a fresh id,
	 * while a nonzero value set by hand is inserted as given.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	int id;
	
	@DatabaseField
	int art;
	
	@DatabaseField
	String des;
	
	@DatabaseField
	String vto;
	
	@DatabaseField
	int plt;
	
	@DatabaseField
	int blt;
	
	@DatabaseField
	int uni;
	
	/**
	 * Weight here is a float, whereas Ajuste keeps weights as text; any conversion between the two
	 * is up to callers.
	 */
	@DatabaseField
	float peso;
	
	@DatabaseField
	int real_plt;
	
	@DatabaseField
	int real_blt;
	
	@DatabaseField
	int real_uni;
	
	@DatabaseField
	int dif_plt;
	
	@DatabaseField
	int dif_blt;
	
	@DatabaseField
	int dif_uni;
	
	/**
	 * Unlike Ajuste's padre flag, this parent flag is a persisted column.
	 */
	@DatabaseField
	boolean isPadre;
	
	@DatabaseField
	boolean pesable;

	/**
	 * The pack factors are private, unlike the package-private fields around them, so other
	 * classes in this package reach them only through accessors; neither the full constructor nor
	 * clone() sets them.
	 */
	@DatabaseField
	private int unidxblt;
	@DatabaseField
	private int bltoxpal;

	@DatabaseField
	boolean contado;

	boolean isExpand;

    /**
     * vaciosauto and the three ids below are set by the full constructor and carried over by
     * clone().
     */
    @DatabaseField
	boolean vaciosauto;
    @DatabaseField
	int idCab;
    @DatabaseField
	int idlin;
    @DatabaseField
	int idlot;

	@DatabaseField
	String numero_serie;

	@DatabaseField
	String numero_activo;

	@DatabaseField
	boolean isCargaManual;

	@DatabaseField
	boolean isModificado;

	/**
	 * estaSeleccionado and isHayDiferencia are likewise not persisted and start false on every
	 * loaded, constructed or cloned object.
	 */
	boolean estaSeleccionado;

	boolean isHayDiferencia;

	@DatabaseField
	int codestadistico;
	@DatabaseField
	String dsestadistico;
	@DatabaseField
	String wrn;
	@DatabaseField
	boolean inactivo;

	public boolean isHayDiferencia() {
		return isHayDiferencia;
	}

	/**
	 * The setter drops the is prefix while the field keeps it; with isHayDiferencia() the pair
	 * forms a bean property named hayDiferencia.
	 */
	public void setHayDiferencia(boolean hayDiferencia) {
		isHayDiferencia = hayDiferencia;
	}

	public boolean isEstaSeleccionado() {
		return estaSeleccionado;
	}

	public void setEstaSeleccionado(boolean estaSeleccionado) {
		this.estaSeleccionado = estaSeleccionado;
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

	public boolean isCargaManual() {
		return isCargaManual;
	}

	public void setCargaManual(boolean cargaManual) {
		isCargaManual = cargaManual;
	}

	public boolean isModificado() {
		return isModificado;
	}

	public void setModificado(boolean modificado) {
		isModificado = modificado;
	}

	/**
	 * ORMLite needs this no-argument constructor to instantiate the rows it reads; clone() also
	 * starts from it.
	 */
	public ArticuloMovimiento() {
	}

	public int getIdlin() {
		return idlin;
	}

	public void setIdlin(int idlin) {
		this.idlin = idlin;
	}

	public int getIdlot() {
		return idlot;
	}

	public void setIdlot(int idlot) {
		this.idlot = idlot;
	}

	public boolean isContado() {
		return contado;
	}

	public void setContado(boolean contado) {
		this.contado = contado;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getArt() {
		return art;
	}

	public void setArt(int art) {
		this.art = art;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getVto() {
		return vto;
	}

	public void setVto(String vto) {
		this.vto = vto;
	}

	public int getPlt() {
		return plt;
	}

	public void setPlt(int plt) {
		this.plt = plt;
	}

	public int getBlt() {
		return blt;
	}

	public void setBlt(int blt) {
		this.blt = blt;
	}

	public int getUni() {
		return uni;
	}

	public void setUni(int uni) {
		this.uni = uni;
	}

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public int getReal_plt() {
		return real_plt;
	}

	public void setReal_plt(int real_plt) {
		this.real_plt = real_plt;
	}

	public int getReal_blt() {
		return real_blt;
	}

	public void setReal_blt(int real_blt) {
		this.real_blt = real_blt;
	}

	public int getReal_uni() {
		return real_uni;
	}

	public void setReal_uni(int real_uni) {
		this.real_uni = real_uni;
	}

	public int getDif_plt() {
		return dif_plt;
	}

	public void setDif_plt(int dif_plt) {
		this.dif_plt = dif_plt;
	}

	public int getDif_blt() {
		return dif_blt;
	}

	public void setDif_blt(int dif_blt) {
		this.dif_blt = dif_blt;
	}

	public int getDif_uni() {
		return dif_uni;
	}

	public void setDif_uni(int dif_uni) {
		this.dif_uni = dif_uni;
	}

	public boolean isPadre() {
		return isPadre;
	}

	public void setPadre(boolean isPadre) {
		this.isPadre = isPadre;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}


	public boolean isPesable() {
		return pesable;
	}

	public void setPesable(boolean pesable) {
		this.pesable = pesable;
	}


	public int getUnidxblt() {
		return unidxblt;
	}

	public void setUnidxblt(int unidxblt) {
		this.unidxblt = unidxblt;
	}

	public int getBltoxpal() {
		return bltoxpal;
	}

	public void setBltoxpal(int bltoxpal) {
		this.bltoxpal = bltoxpal;
	}

    public boolean isVaciosauto() {
        return vaciosauto;
    }

    public void setVaciosauto(boolean vaciosauto) {
        this.vaciosauto = vaciosauto;
    }

    public int getIdCab() {
        return idCab;
    }

    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }
	
	/**
	 * Sets every quantity and descriptive field in one call; id, contado, isPadre, isCargaManual,
	 * isModificado, unidxblt, bltoxpal and the in-memory flags keep their defaults of 0 or false.
	 * The idLin and idLot parameters go to the fields idlin and idlot.
	 */
	public ArticuloMovimiento(int art, String des, String vto, int plt,
			int blt, int uni, float peso, int real_plt, int real_blt,
			int real_uni, int dif_plt, int dif_blt, int dif_uni,
			boolean pesable, boolean vaciosauto, int idCab, int idLin,int idLot, String numero_serie, String numero_activo, int codestadistico, String dsestadistico, String wrn, boolean inactivo) {
		super();
		this.art = art;
		this.des = des;
		this.vto = vto;
		this.plt = plt;
		this.blt = blt;
		this.uni = uni;
		this.peso = peso;
		this.real_plt = real_plt;
		this.real_blt = real_blt;
		this.real_uni = real_uni;
		this.dif_plt = dif_plt;
		this.dif_blt = dif_blt;
		this.dif_uni = dif_uni;
		this.pesable = pesable;
		this.vaciosauto = vaciosauto;
		this.idCab = idCab;
		this.idlin = idLin;
		this.idlot = idLot;
		this.numero_serie = numero_serie;
		this.numero_activo = numero_activo;
		this.codestadistico = codestadistico;
		this.dsestadistico = dsestadistico;
		this.wrn = wrn;
		this.inactivo = inactivo;
	}



	 /**
	  * Builds a fresh object and copies fields one by one, returning the narrower
	  * ArticuloMovimiento type. Only the fields assigned below are copied: id stays 0, and
	  * numero_serie, numero_activo, isPadre, contado, the pack factors, the manual and modified
	  * flags and the in-memory flags keep their defaults. String fields are shared by reference.
	  */
	 @Override
	    public ArticuloMovimiento clone(){

	        ArticuloMovimiento obj=new ArticuloMovimiento();

	        obj.art = this.art;
	        obj.des = this.des;
	        obj.vto = this.vto;
	        obj.plt = this.plt;
	        obj.blt = this.blt;
	        obj.uni = this.uni;
	        obj.peso = this.peso;
	        obj.real_plt = this.real_plt;
	        obj.real_blt = this.real_blt;
	        obj.real_uni = this.real_uni;
	        obj.dif_plt = this.dif_plt;
	        obj.dif_blt = this.dif_blt;
	        obj.dif_uni = this.dif_uni;
	        obj.pesable = this.pesable;
	        obj.vaciosauto = this.vaciosauto;
	        obj.idCab = this.idCab;
	        obj.idlin = this.idlin;
	        obj.idlot = this.idlot;
			obj.codestadistico = this.codestadistico;
			obj.dsestadistico = this.dsestadistico;
			obj.wrn = this.wrn;
			obj.inactivo = this.inactivo;

	        return obj;
	    }

	public int getCodestadistico() {
		return codestadistico;
	}

	public void setCodestadistico(int codestadistico) {
		this.codestadistico = codestadistico;
	}

	public String getDsestadistico() {
		return dsestadistico;
	}

	public void setDsestadistico(String dsestadistico) {
		this.dsestadistico = dsestadistico;
	}

	public String getWrn() {
		return wrn;
	}

	public void setWrn(String wrn) {
		this.wrn = wrn;
	}

	public boolean isInactivo() {
		return inactivo;
	}

	public void setInactivo(boolean inactivo) {
		this.inactivo = inactivo;
	}
}
