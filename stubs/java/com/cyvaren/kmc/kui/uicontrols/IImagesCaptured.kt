// Replaces the cyvaren KMC SDK's capture result.
package com.cyvaren.kmc.kui.uicontrols

import com.cyvaren.kmc.ken.engines.data.Image

interface IImagesCaptured {
    val primaryImage: Image?
}
