/*
 * Fetches a table of score records from a web service and shows them in a list. onCreate reads a
 * table name and a title from the launching Intent, sets the title and starts LoadAllRecords with
 * the table name. The task posts that name as a form field and parses the JSON reply into rows of
 * score, user and date-time. Back on the UI thread it dismisses the progress dialog, then either
 * shows an error toast or gives the rows to miAdapter for the ListView. The outer field pDialog is
 * shared by the task's onPreExecute and onPostExecute.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Records extends Activity {
	
	ListView lv;
	
	// Progress Dialog
    private ProgressDialog pDialog;

    // url to get the records list
    private static String url_all_records = "http://www.records-host.example/apps/primaria/recuperarecord.php";

    // JSON Node names
    private static final String TAG_FECHAHORA = "fechahora";
    private static final String TAG_PUNTUACION = "puntuacion";
    private static final String TAG_USUARIO = "usuario";
    private static final String TAG_RECORDS = "records";
    private static final String TAG_SUCCESS = "success";


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records);
        
        // Find the ListView resource. 
        lv = (ListView) findViewById(R.id.listRecords);
        
        TextView tituloRecords = (TextView) findViewById(R.id.textViewTituloRecords);
        
        // The launching Intent must carry extras holding the keys db_table and titulorecord,
        // because getExtras returns null when none were set.
        Bundle bundle = getIntent().getExtras();
		//cargar variables del bundle enviado al activity
		String tabla = bundle.getString("db_table");
		String titulo = bundle.getString("titulorecord");
        
        // An AsyncTask instance can be executed only once, so each onCreate builds a fresh task.
        LoadAllRecords cargaRecords = new LoadAllRecords();
        cargaRecords.execute(tabla);
                
        tituloRecords.setText(titulo);
	}
	
	/**
	 * Returns true as soon as any network reports the CONNECTED state, and false when the manager
	 * or its info array is null.
	 */
	public boolean networkAvailable() {	
		  ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connectMgr == null) 
		    return false;
		  NetworkInfo[] netInfo = connectMgr.getAllNetworkInfo();
		    if (netInfo == null) 
		    return false;
		  for (NetworkInfo net: netInfo) 
		    if (net.getState() == NetworkInfo.State.CONNECTED)
		      return true;
		  return false;
		}
	
    /**
     * Background Async Task to get the records list as JSON
     * @param @string table name
     * @return @string [][] score, user and date of each record
     * **/
    class LoadAllRecords extends AsyncTask<String, String, String[][]> {
    	
    	/**
    	 * This initializer runs on the thread that constructs the task, which is the UI thread in
    	 * onCreate, and uses the enclosing Activity's system service.
    	 */
    	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	JSONArray records;
    	/**
    	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
    	 * write visible to the UI thread.
    	 */
    	Boolean errorRecupera = false;

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Records.this);
            pDialog.setMessage("Cargando records...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting All Records from recuperarecord.php
         * @param tabla 
         * @return string [][] score, user and date of each record
         * **/
        protected String[][] doInBackground(String... args) {
    	
        	String [ ][ ] resultados_finales = null ;
            JSONObject json = null;
            
            // With no active connection, json stays null, so null is returned without setting
            // errorRecupera. No toast appears and the list is left empty.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

		        //si hay conexion a Internet recuperamos los datos
            	HttpClient httpclient = new DefaultHttpClient();
    	        HttpPost httppost = new HttpPost(url_all_records);	
    	        try {
    	            // Add your data
    	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	            // The task must be executed with at least one argument, the table name, sent
    	            // as the POST field tabla.
    	            nameValuePairs.add(new BasicNameValuePair("tabla", args[0]));
    	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    	
    	            //Execute HTTP Post Request
    	            HttpResponse response = httpclient.execute(httppost);
    	            HttpEntity entity = response.getEntity();
    	            String jsonStr = null;
    	            if (entity != null) {
    	                jsonStr = EntityUtils.toString(entity);
    	            }
    	            

    	            // Any exception from the request, the read or this parse is caught below and
    	            // only sets errorRecupera. A reply such as
    	            // {"success":1,"records":[{"puntuacion":"120","usuario":"u1","fechahora":"x"}]}
    	            // yields the row {"120","u1","x"}.
    	            json = new JSONObject(jsonStr);
    	            
    	            
    	        } catch (Exception e) {
    	        	errorRecupera = true;
    			}
            }
    			
	        // read the records from the JSON object
	        if (json != null) {
	        try {
	            	
	            // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                 
                // A success value other than 1 leaves the result null without flagging an error,
                // so the screen shows neither rows nor a toast.
                if (success == 1) {
                    // records found
                    // Getting Array of Records
                    records = json.getJSONArray(TAG_RECORDS);
                    
                    // An empty records array gives a zero-length result, and the adapter then
                    // reports a count of 0.
                    resultados_finales = new String[records.length()][3];
                   
                    // looping through All Records
                    for (int i = 0; i < records.length(); i++) {
                        // getString turns numeric values into text; a missing key throws
                        // JSONException, which leaves a partly filled array but sets
                        // errorRecupera.
                        JSONObject c = records.getJSONObject(i);
                         
                        // Storing each json item in variable
                        String	puntuacion =   c.getString(TAG_PUNTUACION);
                        String 	usuario    =   c.getString(TAG_USUARIO);
                        String	fechahora  =   c.getString(TAG_FECHAHORA);
                        
                        // Column order is fixed: 0 is the score, 1 is the user and 2 is the
                        // date-time, which is how miAdapter reads each row.
                        resultados_finales[i][0] = puntuacion;
                        resultados_finales[i][1] = usuario;
                        resultados_finales[i][2] = fechahora;
                        
                    	
                    }
                    
                  } 
                	                        
                	
                } catch (JSONException e) {
                    errorRecupera = true;
                    
                }
	        }
            return resultados_finales;

    	}

		/**
		* After completing background task Dismiss the Progress Dialog
		* **/
        protected void onPostExecute(String[][] param) {
			
			// dismiss the dialog after getting all records
	    	pDialog.dismiss();
			// The error flag takes precedence, so partial rows from a failed parse are never
			// shown.
			if (errorRecupera) {
				Context context = getApplicationContext();
				CharSequence text;
				text = "No ha sido posible recuperar la puntuación de la base de datos";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}else{
				// param is null when there was no connection or when success was not 1.
				if (param!=null){
			
			        // updating UI with the records
					lv.setAdapter(new miAdapter(Records.this,param));
				}
	    	}
		}	
    }

	
	/**
	 * Static, so it keeps no reference to the Activity beyond the inflater, and it reads each row
	 * by the column order set in doInBackground.
	 */
	private static class miAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private String[][] data;

		public miAdapter(Context context, String[][] data) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses a recycled row view when the list supplies one and inflates iconrow only
			// otherwise. The views are then looked up again on each call.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.iconrow,
						null);
			}
			TextView TextViewPuntuacion = (TextView) convertView.findViewById(R.id.row_text1);
			TextView TextViewUsuario    = (TextView) convertView.findViewById(R.id.row_text2);
			TextView TextViewFecha      = (TextView) convertView.findViewById(R.id.row_text3);
			TextView TextViewID			= (TextView) convertView.findViewById(R.id.row_text4);

			TextViewPuntuacion.setText(data[position][0]);
			TextViewUsuario.setText(data[position][1]);
			TextViewFecha.setText(data[position][2]);
			
			

			return convertView;
		}

		
		
		public int getCount() {
			// Row count equals the number of records, and a zero-length array gives an empty list.
			return this.data.length;
		}

		public Object getItem(int position) {
			// Returns the position itself, boxed, not the row's string array.
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}
	}

}
