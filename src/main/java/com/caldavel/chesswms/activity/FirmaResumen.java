/*
 * Shows a drawing area where the user signs and returns the drawn Gesture to the calling activity.
 * The heading comes from the "titulo" extra; when that is empty it depends on whether imagenFirma
 * already holds a value. GesturesProcessor clears strokes that are too short and enables the
 * confirm button; agregarGesture returns RESULT_OK with the gesture under "GestureTitle",
 * cancelarGesture returns RESULT_CANCELED and limpiarGesture clears the drawing and disables
 * confirmation again.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.util.Util;

public class FirmaResumen extends Actividad{
	


	/**
	 * Minimum total stroke length for a gesture to be kept; anything shorter is cleared when the
	 * stroke ends.
	 */
	private static final float LENGTH_THRESHOLD = 120.0f;

	private GestureOverlayView overlay;
	private View mConfirmButton;
	private View cleanButton;
	private boolean hasInitGesture = false;
	private Gesture gesture;
	/**
	 * Ten seconds, in milliseconds, after a stroke ends before the overlay starts fading it.
	 */
	private static final long FADE_OFFSET = 10000L;
	private TextView textfirma;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_crear_firma);

		cleanButton = findViewById(R.id.cleanButton);
		mConfirmButton = findViewById(R.id.confirmar);

		textfirma= (TextView) findViewById(R.id.textfirma);

		overlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		overlay.setFadeOffset(FADE_OFFSET);
		overlay.addOnGestureListener(new GesturesProcessor());
		
		String titulo=this.getIntent().getExtras().getString("titulo","");
		if (titulo.equals("")){
			if (imagenFirma!=null){
				textfirma.setText("REGISTRE LA FIRMA DEL ENCARGADO");
			}else{
				textfirma.setText("REGISTRE LA FIRMA DEL TRANSPORTISTA");
			}
		}else{
			textfirma.setText(titulo);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		try{
			getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE)); //cambia el icono volver a color blanco
		}catch (Exception e1){}


		// Leaves through the back action without setting a result, so the caller receives
		// RESULT_CANCELED; limpiarGesture is the method that clears the strokes.
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}



	public void agregarGesture(View v) {
		Intent data = new Intent();
		// Without a drawn gesture the result is still RESULT_OK but carries no "GestureTitle"
		// extra, so callers must check for it.
		if(overlay!=null && overlay.getGesture()!=null){
			data.putExtra("GestureTitle",overlay.getGesture());
			setResult(Activity.RESULT_OK, data);
		}else{
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	public void cancelarGesture(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	public void limpiarGesture(View v) {
		hasInitGesture = false;
		overlay.clear(false);
		mConfirmButton.setEnabled(false);
	}
	private class GesturesProcessor implements GestureOverlayView.OnGestureListener {
		public void onGestureStarted(final GestureOverlayView overlay, MotionEvent event) {
			if (hasInitGesture) {
				overlay.post(new Runnable() {
					public void run() {
						overlay.setGesture(FirmaResumen.this.gesture);
					}
				});
				hasInitGesture = false;
			}
		}
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		}
		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			// A stroke below LENGTH_THRESHOLD clears the overlay; the confirm button is enabled in
			// either case.
			if (overlay.getGesture().getLength() < LENGTH_THRESHOLD) {
				overlay.clear(false);
			}
			mConfirmButton.setEnabled(true);
		}
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		}
	}
}
