/*
 * Runs the app's main menu screen: it adds an ad banner, builds a dialog for entering a user name
 * and a dialog for choosing which high score table to view, and wires the screen's buttons to the
 * activities. The user name is kept in the default SharedPreferences under "usuarioprimaria", and
 * an empty value counts as no user. With no user, the three exercise buttons only show a toast,
 * and the user-data button stays visible. The options menu opens help, the unit options screen or
 * either dialog. Two helpers build a random number string and find a column by name in a two-row
 * table.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PrimariaActivity extends Activity {
	int contador = 0;
	SharedPreferences.Editor editor;
	String [][]arrayDatos=null;
	/**
	 * Default preferences, loaded in onCreate before any listener reads them; every user check
	 * below rereads the stored name instead of caching it.
	 */
	SharedPreferences myPrefs;
	/**
	 * Name field of the user dialog, read by the OK button and prefilled with the stored name
	 * whenever the dialog is opened from the data button or the menu.
	 */
	EditText inputUser;
	Dialog dialogRecords;
	Dialog dialogUsuario;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    // Must be set before the user check further down, which decides whether the user dialog
	    // opens at start.
	    myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		//banner de publicidad
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_viewLayoutMain);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	    
		//Crea los dialogos de puntuaciones y usuario para opciones
		dialogRecords=new Dialog(this);
	    dialogRecords.setContentView(R.layout.dialogrecords);
	    dialogRecords.setTitle("M\u00e1ximas puntuaciones");
	    dialogRecords.setCancelable(true);

		// These buttons live in the score dialog's layout, so they are looked up on the dialog
		// after its setContentView, not on the activity.
		final Button botonRecordsUnidades = (Button) dialogRecords.findViewById(R.id.buttonRecordsUnidades);
		final Button botonRecordsAcentos = (Button) dialogRecords.findViewById(R.id.buttonRecordsAcentos);
		final Button botonRecordsBV = (Button) dialogRecords.findViewById(R.id.buttonRecordsBV);
		final Button botonRecordsCancel = (Button) dialogRecords.findViewById(R.id.buttonRecordsCancel);
		
	    //crear el dialogo de id de usuario...
	    dialogUsuario=new Dialog(this);
	    dialogUsuario.setContentView(R.layout.dialoguserpass);
	    dialogUsuario.setTitle("Introduzca Usuario");
	    dialogUsuario.setCancelable(true);
	    // Looked up on the user dialog for the same reason as the score buttons.
	    inputUser = (EditText) dialogUsuario.findViewById(R.id.editTextuser);

	    final Button botonOk = (Button) dialogUsuario.findViewById(R.id.buttonOK);
	    final Button botonCancel = (Button) dialogUsuario.findViewById(R.id.buttonCancel);

	    final Button botonConversionUnidades = (Button) findViewById(R.id.buttonConversionUnidades);
	    final Button botonAcentos = (Button) findViewById(R.id.buttonAcentos);
	    final Button botonBeouve = (Button) findViewById(R.id.buttonBeouve);
	    // The data button is shown only while no user name is stored; at start it is hidden when a
	    // name exists, and the OK handler keeps that rule after each save.
	    final Button botonDatos = (Button) findViewById(R.id.buttonDatos);
	    
	    //si no hay usuario se pide
	    if (myPrefs.getString("usuarioprimaria", "").equals(""))
	    	dialogUsuario.show();
	    else  
	    	botonDatos.setVisibility(android.view.View.GONE);
	    
	    //listenerbotonesdialogodeusuario
	    botonOk.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View arg0) {
		    	// Saves whatever was typed, including an empty string, which puts the app back
		    	// into the no-user state and makes the data button visible again.
		    	SharedPreferences.Editor editor=myPrefs.edit();
		    	String usuariotemp=inputUser.getText().toString();
		    	editor.putString("usuarioprimaria", usuariotemp);
		    	editor.commit();
		    	if (usuariotemp.equals(""))
		    		botonDatos.setVisibility(android.view.View.VISIBLE);
		    	else
		    		botonDatos.setVisibility(android.view.View.GONE);
	    		dialogUsuario.cancel();
	    	}
    	});
	    
	   botonCancel.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		dialogUsuario.cancel();
	    	    } 
	    });
	   
	  	   
	   botonRecordsUnidades.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		dialogRecords.cancel();
		    	// The three score buttons differ only in the table name and title passed to
		    	// Records; each closes the dialog first so it is not left open on return.
		    	Intent myIntent = new Intent(getApplicationContext(), Records.class);
		    	myIntent.putExtra("db_table", "prim_puntuacion_unidades");
				myIntent.putExtra("titulorecord", "PUNTUACIONES CONVERSION UNIDADES");
	            startActivity(myIntent);
	    	    } 
	    });
	   
	   botonRecordsAcentos.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		dialogRecords.cancel();
		    	Intent myIntent = new Intent(getApplicationContext(), Records.class);
		    	myIntent.putExtra("db_table", "prim_puntuacion_acentos");
				myIntent.putExtra("titulorecord", "PUNTUACIONES ACENTOS");
	            startActivity(myIntent);
	    	    } 
	    });
	   
	   botonRecordsBV.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		dialogRecords.cancel();
		    	Intent myIntent = new Intent(getApplicationContext(), Records.class);
		    	myIntent.putExtra("db_table", "prim_puntuacion_beouve");
				myIntent.putExtra("titulorecord", "PUNTUACIONES B-V");
	            startActivity(myIntent);
	    	    } 
	    });
	   
	   botonRecordsCancel.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		dialogRecords.cancel();
	    	    } 
	    });
	   
	   
	   botonConversionUnidades.setOnClickListener(new OnClickListener() {
		    @Override		    
			public void onClick(View arg0) {
		    	//no entrar en opciones sin usuario
		    	if (myPrefs.getString("usuarioprimaria", "").equals("")) 
		    		Toast.makeText(getApplicationContext(),
    			     			   "Debes seleccionar un usuario.\nUtiliza el men\u00fa de opciones.",
    			                   Toast.LENGTH_LONG).show();
		    	//no entrar en esta opcion si no hay al menos un tipo de unidades activado
				else { 
					// Stored flags from the unit options screen; length defaults to true, so with
					// no saved choices the check passes and the exercise opens.
					boolean activarLong=myPrefs.getBoolean("activarLong", true);
			    	boolean activarVol=myPrefs.getBoolean("activarVol", false);
		  	    	boolean activarMasa=myPrefs.getBoolean("activarMasa", false);
		  	    	// If all three unit types are off, the user gets a toast and is sent to the
		  	    	// unit options screen instead of the exercise.
		  	    	if (!(activarLong | activarVol | activarMasa)) {
		  	    		Toast.makeText(getApplicationContext(),
    			     			      "Debes seleccionar al menos un tipo de unidades.\nUtiliza el men\u00fa de opciones.",
    			                      Toast.LENGTH_SHORT).show();
		  	    		startActivity(new Intent(getApplicationContext(),OpcionesUnidades.class));	
		  	    	}
		  	    	else {
						 Intent intento=new Intent(getApplicationContext(),ConversionUnidadesActivity.class);
						 startActivity(intento);
		  	    	}
				}
			}
		});
	   
	   
	   
	   
	   //acentos
	   botonAcentos.setOnClickListener(new OnClickListener() {
		    @Override		    
			public void onClick(View arg0) {
		    	//no empezar sin usuario
		    	if (myPrefs.getString("usuarioprimaria", "").equals("")) 
		    		Toast.makeText(getApplicationContext(),
    			     			   "Debes seleccionar un usuario.\nUtiliza el men\u00fa de opciones.",
    			                   Toast.LENGTH_LONG).show();
				else { 
						 Intent intento=new Intent(getApplicationContext(),Acentos.class);
						 startActivity(intento);
					 }
				}
		});
	   
	   //b-v
	   botonBeouve.setOnClickListener(new OnClickListener() {
		    @Override		    
			public void onClick(View arg0) {
		    	//no empezar sin usuario
		    	if (myPrefs.getString("usuarioprimaria", "").equals("")) 
		    		Toast.makeText(getApplicationContext(),
    			     			   "Debes seleccionar un usuario.\nUtiliza el men\u00fa de opciones.",
    			                   Toast.LENGTH_LONG).show();
				else { 
						 Intent intento=new Intent(getApplicationContext(),BeouVeActivity.class);
						 startActivity(intento);
					 }
				}
		});
	   
	   
	   //boton de datos de usuario
	   botonDatos.setOnClickListener(new OnClickListener() {
		    @Override		    
			public void onClick(View arg0) {
	    		// Prefills the field with the current name so OK without changes keeps it.
	    		dialogUsuario.show();
	    		inputUser.setText(myPrefs.getString("usuarioprimaria",""));

		    }
	    });
    }
    
    	
    //creacion del menu de opciones
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	getMenuInflater().inflate(R.menu.menuopciones, menu);
        return true;
    }
    //respuesta a un click en una entrada del menu, segun el id del item
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
           // Each case opens a screen or dialog; ids not matched here do nothing, and the method
           // returns true either way.
           super.onMenuItemSelected(featureId, item);
    	   Intent myIntent;
    	   
    	   //swicth del menu
           switch(item.getItemId()) {
	           case R.id.opsHelp:
	        	   myIntent = new Intent(this, Ayuda.class);
	        	   startActivity(myIntent);
	           	 break;
	             
	           case R.id.opsUnidades:
	        	   myIntent = new Intent(this, OpcionesUnidades.class);
	        	   startActivity(myIntent);
	           	 	break;
	           case R.id.puntuaciones:
	        	   dialogRecords.show();
			     	break;
	           case R.id.usuario:
	     		      dialogUsuario.show();
	     		      // Same prefill as the data button, so both ways of opening the dialog behave
	     		      // the same.
	     		      inputUser.setText(myPrefs.getString("usuarioprimaria",""));
	     			  break;

            }
           return true;
    }

    //Funciones
    
    //Funcion para generar un numero aleatorio con parte entera y decimal, cada una con las posiciones indicadas por sendos parametros
    public String numeroAleatorioString (int posicionesEntero, int posicionesDecimal) {
    	// One random value in [0,1) feeds both parts: scaled by 10^posicionesEntero, its whole
    	// part becomes the integer digits and its fraction, scaled by 10^posicionesDecimal,
    	// becomes the decimal digits. For example, with posicionesEntero=1, posicionesDecimal=3
    	// and aleatorio=0.125: 1.25 gives parteEntera 1, and 0.25*1000 gives parteDecimal 250.
    	double aleatorio = Math.random();
    	int parteEntera =(int) (Math.pow(10, posicionesEntero) * aleatorio);
        int parteDecimal =(int)(((Math.pow(10, posicionesEntero) * aleatorio)  - parteEntera) * (Math.pow(10, posicionesDecimal)));
        int divisor=1;
        String stringparteDecimal=String.valueOf(parteDecimal);
        // Scans the decimal digits from the right, multiplying divisor by 10 per trailing zero;
        // for "250" divisor ends at 10, giving 25, so the result is "1,25".
        int j=stringparteDecimal.length()-1;
        //quitar los ceros finales de la parte decimal
        while (j>-1 && stringparteDecimal.substring(j, j+1).equals("0")) {
                divisor*=10;
                j--;
        }
        // When parteDecimal is 0, its string "0" gives divisor 10, so it stays 0 and no decimal
        // part is appended.
        parteDecimal=parteDecimal/divisor;
        String valorRetorno= String.valueOf(parteEntera);
    	// Uses a comma as the decimal separator, and the integer part is written even when it is
    	// 0.
    	if (parteDecimal>0) valorRetorno+=","+String.valueOf(parteDecimal);
       return valorRetorno;
    }
    
    /**
     * Treats the first row of the array as a row of names and returns the column index of the
     * first entry equal to unidad, or -1 if none matches; array must have at least one row.
     */
    public int findpos(String [][]array, String unidad) {
    	for (int i=0; i<array[0].length; i++) {
    		if (array[0][i].equals(unidad)) {
				return i;
            }
    	}        
    	return -1;
    }
        
}
