// Stand-in for Minecraft 1.20.1's Language (not the real game): English texts read from each namespace's en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {
    }

    /** Reads assets/NAMESPACE/lang/en_us.json from the class path, when there is one. */
    public static void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> TEXTS.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException ex) {
            throw new UncheckedIOException(path, ex);
        }
    }

    /** An unknown key stands for itself. */
    public static String text(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
