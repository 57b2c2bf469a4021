/*
 * Empty marker type that bounds the response generics used by parsers and holders.
 */
package app.ui;

public interface WebServiceResponse {
}
