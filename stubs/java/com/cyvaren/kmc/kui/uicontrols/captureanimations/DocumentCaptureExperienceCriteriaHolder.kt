// Replaces the cyvaren KMC SDK's capture criteria (when a frame is good enough to take).
package com.cyvaren.kmc.kui.uicontrols.captureanimations

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings

class DocumentCaptureExperienceCriteriaHolder {
    var detectionSettings: DocumentDetectionSettings = DocumentDetectionSettings()
        private set
    var isStabilityThresholdEnabled = false
    var stabilityThreshold = 0
    var isPitchThresholdEnabled = false
    var pitchThreshold = 0
    var isRollThresholdEnabled = false
    var rollThreshold = 0
    var isFocusEnabled = false

    fun setDetectionSettings(settings: DocumentDetectionSettings) {
        detectionSettings = settings
    }
}
