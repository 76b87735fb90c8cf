/*
 * Value object for autocomplete suggestions; its fields are set only by the constructors and read
 * through getters.
 */
package com.caldavel.chesswms.clases;

/**
 * Sugerencia del autocompletado: texto, color en hex (#RRGGBB) y articulo al que apunta.
 */
public class ItemAutoComplete {

    private String texto;
    private String colorHex;
    private String idarticulo;

    /**
     * Leaves idarticulo null, so getIdarticulo returns null for suggestions built this way.
     */
    public ItemAutoComplete(String texto, String colorHex) {
        this.texto = texto;
        this.colorHex = colorHex;
    }

    public ItemAutoComplete(String texto, String colorHex, String idarticulo) {
        this.texto = texto;
        this.colorHex = colorHex;
        this.idarticulo = idarticulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getIdarticulo() {
        return idarticulo;
    }
}
