/*
 * Gives a country without any device or network lookup. It starts as "tr", so isUserFromTurkey is
 * true until setWhereAmI stores another value, null included.
 */
package net.renroria.mobile.android.util.country;

public class DesktopCountryManager implements CountryInterface {

    private String whereAmI;

    public DesktopCountryManager() {
        whereAmI = "tr";
    }

    @Override
    public boolean isUserFromTurkey() {
        return "tr".equalsIgnoreCase(whereAmI);
    }

    @Override
    public String getCountryIso() {
        return whereAmI;
    }

    public void setWhereAmI(String country) {
        this.whereAmI = country;
    }
}
