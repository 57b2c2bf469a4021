package app.ui;

import android.graphics.PointF;

import java.io.IOException;

/**
 * Parses a shape model.
 */
final class ShapeModelParser {

    /**
     * selectName returns indices in this key order, so reordering the keys shifts every case
     * below.
     */
    private static final AnimationReader.Keys SHAPE_KEYS = AnimationReader.Keys.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd", "d");

    /**
     * Does not open or close the object, so the caller must already be positioned inside it.
     */
    static ShapeModel parseShapeModel(AnimationReader reader, PermissionResult permissionResult, int direction) throws IOException {
        // The direction argument only seeds the flag. A "d" key in the data overrides it, and the
        // flag is set when the value equals 3.
        boolean directionFlag = direction == 3;
        String name = null;
        ShapeModel.Type type = null;
        ColorValue color1 = null;
        PointValue<PointF, PointF> position = null;
        ColorValue color2 = null;
        ColorValue width = null;
        ColorValue color3 = null;
        ColorValue color4 = null;
        ColorValue padding = null;
        boolean hidden = false;
        // Fields absent from the data stay null, and hidden stays false.
        while (reader.hasNext()) {
            switch (reader.selectName(SHAPE_KEYS)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    type = ShapeModel.Type.forValue(reader.nextInt());
                    break;
                case 2:
                    color1 = AccountRepository.parseValue(reader, permissionResult, false);
                    break;
                case 3:
                    position = PointValueParser.parse(reader, permissionResult);
                    break;
                case 4:
                    color2 = AccountRepository.parseValue(reader, permissionResult, false);
                    break;
                case 5:
                    width = AccountRepository.parseValueScaled(reader, permissionResult);
                    break;
                case 6:
                    color4 = AccountRepository.parseValue(reader, permissionResult, false);
                    break;
                case 7:
                    color3 = AccountRepository.parseValueScaled(reader, permissionResult);
                    break;
                case 8:
                    padding = AccountRepository.parseValue(reader, permissionResult, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                case 10:
                    directionFlag = reader.nextInt() == 3;
                    break;
                // Both name and value are skipped so the reader lands on the next key.
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        // Argument order differs from key order: color3 (ir) precedes width (or), and padding (is)
        // precedes color4 (os).
        return new ShapeModel(name, type, color1, position, color2, color3, width, padding, color4, hidden, directionFlag);
    }
}
