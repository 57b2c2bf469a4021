package app.ui

import android.util.SparseArray
import java.util.Locale
import java.util.Stack

/**
 * Object to parse limited subset of BBCode into Android "Spannable Text"
 */
class BbCodeParser {

    /**
     * Source with the recognised tags and one character of each doubled bracket removed; assigned
     * by buildText.
     */
    var text: CharSequence
        private set
    /**
     * Offsets point into text, not the source; end stays 0 for lone tags and for tags never
     * closed.
     */
    var spans: ArrayList<BbSpan>
        private set

    /**
     * Order matters: buildText reads the token list that parseTokens fills, so tokens must be
     * parsed first.
     */
    constructor(cs: CharSequence) {
        spans = ArrayList()
        source = cs
        length = cs.length
        text = ""

        parseTokens(source.toString(), index = 0)
        finish()
        buildText()
    }

    /// Strips the tags from the source text and records a span for every recognised tag.
    /// Spans may overlap the end of one another, as in: [b][u]so confused.[/b]
    private fun buildText() {
        Logger2.logInfo("Indexing Tokens Opening and Closing")
        Logger2.logInfo("----------------------")
        // Two lookups keyed by source offset: opening tags by regionStart, closing tags by
        // contentEnd, where the "[/" of a paired tag begins.
        val tokenStartIdx = SparseArray<BbToken>(tokens.size)
        val tokenEndIdx = SparseArray<BbToken>(tokens.size)
        for (token in tokens) {
            // Only the first token recorded at a start offset is kept, so a paired token wins over
            // a lone match at the same offset found later.
            if(tokenStartIdx.indexOfKey(token.regionStart)<0){
                tokenStartIdx.put(token.regionStart, token)
                Logger2.logInfo("Opening ${token.regionStart}; $token")

                // Check if the token is a "alone" token
                if(token.contentEnd != token.regionEnd){
                    // Lone tokens have contentEnd == regionEnd and are never indexed as closing
                    // tags.
                    tokenEndIdx.put(token.contentEnd, token)
                    Logger2.logInfo("Closing ${token.contentEnd}; $token")
                }
            }
        }
        Logger2.logInfo("----------------------")

        // Let's get started
        val text = StringBuilder()
        val spans = arrayListOf<BbSpan>()
        val openedBbSpans: Stack<BbSpan> = Stack()
        val currentTokens: Stack<BbToken> = Stack()

        // we track the BBCode tags and save it's position to remove it from the text.
        var textSegmentStart=0
        var foundDoubleOpen = false
        // Number of source characters dropped so far; subtracting it turns a source offset into an
        // offset in the built text.
        var escapeLength = 0

        // index-based pass.
        position = 0 // current position, must manually sync with loop
        currentChar = (0).toChar()
        currentChar = peekChar()
        // A NUL character in the source ends the scan early; the text after it is still appended
        // below, tags included.
        while (currentChar.code != 0) {

            if('[' == currentChar && !foundDoubleOpen){
                val nextChar = peekNext()
                if ('[' != nextChar) {

                    // gets the token. if is trying to close, go to closing token Index instead.
                    val isClosingTag = '/' == nextChar
                    // The closing lookup is keyed by position, so a "[/" is only matched when it
                    // sits exactly at a recorded contentEnd.
                    val currentLocation = if (isClosingTag) tokenEndIdx[position] else tokenStartIdx[position]

                    // currently on token ?
                    if (currentLocation != null){
                        Logger2.logInfo("BBToken found at $position; $currentLocation")

                        // Keeps track of the tokens met so far
                        currentTokens.push(currentLocation)
                        val spanType = findTagType(currentLocation)

                        // opening tags start a span, closing tags end the last opened one.
                        if (isClosingTag){
                            // if, for some reason you have a bad BBcode
                            if (spanType != null){
                                // The closing tag ends whichever span was opened last, whatever
                                // its tag name.
                                openedBbSpans.peek().end = position -escapeLength
                                openedBbSpans.pop()
                            }

                        } else {
                            if (spanType != null){
                                // For "[b]hi[/b]" the span gets start 0 and, at the closing tag,
                                // end 5 - 3 = 2, covering "hi".
                                val newSpan = BbSpan(spanType,position-escapeLength,0, currentLocation.value)

                                // Check if the token is a "alone" token
                                // no point in keeping track of it since it closed itself
                                if(currentLocation.contentEnd != currentLocation.regionEnd){
                                    openedBbSpans.push(newSpan)
                                }

                                spans.add(newSpan)
                            }
                        }

                        // removes bbcode tags
                        val tagStart = position
                        // Keeps the text between the previous tag and this one; the tag itself is
                        // skipped.
                        text.append(source, textSegmentStart, tagStart)

                        // advances the index to be after the current BBCodeTag
                        // start region means open tag start
                        // end region means close tag end
                        // inner means the text inside this specific tag
                        advance(currentLocation, isClosingTag)
                        // For "[b]hi[/b]" the opening tag leaves textSegmentStart at 3 and
                        // escapeLength at 3; the closing tag then adds 9 - 5 = 4.
                        textSegmentStart = position + 1
                        escapeLength += textSegmentStart - tagStart
                    } else {
                        // With no recorded token the '[' stays in the built text as an ordinary
                        // character.
                        Logger2.logWarning("BBToken not found at $position")
                    }
                } else {
                    // "[[" drops the first bracket and flags the second, so the next pass keeps it
                    // as a literal instead of reading a tag.
                    escapeLength ++
                    Logger2.logInfo("pos : $position; Token '[' escaped")
                    text.append(source,textSegmentStart, position)
                    textSegmentStart = position + 1
                    foundDoubleOpen = true
                }
            } else if (']' == currentChar && !foundDoubleOpen) {
                if (']' == peekNext()) {
                    escapeLength ++
                    Logger2.logInfo("pos : $position; Token ']' escaped")
                    text.append(source,textSegmentStart, position)
                    textSegmentStart = position + 1
                    foundDoubleOpen = true
                }
            } else {
                if(foundDoubleOpen){
                    Logger2.logInfo("pos : $position; End of Token '[' or ']' escaped")
                }
                // The flag covers only the one character after an escape; "[[[" escapes the first
                // two and checks the third as a tag start again.
                foundDoubleOpen = false
            }

            currentChar = nextChar()
        }

        // Appends whatever follows the last removed tag or escape.
        if (textSegmentStart < length){
            // add text behind last segment
            text.append(source, textSegmentStart,length)
        }

        // save at class level
        this.text  = text
        this.spans = spans
    }

