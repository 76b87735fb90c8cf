package com.caldavel.chesswms.adapter;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * Card utilizado para el registro de Picking
 */
public class RegistroPickingCard extends CardView {
    /**
     * Only the Context constructor exists, so this card cannot be inflated from layout XML.
     */
    public RegistroPickingCard(Context context) {
        super(context);
    }
}
