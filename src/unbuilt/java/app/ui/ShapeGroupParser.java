package app.ui;

import java.io.IOException;

final class ShapeGroupParser {

    /**
     * The case numbers below follow this key order.
     */
    private static final AnimationReader.Keys GROUP_KEYS = AnimationReader.Keys.of("nm", "c", "o", "tr", "hd");

    /**
     * Expects the reader to be inside the object already. Absent fields stay null, and hidden
     * stays false.
     */
    static ThemeAttrs parseShapeGroup(AnimationReader jsonReader, PermissionResult PermissionResult) throws IOException {
        String str = null;
        ColorValue color1 = null;
        ColorValue color2 = null;
        Transform transform = null;
        boolean hidden = false;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(GROUP_KEYS)) {
                case 0:
                    str = jsonReader.nextString();
                    break;
                case 1:
                    color1 = AccountRepository.parseValue(jsonReader, PermissionResult, false);
                    break;
                case 2:
                    color2 = AccountRepository.parseValue(jsonReader, PermissionResult, false);
                    break;
                case 3:
                    transform = TransformParser.parse(jsonReader, PermissionResult);
                    break;
                case 4:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        return new ThemeAttrs(str, color1, color2, transform, hidden);
    }
}
