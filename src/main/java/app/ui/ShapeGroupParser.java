/*
 * Builds a Lottie Repeater from the fields of one JSON object whose opening the caller has already
 * consumed. It fills a name, the float values under c and o, a transform and a hidden flag. Keys
 * that are absent leave their value null, or false for the hidden flag.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.parser.AnimatableTransformParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

final class ShapeGroupParser {

    /**
     * Case numbers in the switch below are the indices of these keys, so reordering keys means
     * renumbering the cases.
     */
    private static final JsonReader.Options GROUP_KEYS = JsonReader.Options.of("nm", "c", "o", "tr", "hd");

    static Repeater parseShapeGroup(JsonReader jsonReader, LottieComposition composition) throws IOException {
        String str = null;
        AnimatableFloatValue color1 = null;
        AnimatableFloatValue color2 = null;
        AnimatableTransform transform = null;
        boolean hidden = false;
        // Reads name/value pairs until the current object ends. Opening and closing the object is
        // left to the caller.
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(GROUP_KEYS)) {
                case 0:
                    str = jsonReader.nextString();
                    break;
                case 1:
                    // The third argument, false, leaves the c and o values unscaled by display
                    // density.
                    color1 = AnimatableValueParser.parseFloat(jsonReader, composition, false);
                    break;
                case 2:
                    color2 = AnimatableValueParser.parseFloat(jsonReader, composition, false);
                    break;
                case 3:
                    transform = AnimatableTransformParser.parse(jsonReader, composition);
                    break;
                case 4:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        return new Repeater(str, color1, color2, transform, hidden);
    }
}
