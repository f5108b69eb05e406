/*
 * Reports a chosen colour, as an int, to whoever listens.
 */
package telmevel.com.blurapp.listener;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
