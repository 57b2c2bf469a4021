package app.ui

/** A view of a SPID item that shows an output value; it stays hidden until it gets one. */
interface ValueView {
    fun setValue(output: OutputItem)
}
