/*
 * Supplies DiffUtil with the old and new Stock lists: sizes, item identity, then content equality,
 * so the adapter rebinds only rows that changed.
 */
package com.caldavel.chesswms.clases;

import androidx.recyclerview.widget.DiffUtil;

import com.caldavel.chesswms.dao.Stock;

import java.util.ArrayList;

/**
 * Compara la lista de stock mostrada con la nueva para que el adapter solo refresque lo que cambio.
 */
public class CallbackArticuloStock extends DiffUtil.Callback {

    private ArrayList<Stock> listaVieja;
    private ArrayList<Stock> listaNueva;

    public CallbackArticuloStock(ArrayList<Stock> listaVieja, ArrayList<Stock> listaNueva) {
        this.listaVieja = listaVieja;
        this.listaNueva = listaNueva;
    }

    @Override
    public int getOldListSize() {
        return listaVieja.size();
    }

    @Override
    public int getNewListSize() {
        return listaNueva.size();
    }

    //MISMO ARTICULO Y VENCIMIENTO, O LAS DOS SON LA FILA "VER MAS"
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Stock viejo = listaVieja.get(oldItemPosition);
        Stock nuevo = listaNueva.get(newItemPosition);
        // The "ver mas" row only matches another "ver mas" row, never a stock row.
        if (viejo.btnMostrarMas || nuevo.btnMostrarMas) {
            return viejo.btnMostrarMas == nuevo.btnMostrarMas;
        }
        // Dates go through String.valueOf, so two null dates both become "null" and still match,
        // and a null date never throws.
        return viejo.getIdArticulo() == nuevo.getIdArticulo()
                && String.valueOf(viejo.getFecVto()).equals(String.valueOf(nuevo.getFecVto()));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Stock viejo = listaVieja.get(oldItemPosition);
        Stock nuevo = listaNueva.get(newItemPosition);
        // Only pallets, bultos and unidades are compared; a change in any other field keeps the
        // row as it is and it isn't rebound.
        return viejo.getPallets() == nuevo.getPallets()
                && viejo.getBultos() == nuevo.getBultos()
                && viejo.getUnidades() == nuevo.getUnidades();
    }
}
