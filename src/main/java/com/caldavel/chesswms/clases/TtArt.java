/*
 * Maps one article row of a stock sheet to the ORMLite table stock_ttart, and also carries
 * in-memory state used around that row. ORMLite reads and writes only the fields marked with
 * DatabaseField. The others, such as the expand and hijo flags, the display titles and the recarga
 * strings, live only on the object and come back as false, zero or null after a query. The
 * accessors are plain except for three cases: getBltxpallet turns a stored 0 into 1, and two alias
 * pairs each share one field. clone copies only the packaging, quantity and naming fields into a
 * new instance.
 */
package com.caldavel.chesswms.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite takes each column name from the field name unless the annotation says otherwise, so
 * renaming a persisted field changes the column it reads and writes.
 */
@DatabaseTable(tableName = "stock_ttart")
public class TtArt implements Serializable {

    /**
     * With generatedId, ORMLite fills this from the database on create when it is 0.
     * allowGeneratedIdInsert lets a non-zero id set beforehand be inserted as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id; // id para insertar y poder referenciar
    @DatabaseField
    int serie; // Serie del Stock de la planilla
    @DatabaseField
    int numero; // Numero de stock de la planilla
    @DatabaseField
    int idalmacen;
    @DatabaseField
    int idcancha;
    @DatabaseField
    int orden;
    @DatabaseField
    int idarticulo;
    @DatabaseField
    String dsArticulo;
    @DatabaseField
    String fecvtolote;
    /**
     * Stored exactly as set, including 0. Only the bltxpallet getter below replaces 0; clone and
     * toString read the raw field.
     */
    @DatabaseField
    int unidxblto;
    @DatabaseField
    int bltxpallet;
    /**
     * The crg trio is persisted separately from the pallets, bultos and unidades fields further
     * down. Nothing in this class converts between the levels or keeps either trio consistent with
     * unidxblto or bltxpallet.
     */
    @DatabaseField
    int crgpallets;
    @DatabaseField
    int crgbultos;
    @DatabaseField
    int crgunidades;
    @DatabaseField
    boolean contado;

    /**
     * Public and without DatabaseField, so it is never stored and is not set by the full
     * constructor. In this class only toString reads it, and it starts false on every new or
     * queried instance.
     */
    public boolean soloxblt;

    /**
     * Not persisted, unlike difpallets, difbultos and difunidades. It starts at 0 and only the
     * full constructor or setDiferencia change it, so a row read back from the table has 0 here.
     */
    int diferencia = 0;

    /**
     * These three quantities are among the fields clone carries over to the copy, along with
     * unidxblto and bltxpallet.
     */
    @DatabaseField
    int pallets;
    @DatabaseField
    int bultos;
    @DatabaseField
    int unidades;
    /**
     * Weight is a float. pesodesde and pesohasta below hold a range of the same type, but nothing
     * here checks that peso falls inside it.
     */
    @DatabaseField
    float peso;
    @DatabaseField
    int idLinea;
    @DatabaseField
    String idTipolin;
    @DatabaseField
    boolean anulado;
    @DatabaseField
    boolean pesable;
    @DatabaseField
    String fecstock;
    @DatabaseField
    int seqstock;
    @DatabaseField
    int difpallets;
    @DatabaseField
    int difbultos;
    @DatabaseField
    int difunidades;
    /**
     * Unlike the numeric dif columns, this difference is kept as text, so any arithmetic on it
     * needs the caller to parse it first.
     */
    @DatabaseField
    String pesoDiferencia;
    @DatabaseField
    float pesodesde;
    @DatabaseField
    float pesohasta;

