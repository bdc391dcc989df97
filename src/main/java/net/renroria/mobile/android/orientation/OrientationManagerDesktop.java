/*
 * All three orientation requests are ignored; nothing changes on screen.
 */
package net.renroria.mobile.android.orientation;

public class OrientationManagerDesktop implements OrientationManagerInterface {
    @Override public void sensor() {

    }

    @Override public void landscape() {

    }

    @Override public void portrait() {

    }
}
