// Replaces the cyvaren KMC SDK's document detection settings.
package com.cyvaren.kmc.ken.engines.data

/** Where the document is expected in the frame. Fractions are of the frame, angles in degrees. */
class DocumentDetectionSettings {
    var targetFrameAspectRatio = 0.0
    var targetFramePaddingPercent = 0.0
    var edgeDetection = DocumentEdgeDetection.GPU_BASED
    var maxFillFraction = 0.0
    var minFillFraction = 0.0
    var maxSkewAngle = 0.0
    var toleranceFraction = 0.0

    enum class DocumentEdgeDetection { GPU_BASED, CPU_BASED }
}
