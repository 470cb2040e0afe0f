// Stand-in for the server: a chat component, the text of its JSON form, parsed with Gson.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class ChatText {
    public final String text;

    protected ChatText(String json) {
        JsonElement element = JsonParser.parseString(json);
        text = element.isJsonObject() ? element.getAsJsonObject().get("text").getAsString() : element.getAsString();
    }
}
