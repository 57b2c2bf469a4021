package app.ui;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation file from the JSON reader, scaled by the display density where
 * the value is a size.
 */
public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
