/*
 * Loads the picking patterns once, in the constructor, by parsing a JSON array from the assets
 * into a list of Autoplay.PikingType with Gson.
 */
package unnamed;

import android.content.Context;

import br.com.dalvelio.realbass.Autoplay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The autoplay's picking patterns, read from the asset autoplay/piking_types.json. */
public final class AutoplayRepository {
	public final ArrayList<Autoplay.PikingType> pikingTypes;

	public AutoplayRepository(Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open("autoplay/piking_types.json"), StandardCharsets.UTF_8)) {
			// The anonymous TypeToken subclass keeps the generic element type at runtime, which
			// Gson needs to build PikingType objects rather than maps.
			pikingTypes = new Gson().fromJson(reader, new TypeToken<ArrayList<Autoplay.PikingType>>() { }.getType());
		} catch (IOException e) {
			// A missing or unreadable asset makes the constructor throw this unchecked exception
			// instead of yielding an empty list.
			throw new UncheckedIOException(e);
		}
	}
}
