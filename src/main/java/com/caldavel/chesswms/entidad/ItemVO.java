/*
 * Holds a main text and two secondary texts for a list item, plus an estadoIcono flag. The flag
 * always starts false, because the only constructor sets it so, and it changes only through
 * setEstadoIcono. Getters and setters do no checks, so null text is kept as given.
 */
package com.caldavel.chesswms.entidad;

public class ItemVO {

    private String textoPrincipal;
    private String textoSecundario1;
    private String textoSecundario2;

    private boolean estadoIcono;

    public ItemVO(String textoPrincipal, String textoSecundario1, String textoSecundario2) {
        this.textoPrincipal = textoPrincipal;
        this.textoSecundario1 = textoSecundario1;
        this.textoSecundario2 = textoSecundario2;
        // Set explicitly, though a boolean field already defaults to false.
        estadoIcono = false;
    }

    public String getTextoPrincipal() {
        return textoPrincipal;
    }

    public void setTextoPrincipal(String textoPrincipal) {
        this.textoPrincipal = textoPrincipal;
    }

    public String getTextoSecundario1() {
        return textoSecundario1;
    }

    public void setTextoSecundario1(String textoSecundario1) {
        this.textoSecundario1 = textoSecundario1;
    }

    public String getTextoSecundario2() {
        return textoSecundario2;
    }

    public void setTextoSecundario2(String textoSecundario2) {
        this.textoSecundario2 = textoSecundario2;
    }

    public boolean isEstadoIcono() {
        return estadoIcono;
    }

    public void setEstadoIcono(boolean estadoIcono) {
        this.estadoIcono = estadoIcono;
    }
}
