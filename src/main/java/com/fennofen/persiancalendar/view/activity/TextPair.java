/*
 * Mutable title and text holder, both starting as empty strings.
 */
package com.fennofen.persiancalendar.view.activity;

public class TextPair {

    public String title = "";
    public String text = "";
}
