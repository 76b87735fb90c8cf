/*
 * A ListAdapter that can also append MovimientoStock items or replace them all.
 */
package com.caldavel.chesswms.adapter;

import android.widget.ListAdapter;

import com.caldavel.chesswms.dao.MovimientoStock;

import java.util.List;

public interface DemoAdapter extends ListAdapter {
    void appendItems(List<MovimientoStock> newItems);

    void setItems(List<MovimientoStock> moreItems);
}
