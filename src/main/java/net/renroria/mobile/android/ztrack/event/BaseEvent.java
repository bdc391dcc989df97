/*
 * Supplies the shared JSON skeleton for tracker events. Subclasses set zTrackEvent, and optionally
 * taxonomy, in their constructors, then add to the object returned by toJson. The timestamp is
 * taken when the event object is created, unless a subclass or rewriteEventTime replaces it.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.android.ztrack.time.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent implements IZtrackEvent {

    protected String zTrackEvent;
    protected Taxonomy taxonomy;
    protected long clientDeviceTs = TimeUtil.now();

    /**
     * Each taxonomy level is written only when set, and classify goes out under the key class.
     */
    private void addTaxonomyValues(JSONObject jsonObject) throws JSONException {
        if (taxonomy == null) {
            return;
        }

        if(taxonomy.kingdom != null) {
            jsonObject.put("kingdom", taxonomy.kingdom);
        }
        if(taxonomy.phylum != null) {
            jsonObject.put("phylum", taxonomy.phylum);
        }
        if(taxonomy.classify != null) {
            jsonObject.put("class", taxonomy.classify);
        }
        if(taxonomy.family != null) {
            jsonObject.put("family", taxonomy.family);
        }
        if(taxonomy.genus != null) {
            jsonObject.put("genus", taxonomy.genus);
        }
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // A subclass that never sets zTrackEvent cannot be serialized; toJson throws instead.
        if (zTrackEvent == null) {
            throw new Exception("");
        }

        jsonObject.put("ztrackEvent", zTrackEvent);
        addTaxonomyValues(jsonObject);

        // A zero timestamp means none, and the key is left out.
        if (clientDeviceTs != 0) {
            jsonObject.put("clientDeviceTs", clientDeviceTs);
        }
        
        return jsonObject;
    }

    public void rewriteEventTime(long newEpochTime) {
        clientDeviceTs = newEpochTime;
    }
}
