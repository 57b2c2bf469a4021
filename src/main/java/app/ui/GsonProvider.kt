/*
 * Holds one shared Gson set up with custom type adapters. The adapter map is filled when the
 * object initializes. The Gson itself is built by the LazyVal handed to LazyFactory, which
 * registers each map entry and turns off HTML escaping.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

object GsonProvider {
    private val gsonHolder: DualHolder<Gson>

    val typeAdapters: Map<Type, Any>
    init {
        typeAdapters = MapUtils.mapOfPairs(
            AccountRepository.pair(Amount2::class.java, TypeAdapterRegistry.CoordinatesAdapter()),
            AccountRepository.pair(DateParser::class.java, TypeAdapterRegistry.DurationAdapter()),
            AccountRepository.pair(Int::class.java, TypeAdapterRegistry.IntAdapter()),
            AccountRepository.pair(DecimalValue::class.java, TypeAdapterRegistry.AmountAdapter()),
            AccountRepository.pair(Iban::class.java, TypeAdapterRegistry.FlagAdapter())
        )

        gsonHolder = LazyFactory.lazyOf(object : LazyVal<Gson> {
            override fun invoke(): Gson {

                val builder = GsonBuilder()
                // Each key is the Java type whose values its paired adapter reads and writes.
                for (adapter in typeAdapters.entries) {
                    builder.registerTypeAdapter(adapter.key, adapter.value)
                }
                builder.disableHtmlEscaping()
                return builder.create()
            }
        })
    }

    /**
     * Lets Java callers use GsonProvider.getGson() without going through INSTANCE.
     */
    @JvmStatic
    val gson: Gson
        get() = gsonHolder.value
}
