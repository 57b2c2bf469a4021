/*
 * Lists channel visibility levels, which Gson reads and writes as lowercase names.
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class ChannelVisibility {
    @SerializedName("default")
    DEFAULT,

    @SerializedName("exposed")
    EXPOSED,

    @SerializedName("important")
    IMPORTANT,
}
