/*
 * Sends a user's score to a remote records service as an HTTP form POST, packaged as a Runnable.
 * The constructor only stores the context, score, handler, table name and connectivity manager.
 * run() then reads the user name from default shared preferences, checks connectivity twice, and
 * posts name, score, table and a timestamp. Messages go through the handler with a one-second
 * delay, so each Toast is shown on the handler's thread.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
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

public class MyRunnable extends Activity implements Runnable  {
	//envia la puntuacion del usuario al servidor de records
	public Handler myHandler;
	private Context mycontext;
	private int contador;
	private String db_table;
	private ConnectivityManager connMgr;

    /**
     * Nothing is sent here; contador becomes the puntuacion field and db_table the tabla field
     * when run() executes.
     */
    public MyRunnable (Context myContext,
    				   int contador,
    				   Handler myHandler,
    				   String db_table,
    				   ConnectivityManager connMgr)
    {
         this.mycontext=myContext;
         this.contador=contador;
         this.myHandler=myHandler;
         this.db_table=db_table;
         this.connMgr=connMgr;
    }
 
    @Override
    public void run() {
    	//abrir prefs para coger el usuario
    	SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mycontext);
    	// An empty string is the default when no user is stored, and it is sent as nombre
    	// unchanged.
    	String usuario=myPrefs.getString("usuarioprimaria", "");
    	if (!networkAvailable()) {
    		myHandler.postDelayed(new Runnable(){
	    	   @Override public void run() {
	    		   Toast.makeText(mycontext, "No hay conexi\u00f3n a internet.",
	    			         Toast.LENGTH_LONG).show();
	    	    	      }
	    	   }, 1000);
    		try {
    			this.finalize();
    		}
    		catch  (Throwable e){
    			e.printStackTrace();
    		}
    	}
         
        // Comprobar conexion y guardar la puntuacion
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Uses the injected manager's active network; the POST is attempted only when that network
        // exists and reports connected.
        if (networkInfo != null && networkInfo.isConnected()) {
           	HttpClient httpclient = new DefaultHttpClient();
        	HttpPost httppost = new HttpPost("http://records.example/apps/primaria/insertarecord.php");
        	// Time parts are separated by hyphens, not colons, so values take the form yyyy-MM-dd
        	// HH-mm-ss.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        	String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
         	try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("nombre", usuario));
                // The score goes as decimal text, so contador 42 is sent as 42.
                nameValuePairs.add(new BasicNameValuePair("puntuacion", String.valueOf(contador)));
                nameValuePairs.add(new BasicNameValuePair("tabla", db_table));
                nameValuePairs.add(new BasicNameValuePair("fechahora", currentDateandTime));
                
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Only an exception counts as failure; the status code and body are not examined.
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                entity.getContent();
            } catch (Exception e) {
            	// Any exception while encoding, sending or reading the response leads to this
            	// delayed error Toast.
            	myHandler.postDelayed(new Runnable(){
        	       @Override public void run() {
        	    	   Toast.makeText(mycontext, "No ha sido posible insertar puntuaci\u00f3n en base de datos\nRevisa la conexi\u00f3n a internet.",
        	    			         Toast.LENGTH_LONG).show();
 				      }
        	       }, 1000);

            }        	
        }
        
        try {
			this.finalize();
		}
		catch  (Throwable e) {
			e.printStackTrace();
		}
        
    }

	/**
	 * Returns true at the first network in CONNECTED state from getAllNetworkInfo, and false when
	 * the service or array is null or no entry is connected; it asks the context for its own
	 * manager instead of using the field.
	 */
	public boolean networkAvailable()
	{
		boolean result = false;
		ConnectivityManager connectMgr = (ConnectivityManager) mycontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null)
		{
			NetworkInfo[] netInfo = connectMgr.getAllNetworkInfo();
			if (netInfo != null)
			{
				for (NetworkInfo net : netInfo)
				{
					if (net.getState() == NetworkInfo.State.CONNECTED)
					{
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	}
