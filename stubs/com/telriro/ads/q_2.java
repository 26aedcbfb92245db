/*
 * Stand-in for the ads helper's interstitial callback class (obfuscated name q_2) that ImagePickerFragment subclasses:
 * e() is called when the interstitial is closed. With no ad service no interstitial shows, so nothing calls it.
 */
package com.telriro.ads;

public class q_2 {
    public void e() {
    }
}
