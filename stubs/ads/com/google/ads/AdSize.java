// Sustituto del SDK antiguo de anuncios de AdMob: el tamano del anuncio, sin uso.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
