// Replaces CameraX's process camera provider. This stand-in has no camera device: frames come from
// a device-less source through deliverFrame, and reach the use cases bound while their lifecycle
// owner is started.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCaseGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private class Binding(val owner: LifecycleOwner, val selector: CameraSelector, val group: UseCaseGroup)

    private val bindings = CopyOnWriteArrayList<Binding>()

    /** Binds [group] until [owner] is destroyed. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, group: UseCaseGroup): UseCaseGroup {
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Lifecycle owner is destroyed" }
        val binding = Binding(owner, selector, group)
        bindings.add(binding)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) bindings.remove(binding)
        })
        return group
    }

    /** Hands one frame of the [lensFacing] lens to every use case bound to it and started. */
    fun deliverFrame(frame: Bitmap, rotationDegrees: Int = 0, lensFacing: Int = CameraSelector.LENS_FACING_BACK) {
        bindings.filter {
            it.selector.lensFacing == lensFacing && it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }.forEach { binding -> binding.group.useCases.forEach { it.onFrame(frame, rotationDegrees) } }
    }

    /** The provider, available at once in this stand-in; listeners still run on their executor. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

        fun get(): ProcessCameraProvider = provider
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): Future = Future(instance)
    }
}
