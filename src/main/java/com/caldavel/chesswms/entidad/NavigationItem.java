/*
 * Holds one navigation menu entry: an icon resource, label text, target Activity class, optional
 * Bundle extras and a set of display and state flags. Callers build it through one of two
 * constructors, then read or toggle flags through the accessors. The longer constructor hands off
 * to the shorter one and then attaches extras. Identity is the index alone: equals and hashCode
 * look only at mIndex, so in sets, maps or list lookups items match by index number, not by text
 * or target.
 */
package com.caldavel.chesswms.entidad;

import android.graphics.Bitmap;
import android.os.Bundle;

public class NavigationItem{

    private int mIconRes;
    private Class<?> mActivityClass;
    private int mIndex;
    private Bitmap mCustomIcon;
    private Bundle mExtras;
    private boolean mSelected;
    private String textoItem;
    private boolean isSubMenu;
    private boolean isActivo;
    private boolean isHabilitado;
    private boolean isNeedERP1_1;
    private boolean isfavorito;
    private boolean isFondoResaltado;
    private boolean isShortCutFavorito;

    /**
     * The boolean arguments land as follows: ishabilitado sets isFondoResaltado, iskef sets
     * isfavorito and isfavorito sets isShortCutFavorito. isHabilitado, mSelected, mCustomIcon and
     * mExtras keep their defaults of false or null.
     */
    public NavigationItem(int index,int IconRes, String textoitem , Class<?> ActivityClass, boolean isActivo, boolean isSubMenu, boolean ishabilitado, boolean needERP1_1, boolean iskef, boolean isfavorito ) {
        setIconRes(IconRes);
        // Going through the setter means a null label is stored as an empty string.
        setTextoItem(textoitem);
        setActivityClass(ActivityClass);
        mIndex = index;
        this.isActivo = isActivo;
        this.isSubMenu = isSubMenu;
        this.isFondoResaltado = ishabilitado;
        this.isNeedERP1_1 = needERP1_1;
        this.isfavorito = iskef;
        this.isShortCutFavorito = isfavorito;

    }
    /**
     * Runs the other constructor first and then attaches the extras Bundle. Items built with the
     * shorter constructor return null from getExtras until setExtras is called.
     */
    public NavigationItem(int index,int IconRes, String textoitem, Class<?> ActivityClass, Bundle extras, boolean isActivo, boolean isSubMenu, boolean ishabilitado, boolean needERP1_1, boolean iskef, boolean isfavorito ) {
        this(index, IconRes, textoitem, ActivityClass,isActivo, isSubMenu, ishabilitado, needERP1_1, iskef, isfavorito );
        mExtras = extras;
    }

    public boolean isActivo() {
        return isActivo;
    }

    public void setActivo(boolean activo) {
        isActivo = activo;
    }

    public boolean isHabilitado() {
        return isHabilitado;
    }

    public void setHabilitado(boolean habilitado) {
        isHabilitado = habilitado;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int mIconRes) {
        this.mIconRes = mIconRes;
    }

    public Class<?> getActivityClass() {
        return mActivityClass;
    }

    public void setActivityClass(Class<?> value) {
        mActivityClass = value;
    }

    public int getIndex() {
        return mIndex;
    }

    public Bitmap getCustomIcon() {
        return mCustomIcon;
    }

    public void setCustomIcon(Bitmap mCustomIcon) {
        this.mCustomIcon = mCustomIcon;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public String getTextoItem() {
        return textoItem;
    }

    /**
     * Every write to textoItem passes this null check, including the constructor's, so
     * getTextoItem never returns null.
     */
    public void setTextoItem(String textoItem) {
        this.textoItem = textoItem != null ? textoItem : "";
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSubMenu() {
        return isSubMenu;
    }

    public void setSubMenu(boolean subMenu) {
        isSubMenu = subMenu;
    }

    public boolean isFondoResaltado() {
        return isFondoResaltado;
    }

    public void setFondoResaltado(boolean fondoResaltado) {
        isFondoResaltado = fondoResaltado;
    }

    public boolean isNeedERP1_1() {
        return isNeedERP1_1;
    }

    public void setNeedERP1_1(boolean needERP1_1) {
        isNeedERP1_1 = needERP1_1;
    }

    public boolean isShortCutFavorito() {
        return isShortCutFavorito;
    }

    public void setShortCutFavorito(boolean shortCutFavorito) {
        isShortCutFavorito = shortCutFavorito;
    }

    public boolean isIsfavorito() {
        return isfavorito;
    }

    public void setIsfavorito(boolean isfavorito) {
        this.isfavorito = isfavorito;
    }


    /**
     * Uses only mIndex, to match equals. For example, index 4 gives 31 * 1 + 4 = 35.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class comparison, so a subclass instance never equals a plain
        // NavigationItem, even with the same index.
        if (getClass() != obj.getClass())
            return false;
        NavigationItem other = (NavigationItem) obj;
        if (mIndex != other.mIndex)
            return false;
        return true;
    }
}
