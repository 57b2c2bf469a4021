/*
 * An empty final subclass that adds no fields or methods to FeatureRouter.
 */
package app.ui;

public final class AnimatableHolderA extends FeatureRouter {
}
