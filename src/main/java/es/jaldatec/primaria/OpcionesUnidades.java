/*
 * Preference screen whose settings are inflated from the opcionesunidades XML resource each time
 * the activity is created.
 */
package es.jaldatec.primaria;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class OpcionesUnidades extends PreferenceActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           addPreferencesFromResource(R.xml.opcionesunidades);
          
    }

}
