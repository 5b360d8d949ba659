/*
 * Shows a help screen whose layout holds a WebView that displays an HTML page bundled with the
 * app.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Ayuda extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
        
        WebView mywebview = (WebView) findViewById(R.id.webViewHelp);

		mywebview.loadUrl("file:///android_asset/ayuda.html");

    }
}