    /**
     * isExpand, hijo and diffrescura carry no DatabaseField, so ORMLite neither saves nor loads
     * them. hijo lives only in memory, while the padre flag below is stored.
     */
    boolean isExpand;
    boolean hijo;
    String diffrescura;
    @DatabaseField
    boolean padre;
    @DatabaseField
    int dme_idalmacen;
    /**
     * The BuenEstado, MalEstado and RetornablesAutomaticos trios are stored independently of each
     * other. Nothing in this class sums them or checks them against pallets, bultos and unidades.
     */
    @DatabaseField
    int palletsBuenEstado;
    @DatabaseField
    int bultosBuenEstado;
    @DatabaseField
    int unidadesBuenEstado;
    @DatabaseField
    int palletsMalEstado;
    @DatabaseField
    int bultosMalEstado;
    @DatabaseField
    int unidadesMalEstado;
    @DatabaseField
    int palletsRetornablesAutomaticos;
    @DatabaseField
    int bultosRetornablesAutomaticos;
    @DatabaseField
    int unidadesRetornablesAutomaticos;
    /**
     * Two persisted strings that clone copies by reference. String is immutable, so the copy and
     * the source cannot affect each other through them.
     */
    @DatabaseField
    String bltorigen;
    @DatabaseField
    String bltyarela;
    /**
     * From here to recargaadvertencia nothing is persisted. The full constructor and the setters
     * are the only way to fill these, and a queried row has null strings, false and 0.
     */
    String dstitcancha;
    String dstitalmacen;
    boolean tienePesoSinCargar;
    String recargabltstkdepo;
    String recargabltstk;
    String recargabltpln;
    String recargabltrec;
    int recargaadvertencia;

    // Para validar articulos agregados manualmente
    boolean agregadoManualmente;
    /**
     * Like agregadoManualmente, this flag is neither persisted nor a constructor parameter. Both
     * start false on every instance and change only through their setters.
     */
    boolean mostrarAvisoAgregadoManualmente;

    /**
     * Public and with accessors, so writes can bypass the setter. It is not persisted, not set by
     * any constructor and not copied by clone, yet toString prints it.
     */
    public int unidadesSaldoParaCompletarCajon;

    /**
     * Public and unannotated, with no accessor and no other use in this class. It starts at 0 on
     * every instance.
     */
    public int resLLeno = 0;

    public int getUnidadesSaldoParaCompletarCajon() {
        return unidadesSaldoParaCompletarCajon;
    }

    public void setUnidadesSaldoParaCompletarCajon(int unidadesSaldoParaCompletarCajon) {
        this.unidadesSaldoParaCompletarCajon = unidadesSaldoParaCompletarCajon;
    }

    /**
     * ORMLite builds each queried row through this no-argument constructor and then sets the
     * annotated fields. clone also starts from it, so every field clone does not copy keeps its
     * default.
     */
    public TtArt() {
    }

    /**
     * Assigns every field except soloxblt, agregadoManualmente, mostrarAvisoAgregadoManualmente,
     * unidadesSaldoParaCompletarCajon and resLLeno, which keep their defaults. The parameter order
     * differs from the field order; for example, diferencia comes after pesohasta. Many adjacent
     * parameters are int, so swapped arguments still compile.
     */
    public TtArt(int id, int serie, int numero, int idalmacen, int idcancha, int orden, int idarticulo,
                 String dsArticulo, String fecvtolote, int unidxblto, int bltxpallet, int crgpallets,
                 int crgbultos, int crgunidades, boolean contado, int pallets, int bultos, int unidades, float peso,
                 int idLinea, String idTipolin, boolean anulado, boolean pesable, String fecstock, int seqstock, int difpallets,
                 int difbultos, int difunidades, String pesoDiferencia, float pesodesde, float pesohasta,
                 int diferencia, boolean isExpand, boolean hijo, String diffrescura, boolean padre,
                 int dme_idalmacen,
                 int palletsBuenEstado, int bultosBuenEstado, int unidadesBuenEstado,
                 int palletsMalEstado, int bultosMalEstado, int unidadesMalEstado,
                 int palletsRetornablesAutomaticos, int bultosRetornablesAutomaticos, int unidadesRetornablesAutomaticos,
                 String bltorigen, String bltyarela, String dstitcancha, String dstitalmacen,
                 boolean tienePesoSinCargar, String recargabltstkdepo, String recargabltstk, String recargabltpln,
                 String recargabltrec, int recargaadvertencia) {
        this.id = id;
        this.serie = serie;
        this.numero = numero;
        this.idalmacen = idalmacen;
        this.idcancha = idcancha;
        this.orden = orden;
        this.idarticulo = idarticulo;
        this.dsArticulo = dsArticulo;
        this.fecvtolote = fecvtolote;
        this.unidxblto = unidxblto;
        this.bltxpallet = bltxpallet;
        this.crgpallets = crgpallets;
        this.crgbultos = crgbultos;
        this.crgunidades = crgunidades;
        this.contado = contado;
        this.pallets = pallets;
        this.bultos = bultos;
        this.unidades = unidades;
        this.peso = peso;
        this.idLinea = idLinea;
        this.idTipolin = idTipolin;
        this.anulado = anulado;
        this.pesable = pesable;
        this.fecstock = fecstock;
        this.seqstock = seqstock;
        this.difpallets = difpallets;
        this.difbultos = difbultos;
        this.difunidades = difunidades;
        this.pesoDiferencia = pesoDiferencia;
        this.pesodesde = pesodesde;
        this.pesohasta = pesohasta;
        this.diferencia = diferencia;
        this.isExpand = isExpand;
        this.hijo = hijo;
        this.diffrescura = diffrescura;
        this.padre = padre;
        this.dme_idalmacen = dme_idalmacen;
        this.palletsBuenEstado = palletsBuenEstado;
        this.bultosBuenEstado = bultosBuenEstado;
        this.unidadesBuenEstado = unidadesBuenEstado;
        this.palletsMalEstado = palletsMalEstado;
        this.bultosMalEstado = bultosMalEstado;
        this.unidadesMalEstado = unidadesMalEstado;
        this.palletsRetornablesAutomaticos = palletsRetornablesAutomaticos;
        this.bultosRetornablesAutomaticos = bultosRetornablesAutomaticos;
        this.unidadesRetornablesAutomaticos = unidadesRetornablesAutomaticos;
        this.bltorigen = bltorigen;
        this.bltyarela = bltyarela;
        this.dstitcancha = dstitcancha;
        this.dstitalmacen = dstitalmacen;
        this.tienePesoSinCargar = tienePesoSinCargar;
        this.recargabltstkdepo = recargabltstkdepo;
        this.recargabltstk = recargabltstk;
        this.recargabltpln = recargabltpln;
        this.recargabltrec = recargabltrec;
        this.recargaadvertencia = recargaadvertencia;
    }

