/*
 * Marker subtype of ResponseHolder that adds no members of its own.
 */
package app.ui;

public abstract class TypedResponseHolder<T extends WebServiceResponse> extends ResponseHolder<T> {
}
