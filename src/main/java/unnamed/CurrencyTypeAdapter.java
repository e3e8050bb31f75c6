/*
 * Converts between JSON strings and Currency objects, reading a currency code and writing the code
 * back.
 */
package unnamed;

import java.util.Currency;

public class CurrencyTypeAdapter extends ValueAdapter {
    @Override
    public final Object read(JsonValueReader reader) {
        String value = reader.nextString();
        try {
            // An unknown code is reported together with the reader's path; null follows only if
            // parseFailure returns.
            return Currency.getInstance(value);
        } catch (IllegalArgumentException e) {
            JsonErrors.parseFailure(MessageHelper.build("Failed parsing '", value, "' as Currency; at path "), reader.getPath(), e);
            return null;
        }
    }

    @Override
    public final void write(JsonValueWriter writer, Object value) {
        writer.value(((Currency) value).getCurrencyCode());
    }
}
