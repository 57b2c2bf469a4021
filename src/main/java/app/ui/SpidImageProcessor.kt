package app.ui

/** Image outputs given by bare name ("ic_card") are local images ("local://ic_card"). */
class SpidImageProcessor : SpidProcessor {
    override fun process(config: AppConfig) {
        for (item in config.allSpidItemsWithMappedSubItems) {
            item.outputs?.forEach { output ->
                val value = output.value
                if (output.type == OutputItem.OutputType.IMAGE && !value.isNullOrBlank() && !value.contains("://")) {
                    output.value = "local://$value"
                }
            }
        }
    }
}
