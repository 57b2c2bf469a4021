package app.ui

/** Kinds of paper documents the scan screen captures, with their detection settings. */
object ScanDocument {

    /**
     * A document kind, named as the server's "documentType" configuration names it. The aspect
     * ratio is long side over short side; fractions are of the camera frame; angles and
     * thresholds are in degrees; stabilityDelay is in the capture SDK's stability units.
     */
    enum class Type(
        val aspectRatio: Double,
        val targetFramePadding: Double,
        val maxFillFraction: Double,
        val minFillFraction: Double,
        val maxSkewAngle: Double,
        val toleranceFraction: Double,
        val stabilityDelay: Int,
        val pitchThreshold: Int,
        val rollThreshold: Int,
        private val bothSides: Boolean,
    ) {
        /** ISO A4 page, 297 x 210 mm. */
        A4(297.0 / 210.0, 8.0, 1.3, 0.65, 10.0, 0.15, 95, 15, 15, false),

        /** ID-1 card (identity card, driving licence), 85.6 x 54 mm, recto and verso. */
        ID_CARD(85.6 / 54.0, 10.0, 1.1, 0.75, 10.0, 0.1, 95, 15, 15, true),

        /** Vehicle registration certificate of two parts, 210 x 148 mm each. */
        VEHICLE_REGISTRATION_2(210.0 / 148.0, 8.0, 1.3, 0.65, 10.0, 0.15, 95, 15, 15, false),

        /** Vehicle registration certificate of three parts, 297 x 210 mm unfolded. */
        VEHICLE_REGISTRATION_3(297.0 / 210.0, 8.0, 1.3, 0.65, 10.0, 0.15, 95, 15, 15, false);

        /** Whether both faces are captured, one after the other. */
        fun isBothSides(): Boolean = bothSides
    }
}
