/*
 * Holds persistence helpers: one drops the saved sticker book from private preferences, and two
 * Gson adapters write a Uri as its string and read it back, so Uri fields can pass through JSON.
 */
package sweet.face.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DataArchiver {

    public static void clearStickerBook(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE).edit();
        editor.remove("stickerbook");
        // apply writes the removal in the background without waiting for it.
        editor.apply();
    }

    public static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // toString on a JSON string yields its quoted text, so the quotes are stripped before
            // parsing; for example, a/b in quotes becomes a/b.
            return Uri.parse(json.toString().replace("\"", ""));
        }
    }
}
