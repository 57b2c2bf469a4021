package app.ui

import java.io.Serializable

class PaginationRefreshItem : LinkItem(), Serializable {
    override fun getSpidDescription(): String {
        // The description names the item kind and includes the inherited link as it stands.
        return "Item: PaginationRefresh ; Link: $link"
    }
}
