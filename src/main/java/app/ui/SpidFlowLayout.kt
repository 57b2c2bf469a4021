/*
 * Lays out its children in rows that wrap when they run out of width, using a Flow helper that
 * each constructor creates, pins to all four parent edges and configures the same way. Each added
 * child gets a generated id and is registered with the Flow, which positions views by id. Rows are
 * packed toward the start edge, and the gaps between items and between rows are read from
 * dimension resources and truncated to whole pixels.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.cic_prod.epasal.R

/**
 * A [androidx.constraintlayout.widget.ConstraintLayout] with
 * a [androidx.constraintlayout.helper.widget.Flow]
 * helper to wrap views which cannot fit the container.
 */
class SpidFlowLayout : ConstraintLayout {

    private val flowView: Flow

    constructor(context: Context) : super(context) {
        // Each of the three constructors repeats the same setup, so every creation path ends with
        // the Flow in place.
        flowView = Flow(context).apply {
            id = R.id.spid_constraint_flow

            // define layout
            val constraintSet = ConstraintSet().apply {
                // Pinning the Flow to every parent edge lets it span the container, so its
                // wrapping width is the layout's width.
                connect(id, START, PARENT_ID, START, 0)
                connect(id, TOP, PARENT_ID, TOP, 0)
                connect(id, END, PARENT_ID, END, 0)
                connect(id, BOTTOM, PARENT_ID, BOTTOM, 0)
            }
            constraintSet.applyTo(this@SpidFlowLayout)
            // The set is also stored as the layout's constraint set, so the same constraints are
            // used again during layout.
            this@SpidFlowLayout.setConstraintSet(constraintSet)

            // define flow config
            setWrapMode(Flow.WRAP_CHAIN)
            // A packed chain with a bias of 0 gathers each row's items at the start edge instead
            // of spreading them across the row.
            setHorizontalStyle(Flow.CHAIN_PACKED)
            setHorizontalBias(0f)
            setHorizontalGap(resources.getDimension(2131165966).toInt())
            setVerticalGap(resources.getDimension(2131165967).toInt())
        }

        // super.addView bypasses the override, so the Flow keeps its own id and is not added as a
        // reference to itself.
        super.addView(flowView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        flowView = Flow(context).apply {
            id = R.id.spid_constraint_flow

            // define layout
            val constraintSet = ConstraintSet().apply {
                connect(id, START, PARENT_ID, START, 0)
                connect(id, TOP, PARENT_ID, TOP, 0)
                connect(id, END, PARENT_ID, END, 0)
                connect(id, BOTTOM, PARENT_ID, BOTTOM, 0)
            }
            constraintSet.applyTo(this@SpidFlowLayout)
            this@SpidFlowLayout.setConstraintSet(constraintSet)

            // define flow config
            setWrapMode(Flow.WRAP_CHAIN)
            setHorizontalStyle(Flow.CHAIN_PACKED)
            setHorizontalBias(0f)
            setHorizontalGap(resources.getDimension(2131165966).toInt())
            setVerticalGap(resources.getDimension(2131165967).toInt())
        }

        super.addView(flowView)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        flowView = Flow(context).apply {
            id = R.id.spid_constraint_flow

            // define layout
            val constraintSet = ConstraintSet().apply {
                connect(id, START, PARENT_ID, START, 0)
                connect(id, TOP, PARENT_ID, TOP, 0)
                connect(id, END, PARENT_ID, END, 0)
                connect(id, BOTTOM, PARENT_ID, BOTTOM, 0)
            }
            constraintSet.applyTo(this@SpidFlowLayout)
            this@SpidFlowLayout.setConstraintSet(constraintSet)

            // define flow config
            setWrapMode(Flow.WRAP_CHAIN)
            setHorizontalStyle(Flow.CHAIN_PACKED)
            setHorizontalBias(0f)
            setHorizontalGap(resources.getDimension(2131165966).toInt())
            setVerticalGap(resources.getDimension(2131165967).toInt())
        }

        super.addView(flowView)
    }

    /**
     * Any id the child already had is replaced. The id must be set before the Flow reference is
     * added, because the Flow tracks views by id.
     */
    override fun addView(child: View) {
        child.id = generateViewId()

        super.addView(child)

        flowView.addView(child)
    }
}
