/*
 * Stateless singleton that reads one JSON number, multiplies it by scale and rounds to the nearest
 * int; for example, 2.4 at scale 1.5 gives 3.6, which rounds to 4.
 */
package app.ui;

import java.io.IOException;

public final class RoundedIntParser implements ValueParser<Integer> {

    public static final RoundedIntParser INSTANCE = new RoundedIntParser();

    private RoundedIntParser() {
    }

    @Override
    public Integer parse(com.airbnb.lottie.parser.moshi.JsonReader jsonReader, float scale) throws IOException {
        return Integer.valueOf(Math.round(NumberReader.readFloat(jsonReader) * scale));
    }
}
