/*
 * Activity that shows a message passed in its launching intent. The extras MENSAJE_GCM and
 * CUERPO_GCM fill two text views, and ACCION_GCM picks the buttons: "1" shows both and relabels
 * OK, while any other value hides Cancel. Both buttons close the screen. On creation it also makes
 * sure the static DatabaseManager is set.
 */
package com.caldavel.chesswms.com.gcm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.persistencia.DatabaseManager;

public class notificacionGCM extends AppCompatActivity{
	private TextView mInformationTextView,cuerpoTextView;
	private Button btnOk, btnCancel;
	/**
	 * Static, so one manager is shared by every instance of this activity and set up only once.
	 */
	protected static DatabaseManager manager;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.notificaciongcm);

		mInformationTextView = (TextView) findViewById(R.id.informationTextView);
		cuerpoTextView=(TextView) findViewById(R.id.cuerpoTextView);

		btnOk=(Button)findViewById(R.id.okButton);
		btnCancel=(Button)findViewById(R.id.cancelButton);

		checkDatabaseManager();

		// When ACCION_GCM is absent, the buttons keep the visibility and text the layout gives
		// them.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString("MENSAJE_GCM")!=null){
				mInformationTextView.setText(getIntent().getExtras().getString("MENSAJE_GCM"));
			}
			if(getIntent().getExtras().getString("CUERPO_GCM")!=null){
				cuerpoTextView.setText(getIntent().getExtras().getString("CUERPO_GCM"));
			}
			if(getIntent().getExtras().getString("ACCION_GCM")!=null){
				String accion=getIntent().getExtras().getString("ACCION_GCM");
				if(accion.equals("1")) {
					btnCancel.setVisibility( View.VISIBLE);
					btnOk.setVisibility( View.VISIBLE);
					btnOk.setText("Si, Actualizar");
				}else {
					btnCancel.setVisibility(View.GONE);
					btnOk.setVisibility( View.VISIBLE);
					btnOk.setText("Ok, Entendido");
				}
			}
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getIntent().getExtras()!=null && getIntent().getExtras().getString("ACCION_GCM")!=null){
					String accion=getIntent().getExtras().getString("ACCION_GCM");
					if(accion.equals("1")){
						Toast.makeText(getApplicationContext(), "Actualizando", Toast.LENGTH_SHORT).show();
					}else{
						finish();
					}
				}
				// Runs in every case, so the "1" branch only shows a toast before the screen
				// closes.
				finish();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Uses the application context; if init or getInstance throws, the error is printed and
	 * manager stays null, so the next creation tries again.
	 */
	private void checkDatabaseManager(){
		try{
			if (manager==null){
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
