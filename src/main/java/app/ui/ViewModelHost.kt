/*
 * FeatureRouter subclass whose only addition is an empty companion object.
 */
package app.ui

class ViewModelHost : FeatureRouter() {

    companion object

}
