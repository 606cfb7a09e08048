/*
 * Part of the API and Yaokan stand-ins: reads an IR code table file (rid -> remote with a "keys"
 * map of key name -> hex code) and gives a remote as both APIs send it (RemoteControl's fields,
 * with "rc_command" as a JSON string of key name -> {"src": code}).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

class Remotes {

    static JsonObject load(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Null for an rid the table lacks. */
    static JsonObject wire(JsonObject table, String rid) {
        if (!table.has(rid)) {
            return null;
        }
        JsonObject remote = table.getAsJsonObject(rid).deepCopy();
        JsonObject command = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> key : remote.remove("keys").getAsJsonObject().entrySet()) {
            JsonObject code = new JsonObject();
            code.add("src", key.getValue());
            command.add(key.getKey(), code);
        }
        remote.addProperty("rid", rid);
        remote.addProperty("rc_command", command.toString());
        return remote;
    }
}
