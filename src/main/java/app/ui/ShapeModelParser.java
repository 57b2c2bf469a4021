/*
 * Builds a Lottie PolystarShape from the fields of one JSON object whose opening the caller has
 * already consumed. Each recognised key fills one local, and unrecognised names and their values
 * are skipped. Keys that are absent leave their value null, or false for the hidden flag. The
 * direction argument only seeds a flag that a later d key overrides.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import android.graphics.PointF;

import java.io.IOException;

/**
 * Parses a shape model.
 */
final class ShapeModelParser {

    /**
     * Switch case numbers are the indices of these keys, so adding or reordering keys means
     * renumbering the cases.
     */
    private static final JsonReader.Options SHAPE_KEYS = JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd", "d");

    static PolystarShape parseShapeModel(JsonReader reader, LottieComposition permissionResult, int direction) throws IOException {
        // A direction of 3 sets the flag and any other value clears it. A d key read later
        // replaces this value with the same test.
        boolean directionFlag = direction == 3;
        String name = null;
        PolystarShape.Type type = null;
        AnimatableFloatValue color1 = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatableFloatValue color2 = null;
        AnimatableFloatValue width = null;
        AnimatableFloatValue color3 = null;
        AnimatableFloatValue color4 = null;
        AnimatableFloatValue padding = null;
        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.selectName(SHAPE_KEYS)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    // sy is read as an int and mapped through PolystarShape.Type.forValue; without
                    // an sy key, type stays null.
                    type = PolystarShape.Type.forValue(reader.nextInt());
                    break;
                case 2:
                    color1 = AnimatableValueParser.parseFloat(reader, permissionResult, false);
                    break;
                case 3:
                    position = AnimatablePathValueParser.parse(reader, permissionResult);
                    break;
                case 4:
                    color2 = AnimatableValueParser.parseFloat(reader, permissionResult, false);
                    break;
                case 5:
                    // or and ir use the two-argument parseFloat, which Lottie scales by display
                    // density. pt, r, os and is pass false and stay unscaled.
                    width = AnimatableValueParser.parseFloat(reader, permissionResult);
                    break;
                case 6:
                    color4 = AnimatableValueParser.parseFloat(reader, permissionResult, false);
                    break;
                case 7:
                    color3 = AnimatableValueParser.parseFloat(reader, permissionResult);
                    break;
                case 8:
                    padding = AnimatableValueParser.parseFloat(reader, permissionResult, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                case 10:
                    directionFlag = reader.nextInt() == 3;
                    break;
                default:
                    // The unmatched name is still pending after selectName, so it is skipped
                    // before its value.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        // Argument order differs from key order: color3 (ir) precedes width (or), and padding (is)
        // precedes color4 (os). The Lottie shape served here (4.2.2) keeps no direction, so
        // directionFlag is read but not stored.
        return new PolystarShape(name, type, color1, position, color2, color3, width, padding, color4, hidden);
    }
}
