/*
 * Empty class with no members; CalendarHeader creates one instance.
 */
package com.fennofen.persiancalendar.view.activity;

public class Placeholder {
}
