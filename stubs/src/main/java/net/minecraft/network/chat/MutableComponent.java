// Stand-in for Minecraft 1.20.1's MutableComponent (not the real game): text, or a key with arguments, plus styles and appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Styles are kept as a set of ChatFormatting values, where the game's class holds a Style object
 * that also carries colour, click and hover data.
 */
public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_130944_(format);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        Matcher matcher = ARGUMENT.matcher(Language.text(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            Object arg = index < args.length ? args[index] : "";
            matcher.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return matcher.appendTail(out).toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The JSON form that travels in packets. */
    public static String toJson(Component component) {
        return json(component).toString();
    }

    public static MutableComponent fromJson(String json) {
        // Accepts only a JSON object, where the game's serializer also reads a bare string as
        // literal text and an array as appended parts.
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    private static JsonObject json(Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.m_237113_(component.getString());
        JsonObject out = new JsonObject();
        if (c.text != null) {
            out.addProperty("text", c.text);
        } else {
            out.addProperty("translate", c.key);
            JsonArray with = new JsonArray();
            for (Object arg : c.args) {
                if (arg instanceof Component argument) with.add(json(argument));
                else with.add(String.valueOf(arg));
            }
            out.add("with", with);
        }
        // Formats go out as a "style" array of ChatFormatting names, where the game writes fields
        // such as "color" and "bold"; fromJson reads only this layout and fails when "with",
        // "style" or "extra" is absent.
        JsonArray styles = new JsonArray();
        c.style.forEach(format -> styles.add(format.name()));
        out.add("style", styles);
        JsonArray extra = new JsonArray();
        c.siblings.forEach(sibling -> extra.add(json(sibling)));
        out.add("extra", extra);
        return out;
    }

    private static MutableComponent fromJson(JsonObject json) {
        MutableComponent out;
        if (json.has("text")) {
            out = Component.m_237113_(json.get("text").getAsString());
        } else {
            List<Object> args = new ArrayList<>();
            for (JsonElement arg : json.getAsJsonArray("with")) {
                args.add(arg.isJsonObject() ? fromJson(arg.getAsJsonObject()) : arg.getAsString());
            }
            out = Component.m_237110_(json.get("translate").getAsString(), args.toArray());
        }
        json.getAsJsonArray("style").forEach(format -> out.style.add(ChatFormatting.valueOf(format.getAsString())));
        json.getAsJsonArray("extra").forEach(sibling -> out.siblings.add(fromJson(sibling.getAsJsonObject())));
        return out;
    }
}
