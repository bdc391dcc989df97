/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package net.renroria.OkeyPlus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.renroria.OkeyPlus.permission.C2D_MESSAGE";
    }
}
