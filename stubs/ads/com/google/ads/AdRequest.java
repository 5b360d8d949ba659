// Sustituto del SDK antiguo de anuncios de AdMob: una peticion de anuncio que no pide nada.
package com.google.ads;

/**
 * This stub has an empty body, unlike the SDK class, which carries request options.
 */
public class AdRequest {
}
