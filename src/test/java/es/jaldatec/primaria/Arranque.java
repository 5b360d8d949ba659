package es.jaldatec.primaria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranque de la app. Robolectric hace de Android: crea y arranca PrimariaActivity como el lanzador,
 * y lo que muestra la pantalla (la ventana principal y, si esta abierto, el dialogo de usuario encima)
 * se guarda en target/primaria.png. No entra en las pruebas; se ejecuta con
 * mvn test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		PrimariaActivity actividad = Robolectric.buildActivity(PrimariaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View ventana = actividad.getWindow().getDecorView();
		// The bitmap takes the decor view's size, which is set only after setup() has laid the
		// window out.
		Bitmap pantalla = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas lienzo = new Canvas(pantalla);
		ventana.draw(lienzo);
		if (actividad.dialogUsuario.isShowing()) {
			View dialogo = actividad.dialogUsuario.getWindow().getDecorView();
			// The dialog's decor view draws at its own origin. Shifting by half the spare space
			// centres it; for example, 1080 − 800 gives a 140 px offset.
			lienzo.translate((pantalla.getWidth() - dialogo.getWidth()) / 2f, (pantalla.getHeight() - dialogo.getHeight()) / 2f);
			dialogo.draw(lienzo);
		}

		File imagen = new File("target/primaria.png");
		try (FileOutputStream salida = new FileOutputStream(imagen)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			pantalla.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Pantalla de la app: " + imagen.getAbsolutePath());
	}
}
