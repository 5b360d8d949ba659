/*
 * Robolectric tests for sending and showing streak records. `pierdeConRacha` seeds a user and a
 * streak, loses a b-or-v game on purpose, and waits for the thread named
 * "InsertaRecordEnBaseDatos" to finish sending. One test opens the records screen from the menu
 * and looks for the user's row. The other removes network access and checks both the toast and the
 * records endpoint, so a records server must answer at that address.
 */
package es.jaldatec.primaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	//el usuario pierde una partida de b-v con una racha y espera al envio de MyRunnable
	void pierdeConRacha(String usuario, int racha) throws InterruptedException {
		prefs.edit().putString("usuarioprimaria", usuario).putInt("contadorbeouve", racha).commit();
		BeouVeActivity juego = Robolectric.buildActivity(BeouVeActivity.class).setup().get();
		// One virtual second lets the delayed word appear, so `letraCorrecta` is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String letra = juego.letraCorrecta.toLowerCase();
		// Tapping the button of the other letter always loses, which ends the streak and triggers
		// the send.
		juego.findViewById(letra.equals("b") ? R.id.buttonV : R.id.buttonB).performClick();
		// Waits up to 10 seconds for each thread with that name. If no such thread exists, nothing
		// waits.
		for (Thread hilo : Thread.getAllStackTraces().keySet())
			if (hilo.getName().equals("InsertaRecordEnBaseDatos"))
				hilo.join(10000);
		// Runs anything the sending thread posted back to the main looper, such as a toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void laRachaPerdidaSaleEnLosRecords() throws Exception {
		pierdeConRacha("Lucía", 3);

		PrimariaActivity menu = Robolectric.buildActivity(PrimariaActivity.class).setup().get();
		shadowOf(menu).clickMenuItem(R.id.puntuaciones);
		assertTrue(menu.dialogRecords.isShowing());
		menu.dialogRecords.findViewById(R.id.buttonRecordsBV).performClick();
		Records records = Robolectric.buildActivity(Records.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("PUNTUACIONES B-V", ((TextView) records.findViewById(R.id.textViewTituloRecords)).getText().toString());

		ListView lista = (ListView) records.findViewById(R.id.listRecords);
		// The list adapter is set after a background load, so the test polls up to 100 times, 100
		// ms apart, about 10 seconds in all.
		for (int i = 0; i < 100 && lista.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		boolean encontrado = false;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			if (((TextView) fila.findViewById(R.id.row_text2)).getText().toString().equals("Lucía")) {
				assertEquals("3", ((TextView) fila.findViewById(R.id.row_text1)).getText().toString());
				// The timestamp must look like 2024-01-31 09-05-07, with dashes in the time as
				// well as in the date.
				assertTrue(((TextView) fila.findViewById(R.id.row_text3)).getText().toString()
						.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d"));
				encontrado = true;
			}
		}
		// At least one row must belong to the user, and each of that user's rows must have score
		// 3.
		assertTrue(encontrado);
	}

	@Test
	public void sinRedNoSeEnviaNada() throws Exception {
		ConnectivityManager conexiones = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing every network and the active network info makes the app see no connection.
		shadowOf(conexiones).clearAllNetworks();
		shadowOf(conexiones).setActiveNetworkInfo(null);
		pierdeConRacha("Sin red", 2);
		assertEquals("No hay conexi\u00f3n a internet.", ShadowToast.getTextOfLatestToast());

		HttpPost consulta = new HttpPost("http://www.records-host.example/apps/primaria/recuperarecord.php");
		consulta.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("tabla", "prim_puntuacion_beouve"))));
		// The test queries the records endpoint for the b-v table directly, to check that the
		// offline loss was never sent.
		String json = EntityUtils.toString(new DefaultHttpClient().execute(consulta).getEntity());
		assertTrue(json.startsWith("{\"success\":1"));
		assertFalse(json.contains("Sin red"));
	}
}
