/*
 * Maps one menu entry to the menuitem table through ORMLite: menu id, favourite flag, icon
 * resource id, text and an enabled flag. The activity class to open is held only in memory, while
 * a stored tieneClase flag sits beside it.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Item de menu con icono y texto; puede guardar la clase de la actividad a llamar.
 */
@DatabaseTable(tableName = "menuitem")
public class MenuItem {

    /**
     * ORMLite generates the id on insert unless a nonzero id is already set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;
    @DatabaseField
    int idmenu;
    @DatabaseField
    boolean favorito;

    private Class<?> mActivityClass;

    @DatabaseField
    boolean tieneClase;

    /**
     * Holds an Android resource id as a plain int.
     */
    @DatabaseField
    int iconRes;

    @DatabaseField
    String textoitem;

    @DatabaseField
    boolean habilidado;

    public Class<?> getActivityClass() {
        return mActivityClass;
    }

    public void setActivityClass(Class<?> mActivityClass) {
        this.mActivityClass = mActivityClass;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdmenu() {
        return idmenu;
    }

    public void setIdmenu(int idmenu) {
        this.idmenu = idmenu;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public boolean isTieneClase() {
        return tieneClase;
    }

    public void setTieneClase(boolean tieneClase) {
        this.tieneClase = tieneClase;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTextoitem() {
        return textoitem;
    }

    public void setTextoitem(String textoitem) {
        this.textoitem = textoitem;
    }

    public boolean isHabilidado() {
        return habilidado;
    }

    public void setHabilidado(boolean habilidado) {
        this.habilidado = habilidado;
    }

    /**
     * Leaves out habilidado and the activity class.
     */
    @Override
    public String toString() {
        return "MenuItem{" +
                "id=" + id +
                ", idmenu=" + idmenu +
                ", favorito=" + favorito +
                ", tieneClase=" + tieneClase +
                ", iconRes=" + iconRes +
                ", textoitem='" + textoitem + '\'' +
                '}';
    }
}
