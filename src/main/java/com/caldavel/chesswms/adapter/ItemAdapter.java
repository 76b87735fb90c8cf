/*
 * Declares the same two MovimientoStock list operations as DemoAdapter, as a separate ListAdapter
 * interface.
 */
package com.caldavel.chesswms.adapter;

import android.widget.ListAdapter;

import com.caldavel.chesswms.dao.MovimientoStock;

import java.util.List;

public interface ItemAdapter extends ListAdapter
{
    void appendItems(List<MovimientoStock> newItems);

    void setItems(List<MovimientoStock> moreItems);
}
