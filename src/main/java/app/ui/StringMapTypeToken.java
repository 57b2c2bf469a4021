/*
 * Captures HashMap<String, String> for Gson, which type erasure would otherwise hide at runtime.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {

}