    /**
     * Moves position past a tag and returns it. Opening "[b]" at 0: contentStart 3 - regionStart 0
     * = 3, position becomes 2, and the loop's nextChar lands on 3.
     */
    private fun advance(token: BbToken?, extremeEnd: Boolean): Int{
        val tagLength = if(token != null){
            val tStart = if(extremeEnd) token.regionEnd else token.contentStart
            val tEnd   = if(extremeEnd) token.contentEnd else token.regionStart
            tStart - tEnd
        } else { 0 }
        position  += tagLength -1 // the "-1" is here because the loop advances one more char at the end of the pass
        return position
    }

    /// Get the current character the pointer is pointing at ( ch = [...] )
    private fun peekChar() : Char {
        return if(position < length) source[position] else 0.toChar()
    }

    /// Advances the pointer 1 char and returns the next char ( [...|...] )
    private fun nextChar() : Char {
        // On the last character this returns NUL without advancing, which ends the loop in
        // buildText.
        return if(position < length - 1) source[++position] else 0.toChar()
    }

    /// Fetches the next character, without advancing the pointer. ( [.|..] )
    private fun peekNext() : Char {
        return if(position < length - 1) source[position + 1] else 0.toChar()
    }

    /// Looks up the Bb Tag Type ( [b] == BbCodeParser.TagType.BOLD)
    private fun findTagType(token: BbToken?) : TagType? {
        if (token == null){ return null }
        var tagType : TagType? = null

        // All types are checked; the last matching one wins.
        for(x in TagType.values()){
            // Codes are compared case-insensitively, so [B] and [b] both give BOLD; a tag with no
            // matching code gives null and no span.
            if(token.matchesTag(x.code)){
                tagType = x
            }
        }

        return tagType
    }

