/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves; nothing calls a member
 * of it.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
