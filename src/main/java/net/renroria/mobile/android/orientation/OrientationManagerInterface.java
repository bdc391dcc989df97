/*
 * Three orientation requests: follow the sensor, lock to landscape, lock to portrait.
 */
package net.renroria.mobile.android.orientation;

public interface OrientationManagerInterface {

    public void sensor();

    public void landscape();

    public void portrait();
}
