/*
 * Stand-in for the com.ixrafen calendar library's SelectionMode, which no registry here serves:
 * one day at a time is the only mode.
 */
package com.ixrafen.calendarlibrary;

public enum SelectionMode {
    SINGLE
}
