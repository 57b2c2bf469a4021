/*
 * Reports whether a value is negative, positive or null.
 */
package app.ui

interface SignState
{
	val isNegative: Boolean
	val isPositive: Boolean
	val isNull: Boolean
}