    public float getPesodesde() {
        return pesodesde;
    }

    public void setPesodesde(float pesodesde) {
        this.pesodesde = pesodesde;
    }

    public float getPesohasta() {
        return pesohasta;
    }

    public void setPesohasta(float pesohasta) {
        this.pesohasta = pesohasta;
    }

    public String getDiffrescura() {
        return diffrescura;
    }

    public void setDiffrescura(String diffrescura) {
        this.diffrescura = diffrescura;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    /**
     * Alias of getDiffrescura: both read diffrescura, and setDiffvencimiento writes the same field
     * as setDiffrescura, so the last call of either wins.
     */
    public String getDiffvencimiento() {
        return diffrescura;
    }

    public void setDiffvencimiento(String diffvencimiento) {
        this.diffrescura = diffvencimiento;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdalmacen() {
        return idalmacen;
    }

    public void setIdalmacen(int idalmacen) {
        this.idalmacen = idalmacen;
    }

    public int getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(int idcancha) {
        this.idcancha = idcancha;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public String getFecvtolote() {
        return fecvtolote;
    }

    public void setFecvtolote(String fecvtolote) {
        this.fecvtolote = fecvtolote;
    }

    public int getUnidxblto() {
        return unidxblto;
    }

    public void setUnidxblto(int unidxblto) {
        this.unidxblto = unidxblto;
    }

    /**
     * Substitutes 1 for a stored 0, so a caller dividing by the result cannot divide by zero: a
     * field of 0 gives 1, and a field of 12 gives 12. Negative values pass through unchanged. The
     * field itself keeps 0, and that is what ORMLite saves, since by default it reads fields
     * directly rather than through getters.
     */
    public int getBltxpallet() {
        return bltxpallet == 0 ? 1 : bltxpallet;
    }

    public void setBltxpallet(int bltxpallet) {
        this.bltxpallet = bltxpallet;
    }

    public int getCrgpallets() {
        return crgpallets;
    }

    public void setCrgpallets(int crgpallets) {
        this.crgpallets = crgpallets;
    }

    public int getCrgbultos() {
        return crgbultos;
    }

    public void setCrgbultos(int crgbultos) {
        this.crgbultos = crgbultos;
    }

    public int getCrgunidades() {
        return crgunidades;
    }

    public void setCrgunidades(int crgunidades) {
        this.crgunidades = crgunidades;
    }

    public boolean isContado() {
        return contado;
    }

    public void setContado(boolean contado) {
        this.contado = contado;
    }

    public int getPallets() {
        return pallets;
    }

    public void setPallets(int pallets) {
        this.pallets = pallets;
    }

    public int getBultos() {
        return bultos;
    }

    public void setBultos(int bultos) {
        this.bultos = bultos;
    }

    public int getUnidades() {
        return unidades;
    }

    public void setUnidades(int unidades) {
        this.unidades = unidades;
    }

    public int getIdLinea() {
        return idLinea;
    }

    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    public String getIdTipolin() {
        return idTipolin;
    }

    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    public String getFecstock() {
        return fecstock;
    }

    public void setFecstock(String fecstock) {
        this.fecstock = fecstock;
    }

    /**
     * Alias of getFecvtolote; setFecVto and setFecvtolote both write fecvtolote.
     */
    public String getFecVto() {
        return fecvtolote;
    }

    public void setFecVto(String fecVto) {
        this.fecvtolote = fecVto;
    }

    public int getSeqstock() {
        return seqstock;
    }

    public void setSeqstock(int seqstock) {
        this.seqstock = seqstock;
    }

    public String getRecargabltstkdepo() {
        return recargabltstkdepo;
    }

    public void setRecargabltstkdepo(String recargabltstkdepo) {
        this.recargabltstkdepo = recargabltstkdepo;
    }

    public String getRecargabltstk() {
        return recargabltstk;
    }

    public void setRecargabltstk(String recargabltstk) {
        this.recargabltstk = recargabltstk;
    }

    public String getRecargabltpln() {
        return recargabltpln;
    }

    public void setRecargabltpln(String recargabltpln) {
        this.recargabltpln = recargabltpln;
    }

    public String getRecargabltrec() {
        return recargabltrec;
    }

    public void setRecargabltrec(String recargabltrec) {
        this.recargabltrec = recargabltrec;
    }

    /**
     * Builds a new instance through the no-argument constructor instead of Object.clone, so
     * Cloneable is not needed and no CloneNotSupportedException can arise. Only idarticulo,
     * bltorigen, bltyarela, bltxpallet, unidxblto, unidades, pallets, bultos, dsArticulo and both
     * display titles are copied. id stays 0, so creating the copy through ORMLite gets a fresh
     * generated id. serie, numero, almacen, cancha, the crg and dif quantities, weights and flags
     * are left at their defaults.
     */
    @Override
    public TtArt clone() {
        TtArt ttArt = new TtArt();
        ttArt.setIdarticulo(this.idarticulo);
        ttArt.setBltorigen(this.bltorigen);
        ttArt.setBltyarela(this.bltyarela);
        // Copies the raw field, so a stored 0 stays 0 in the copy rather than becoming the 1 the
        // getter would return.
        ttArt.setBltxpallet(this.bltxpallet);
        ttArt.setUnidxblto(this.unidxblto);
        ttArt.setUnidades(this.unidades);
        ttArt.setPallets(this.pallets);
        ttArt.setBultos(this.bultos);
        ttArt.setDsArticulo(this.dsArticulo);
        ttArt.setDstitcancha(this.dstitcancha);
        ttArt.setDstitalmacen(this.dstitalmacen);
        return ttArt;
    }


    public int getDifpallets() {
        return difpallets;
    }

    public void setDifpallets(int difpallets) {
        this.difpallets = difpallets;
    }

    public int getDifbultos() {
        return difbultos;
    }

    public void setDifbultos(int difbultos) {
        this.difbultos = difbultos;
    }

    public int getDifunidades() {
        return difunidades;
    }

    public void setDifunidades(int difunidades) {
        this.difunidades = difunidades;
    }

    public String getPesoDiferencia() {
        return pesoDiferencia;
    }

    public void setPesoDiferencia(String pesoDiferencia) {
        this.pesoDiferencia = pesoDiferencia;
    }

    /**
     * Returns the in-memory value only; after a reload from the table this is 0 whatever was set
     * before saving.
     */
    public int getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(int diferencia) {
        this.diferencia = diferencia;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isHijo() {
        return hijo;
    }

    public void setHijo(boolean hijo) {
        this.hijo = hijo;
    }

    public boolean isPadre() {
        return padre;
    }

    public void setPadre(boolean padre) {
        this.padre = padre;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getDsArticulo() {
        return dsArticulo;
    }

    public void setDsArticulo(String dsArticulo) {
        this.dsArticulo = dsArticulo;
    }

    public int getDme_idalmacen() {
        return dme_idalmacen;
    }

    public void setDme_idalmacen(int dme_idalmacen) {
        this.dme_idalmacen = dme_idalmacen;
    }

    public String getBltorigen() {
        return bltorigen;
    }

    public void setBltorigen(String bltorigen) {
        this.bltorigen = bltorigen;
    }

    public String getBltyarela() {
        return bltyarela;
    }

    public void setBltyarela(String bltyarela) {
        this.bltyarela = bltyarela;
    }

    public int getPalletsBuenEstado() {
        return palletsBuenEstado;
    }

    public void setPalletsBuenEstado(int palletsBuenEstado) {
        this.palletsBuenEstado = palletsBuenEstado;
    }

    public int getBultosBuenEstado() {
        return bultosBuenEstado;
    }

    public void setBultosBuenEstado(int bultosBuenEstado) {
        this.bultosBuenEstado = bultosBuenEstado;
    }

    public int getUnidadesBuenEstado() {
        return unidadesBuenEstado;
    }

    public void setUnidadesBuenEstado(int unidadesBuenEstado) {
        this.unidadesBuenEstado = unidadesBuenEstado;
    }

    public int getPalletsMalEstado() {
        return palletsMalEstado;
    }

    public void setPalletsMalEstado(int palletsMalEstado) {
        this.palletsMalEstado = palletsMalEstado;
    }

    public int getBultosMalEstado() {
        return bultosMalEstado;
    }

    public void setBultosMalEstado(int bultosMalEstado) {
        this.bultosMalEstado = bultosMalEstado;
    }

    public int getUnidadesMalEstado() {
        return unidadesMalEstado;
    }

    public void setUnidadesMalEstado(int unidadesMalEstado) {
        this.unidadesMalEstado = unidadesMalEstado;
    }

    public String getDstitcancha() {
        return dstitcancha;
    }

    public void setDstitcancha(String dstitcancha) {
        this.dstitcancha = dstitcancha;
    }

    public String getDstitalmacen() {
        return dstitalmacen;
    }

    public void setDstitalmacen(String dstitalmacen) {
        this.dstitalmacen = dstitalmacen;
    }

    public int getPalletsRetornablesAutomaticos() {
        return palletsRetornablesAutomaticos;
    }

    public void setPalletsRetornablesAutomaticos(int palletsRetornablesAutomaticos) {
        this.palletsRetornablesAutomaticos = palletsRetornablesAutomaticos;
    }

    public int getBultosRetornablesAutomaticos() {
        return bultosRetornablesAutomaticos;
    }

    public void setBultosRetornablesAutomaticos(int bultosRetornablesAutomaticos) {
        this.bultosRetornablesAutomaticos = bultosRetornablesAutomaticos;
    }

    public int getUnidadesRetornablesAutomaticos() {
        return unidadesRetornablesAutomaticos;
    }

    public void setUnidadesRetornablesAutomaticos(int unidadesRetornablesAutomaticos) {
        this.unidadesRetornablesAutomaticos = unidadesRetornablesAutomaticos;
    }

    public boolean isTienePesoSinCargar() {
        return tienePesoSinCargar;
    }

    public void setTienePesoSinCargar(boolean tienePesoSinCargar) {
        this.tienePesoSinCargar = tienePesoSinCargar;
    }

    public int getRecargaadvertencia() {
        return recargaadvertencia;
    }

    public void setRecargaadvertencia(int recargaadvertencia) {
        this.recargaadvertencia = recargaadvertencia;
    }

    public boolean isAgregadoManualmente() {
        return agregadoManualmente;
    }

    public void setAgregadoManualmente(boolean agregadoManualmente) {
        this.agregadoManualmente = agregadoManualmente;
    }

    public boolean isMostrarAvisoAgregadoManualmente() {
        return mostrarAvisoAgregadoManualmente;
    }

    public void setMostrarAvisoAgregadoManualmente(boolean mostrarAvisoAgregadoManualmente) {
        this.mostrarAvisoAgregadoManualmente = mostrarAvisoAgregadoManualmente;
    }

    /**
     * Lists only identity, packaging and quantity fields, plus the unpersisted soloxblt and
     * unidadesSaldoParaCompletarCajon. It prints bltxpallet raw, so a stored 0 shows as 0 even
     * though getBltxpallet reports 1, and a null dsArticulo prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "TtArt{" +
                "id=" + id +
                ", soloxblt=" + soloxblt +
                ", idarticulo=" + idarticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", unidxblto=" + unidxblto +
                ", bltxpallet=" + bltxpallet +
                ", pallets=" + pallets +
                ", bultos=" + bultos +
                ", unidades=" + unidades +
                ", unidadesSaldoParaCompletarCajon=" + unidadesSaldoParaCompletarCajon +
                '}';
    }
}
