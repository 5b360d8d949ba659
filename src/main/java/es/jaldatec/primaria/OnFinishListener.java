/*
 * Single-method callback interface; implementers receive OnTerminate when notified.
 */
package es.jaldatec.primaria;

public interface OnFinishListener {
    public abstract void OnTerminate();
}
