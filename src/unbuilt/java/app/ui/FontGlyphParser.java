package app.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FontGlyphParser {

    private static final JsonReader.Options FONT_KEYS = JsonReader.Options.of("ch", "size", "w", "style", "fFamily", "data");
    private static final JsonReader.Options SHAPE_LIST_KEYS = JsonReader.Options.of("shapes");

    static SizeAware.Config parseFontGlyph(JsonReader jsonReader, LottieComposition PermissionResult) throws IOException {
        List<ThemeAttrs.Entry> path = new ArrayList<>();
        double width = 0.0d;
        char c = '\u0000';
        double width2 = 0.0d;
        String style = null;
        String fontFamily = null;

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(FONT_KEYS)) {
                case 0:
                    c = jsonReader.nextString().charAt(0);
                    break;
                case 1:
                    width = jsonReader.nextDouble();
                    break;
                case 2:
                    width2 = jsonReader.nextDouble();
                    break;
                case 3:
                    style = jsonReader.nextString();
                    break;
                case 4:
                    fontFamily = jsonReader.nextString();
                    break;
                case 5:
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (jsonReader.selectName(SHAPE_LIST_KEYS) != 0) {
                            jsonReader.skipName();
                            jsonReader.skipValue();
                        } else {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                path.add((ThemeAttrs.Entry) ShapeContentParser.parse(jsonReader, PermissionResult));
                            }
                            jsonReader.endArray();
                        }
                    }
                    jsonReader.endObject();
                    break;
                default:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return new SizeAware.Config(path, c, width, width2, style, fontFamily);
    }
}
