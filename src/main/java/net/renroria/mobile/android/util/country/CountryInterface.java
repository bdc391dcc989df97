package net.renroria.mobile.android.util.country;

public interface CountryInterface {

    boolean isUserFromTurkey();

    /**
     * @return the two-letter country code, or null when it is not known
     */
    String getCountryIso();
}
