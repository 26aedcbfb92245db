/*
 * Checks two parts of the archiver. First, its Uri serializer and deserializer, registered on a
 * Gson instance, carry a content Uri to JSON and back to an equal Uri. Second, clearing the
 * sticker book deletes the stored key from the "StickerMaker" preferences.
 */
package sweet.face.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataArchiverTest {

    @Test
    public void uriSurvivesGsonRoundTrip() {
        // The hierarchy adapter is used for writing because Uri.parse returns a Uri subclass. The
        // plain adapter matches the Uri type that fromJson asks for.
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Uri.class, new DataArchiver.UriSerializer())
                .registerTypeAdapter(Uri.class, new DataArchiver.UriDeserializer())
                .create();
        Uri uri = Uri.parse("content://media/external/images/7");
        assertEquals(uri, gson.fromJson(gson.toJson(uri), Uri.class));
    }

    @Test
    public void clearStickerBookRemovesTheBook() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the key is stored before the clear runs.
        context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE).edit().putString("stickerbook", "[]").commit();
        DataArchiver.clearStickerBook(context);
        assertFalse(context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE).contains("stickerbook"));
    }
}
