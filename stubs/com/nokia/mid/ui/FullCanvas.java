/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves:
 * a Canvas that puts itself in full-screen mode, so the whole screen is the
 * game's and the soft keys (-6, -7) reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
