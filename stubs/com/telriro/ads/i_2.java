/*
 * Stand-in for the maker's ads helper: the marker interface (obfuscated name i_2) that the editor fragments
 * implement. Nothing calls a member of it.
 */
package com.telriro.ads;

public interface i_2 {
}
