package net.renroria.mobile.android.eos;

import org.json.JSONObject;

/**
 * One experiment assignment: the experiment name, the assigned variant and its variables, which
 * may be null. EMPTY stands for an experiment without an assignment and has a null variant.
 */
public class EOSData {
    public static final EOSData EMPTY = new EOSData(null, null, null);

    private final String experiment;
    public final String variant;
    private final JSONObject variables;

    public EOSData(String experiment, String variant, JSONObject variables) {
        this.experiment = experiment;
        this.variant = variant;
        this.variables = variables;
    }

    @Override
    public String toString() {
        return "EOSData{" +
                "experiment='" + experiment + '\'' +
                ", variant='" + variant + '\'' +
                ", variables=" + variables +
                '}';
    }
}
