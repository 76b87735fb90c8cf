/*
 * A plain CardView subclass that only takes the single-Context constructor.
 */
package com.caldavel.chesswms.adapter;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * Card para las Canchas
 */
public class CanchaCard extends CardView {
    public CanchaCard(Context context) {
        super(context);
    }
}
