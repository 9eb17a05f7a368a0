package com.selbelia.mpImSdk.ImNet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Body of every IM REST call, sent as {"data": "..."}: built from the {"data": ...} JSON text that the
 * callers prepare, whose data is the AES-encrypted request (or empty).
 */
public class ImRemoteRequestBody {
    private final String data;

    public ImRemoteRequestBody(String json) {
        // Throws if json is not a JSON object. A missing or JSON-null data gives the empty string.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        JsonElement value = object.get("data");
        this.data = value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public String getData() {
        return data;
    }
}
