package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

/**
 * A message from the server, built by a MessageFactoryInterface. Subclasses fill success while
 * deserializing and name their kind through getType().
 */
public abstract class Response {

    protected boolean success;

    public abstract int getType();

    public abstract void deserialize(JSONObject jsonObject);
}
