// Replaces the cyvaren mobile SDK's name parser. Only its type is used here: LocalProjectProvider
// receives an instance by injection and nothing in the app calls it.
package com.cyvaren.mobile.sdk.parser;

public class NameParser {
}
