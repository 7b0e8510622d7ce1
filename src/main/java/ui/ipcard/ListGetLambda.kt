package ui.ipcard

/**
 * Reads the item at the given index (failing if it is out of range) and returns null.
 */
class ListGetLambda(
    private val items: List<*>,
    private val kind: Int
) : (Int) -> Any? {
    /**
     * The index must lie in 0 until items.size, or indexing throws. Every kind returns null.
     */
    override fun invoke(index: Int): Any? {
        when (kind) {
            0 -> items[index]
            1 -> items[index]
            2 -> items[index]
            else -> items[index]
        }
        return null
    }
}
