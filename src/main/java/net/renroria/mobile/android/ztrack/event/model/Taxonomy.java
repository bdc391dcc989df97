/*
 * Collects up to five optional string labels for an event through chained setters that each store
 * a value and return the same object, and any label left unset stays null.
 */
package net.renroria.mobile.android.ztrack.event.model;

public class Taxonomy {
    public String kingdom;
    public String phylum;
    public String classify;
    public String family;
    public String genus;

    public Taxonomy kingdom(String kingdom) {
        this.kingdom = kingdom;
        return this;
    }

    /**
     * Stores the number as its decimal text, so 42 becomes "42", which lets callers pass numeric
     * codes into the same string field.
     */
    public Taxonomy kingdom(int kingdom) {
        this.kingdom = String.valueOf(kingdom);
        return this;
    }

    public Taxonomy phylum(String phylum) {
        this.phylum = phylum;
        return this;
    }

    public Taxonomy classify(String classify) {
        this.classify = classify;
        return this;
    }

    public Taxonomy family(String family) {
        this.family = family;
        return this;
    }

    public Taxonomy genus(String genus) {
        this.genus = genus;
        return this;
    }

}
