/*
 * Wraps a nullable BigDecimal, and every operation returns a new instance. A null receiver yields
 * a null-backed result instead of throwing.
 */
package app.ui

import java.io.Serializable
import java.math.BigDecimal
import java.math.MathContext

class DecimalValue(val bigDecimal: BigDecimal?): Comparable<DecimalValue>, Serializable
{
    // Rounds to DECIMAL64, which is 16 significant digits rounded half-even, so dividing ONE by
    // three gives 0.3333333333333333.
    fun subtract(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.subtract(value.bigDecimal, MathContext.DECIMAL64))
    fun divide(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.divide(value.bigDecimal, MathContext.DECIMAL64))
    fun add(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.add(value.bigDecimal, MathContext.DECIMAL64))
    fun multiply(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.multiply(value.bigDecimal, MathContext.DECIMAL64))
    fun min(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.min(value.bigDecimal))
    fun max(value: DecimalValue): DecimalValue = DecimalValue(bigDecimal?.max(value.bigDecimal))
    // These three need a non-null value and throw NullPointerException on a null-backed instance.
    fun intValue(): Int = bigDecimal!!.toInt()
    fun floatValue(): Float = bigDecimal!!.toFloat()
    override fun compareTo(value: DecimalValue) = bigDecimal!!.compareTo(value.bigDecimal!!)


    override fun equals(other: Any?): Boolean
    {
        if(this === other) return true
        if(other == null || javaClass != other.javaClass) return false

        other as DecimalValue

        // BigDecimal equality includes scale, so 2.0 and 2.00 are unequal here even though
        // compareTo returns 0.
        return bigDecimal == other.bigDecimal
    }


    override fun hashCode(): Int = bigDecimal?.hashCode() ?: 0

    companion object
    {
        @JvmField
        val ZERO = DecimalValue(0.toLong().toBigDecimal())
        @JvmField
        val ONE = DecimalValue(1.toLong().toBigDecimal())
        @JvmField
        val HUNDRED = DecimalValue(100.toLong().toBigDecimal())
    }
}
