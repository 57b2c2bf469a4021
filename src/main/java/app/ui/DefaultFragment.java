/*
 * Final subclass of FeatureRouter that adds nothing and inherits all its behaviour.
 */
package app.ui;

public final class DefaultFragment extends FeatureRouter {
}
