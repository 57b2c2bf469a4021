package app.ui

import androidx.fragment.app.Fragment

/**
 * Fragment [FeatureRouter.getFeatureClass] gives for a fragment no module supplies: it has no
 * view, so the place it is put in stays empty.
 */
class DefaultFeature : Fragment()