    // - Parsing things ------------------------------------------------------


    private fun finish() {
    }

    /**
     * Offsets are absolute in the source. region covers the whole match; content covers the text
     * between the opening and closing tags.
     */
    class BbToken(
            val regionStart : Int,
            val regionEnd   : Int,
            private val tag         : String?,
            val value       : String?,
            val contentStart: Int,
            val contentEnd  : Int,
            private val content     : String?
    ) {

        /// Checks if this token is a certain type of token... [b] == "b"
        fun matchesTag(other: String?) : Boolean {
            // The elvis binds before ==, so a token with a null tag never matches; Locale.US keeps
            // case mapping independent of the device locale.
            return other?.uppercase(Locale.US) == tag?.uppercase(Locale.US) ?: return false
        }

        override fun toString(): String {
            return "BBToken : REGION= $regionStart,$regionEnd;TAG=$tag;VALUE=$value;CONTENT=($contentStart,$contentEnd )$content;"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BbToken) return false

            if (regionStart != other.regionStart) return false
            if (regionEnd != other.regionEnd) return false
            if (tag != other.tag) return false
            if (value != other.value) return false
            if (contentStart != other.contentStart) return false
            if (contentEnd != other.contentEnd) return false
            if (content != other.content) return false

            return true
        }

        override fun hashCode(): Int {
            var result = regionStart.hashCode()
            result = 31 * result + regionEnd.hashCode()
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + contentStart.hashCode()
            result = 31 * result + contentEnd.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }
    }
    /**
     * A styled range over the built text; end is filled in when the matching closing tag is
     * reached.
     */
    class BbSpan(
        val type  : TagType,
        val start : Int,
        var end   : Int,
        val value : String?,
    ) {

        override fun toString(): String {
            return "BBSpan : REGION=$start,$end; TYPE=$type; VALUE=$value;"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BbSpan) return false

            if (type != other.type) return false
            if (start != other.start) return false
            if (end != other.end) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

    }


    // ----------------------------------------------------------------------------------------
    // Utility Objects and Static Objects
    // ----------------------------------------------------------------------------------------
    enum class TextColor(val color: String){
        POSITIVE("Positive"),
        NEGATIVE("Negative"),
        DARK("DarkText"),
        LIGHT("LightText"),
        PRIMARY("Primary"),
    }

    /**
     * Holds all supported Tag Types
     */
    enum class TagType(val code : String){

        EMPHASIS("em"),

        ALERT("alert"),

        SMALL("small"),

        STRONG("strong"),

        IMAGE("img"),

        BOLD("b"),
        ITALICIZED("i"),
        UNDERLINED("u"),
        COLOR("color"),

        URL("url"),

        BULLET("bullet"),


        ;

        /**
         * Wraps a character sequence in this tag, e.g. "[b]text[/b]" or "[color=value]text[/color]".
         * @param sequence the character sequence that you want wrapped in this TagType.
         * @param value the value for the tag.
         */
        fun encapsulate(sequence: CharSequence, value : String? = null) : String {
            // Produces "[color=value]text[/color]" when a value is given, otherwise "[b]text[/b]".
            if(value != null) return java.lang.String.format("[%s=%s]%s[/%s]",code,value,sequence,code)
            return java.lang.String.format("[%s]%s[/%s]",code,sequence,code)
        }

    }


    /**
     * These initialisers run before the constructor body, so tokens exists when parseTokens is
     * called.
     */
    private var position : Int = 0
    private val length : Int
    private val source : CharSequence
    private var currentChar = (0).toChar()
    private val tokens = arrayListOf<BbToken>()

    // ----------------------------------------------------------------------------------------
    // Parsing Code ....
    // ----------------------------------------------------------------------------------------

    /**
     * Parses the string and creates expressions of every single tag existence, including if it's "isolated"
     * Like this: [mytag] or closing like [/mytag]
     */
    private fun parseTokens(s: String, index: Int) {
        Logger2.logInfo("parse : '$s'")

        // initial pass :
        // makes tags, like [color=text]parse regex[/color]
        val keywordPattern = BbCodePatterns.getPairedTagPattern().matcher(s)
        // Each paired match is recorded before its contents are searched, so outer tokens come
        // before nested ones in the list.
        while (keywordPattern.find()) {
            Logger2.logInfo("parseFind : '${keywordPattern.group()}'")
            val tagName = keywordPattern.group(1)
            val tagValue = keywordPattern.group(2)
            val keywordContent = keywordPattern.group(3)


            // index is the offset of s inside the source, so nested matches are stored in source
            // coordinates.
            val regionStart = keywordPattern.start() + index
            val regionEnd = keywordPattern.end() + index
            val contentStart = keywordPattern.start(3) + index
            val contentEnd = keywordPattern.end(3) + index

            // create a new token and add it to the list.
            val token = BbToken(regionStart, regionEnd, tagName, tagValue, contentStart, contentEnd, keywordContent)
            tokens.add(token)
            Logger2.logInfo("parse : ======== NEW TOKEN ========")
            Logger2.logInfo("parse : REGION  '$regionStart,$regionEnd'")
            Logger2.logInfo("parse : TAG     '$tagName'")
            Logger2.logInfo("parse : VALUE   '$tagValue'")
            Logger2.logInfo("parse : CONTENT '$keywordContent'")
            Logger2.logInfo("parse : LENGTHS - - - - - - - - - -")
            Logger2.logInfo("parse : START_TAG > '${contentStart - regionStart}'")
            Logger2.logInfo("parse : END_TAG   > '${regionEnd - contentEnd}'")
            Logger2.logInfo("parse : CONTENT   > '${contentEnd - contentStart}'")
            Logger2.logInfo("parse : TOTAL     > '${regionEnd - regionStart}'")

            // Recursion finds paired and lone tags nested in this tag's contents; a null content
            // group is searched as empty text.
            parseTokens(keywordContent ?: "", contentStart)
        }

        // initial pass sub2 :
        // makes tags that stand alone, without a closing tag
        val keywordPatternAlone = BbCodePatterns.getOpenTagPattern().matcher(s)
        // This searches all of s, contents of paired tags included, so one tag can be recorded
        // more than once; buildText keeps the first.
        while (keywordPatternAlone.find()) {
            Logger2.logInfo("parseAloneFind :'${keywordPatternAlone.group()}'")
            val tagName = keywordPatternAlone.group(1)
            val tagValue = keywordPatternAlone.group(2)

            val regionStart = keywordPatternAlone.start() + index
            val regionEnd = keywordPatternAlone.end() + index

            // create a new token and add it to the list.
            // a lone tag has no contents, so both content bounds sit at its end.
            val token = BbToken(regionStart, regionEnd, tagName, tagValue, regionEnd, regionEnd, null)
            tokens.add(token)
            Logger2.logInfo("parse : ======== NEW TOKEN ALONE ========")
            Logger2.logInfo("parse : REGION  '$regionStart,$regionEnd'")
            Logger2.logInfo("parse : TAG     '$tagName'")
            Logger2.logInfo("parse : VALUE   '$tagValue'")
            Logger2.logInfo("parse : LENGTHS - - - - - - - - - -")
            val tagLength = regionEnd - regionStart
            Logger2.logInfo("parse : START_TAG > '$tagLength'")
            Logger2.logInfo("parse : END_TAG   > '$tagLength'")
            Logger2.logInfo("parse : CONTENT   > '$tagLength'")
            Logger2.logInfo("parse : TOTAL     > '$tagLength'")
        }

    }
}
