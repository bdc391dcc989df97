/*
 * Serializes a named counter with an optional numeric value and attribute. Every constructor
 * chains down to the two-argument one, so zTrackEvent and taxonomy are set before the extra
 * fields.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class CountEvent extends BaseEvent {

    private String counter;
    /**
     * Boxed so null can mean not given; a value of 0 is still written.
     */
    private Long value;
    private String attribute;

    public CountEvent(String name, Taxonomy taxonomy) {
        this.zTrackEvent = "count";
        this.counter = name;
        this.taxonomy = taxonomy;
    }

    public CountEvent(String name, Taxonomy taxonomy, String attribute, long value) {
        // Goes through the name, taxonomy, attribute constructor, so all three are set before
        // value.
        this(name, taxonomy, attribute);
        this.value = value;
    }

    public CountEvent(String name, Taxonomy taxonomy, long value) {
        this(name, taxonomy);
        this.value = value;
    }

    public CountEvent(String name, Taxonomy taxonomy, String attribute) {
        this(name, taxonomy);
        this.attribute = attribute;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject data = super.toJson();
        data.put("counter", counter);
        if (value != null) {
            data.put("value", value);
        }
        if (attribute != null) {
            data.put("attribute", attribute);
        }
        return data;
    }
}
