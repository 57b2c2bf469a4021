// Replaces CameraX's group of use cases bound together.
package androidx.camera.core

class UseCaseGroup private constructor(val useCases: List<UseCase>) {
    class Builder {
        private val useCases = mutableListOf<UseCase>()

        fun addUseCase(useCase: UseCase): Builder = apply { useCases.add(useCase) }

        fun build(): UseCaseGroup = UseCaseGroup(useCases.toList())
    }
}
