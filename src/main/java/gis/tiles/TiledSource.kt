package gis.tiles

import net.belteria.common.util.extensions.bytearray.readIntLE
import net.belteria.common.util.extensions.bytearray.readShortLE
import net.belteria.common.geo.BoundingBox
import app.product.GeoCoordinate
import app.logging.TaggedLogger

/**
 * Contains a tree for accessing a delivered asset file.
 */
internal class TiledSource<I>(private val parser: TileParser<I>) {
    /**
     * Groups of infos sorted in a rough grid
     */
    private val nodes: List<Node<I>> = parser.readNodes()

    /**
     * A tree node delivering leafs
     */
    internal data class Node<InfoClass> (
        /**
         * Bounding box containing all child boxes
         */
        val boundingBox: BoundingBox,

        /**
         * Address of table entries for leafs
         */
        val tableBegin: Int,

        /**
         * Count of leaf table entries
         */
        val tableLength: Int,

        /**
         * The leafs being direct children of this node
         */
        var leafs: ArrayList<Leaf<InfoClass>>? = null,
    ) {
        // A node counts as nearby when its box lies within 1000.0 distance units of the
        // coordinate, not only when the box contains it.
        fun isWithin(coord: GeoCoordinate) = boundingBox.distance(coord) < 1000.0
    }

    /**
     * Collection of infos of a tree leaf.
     */
    internal data class Leaf<InfoClass> (
        /**
         * Geographic area containing all infos of this leaf.
         */
        val boundingBox: BoundingBox,

        /**
         * Address of the first info byte of this leaf.
         */
        val dataBegin: Int,

        /**
         * Count of info bytes of this leaf.
         */
        val dataLength: Int,

        /**
         * The infos included in this leaf.
         */
        var infos: List<InfoClass>? = null,
    ) {
        fun isWithin(coord: GeoCoordinate) = boundingBox.distance(coord) < 1000.0
    }

    internal abstract class TileParser<I>(private val source: AssetFileSource) {
        private var version = -1
        protected val logger = TaggedLogger("TileProvider.Parser")

        fun describe() = "Format $version"

        /**
         * Read all top nodes of the tree.
         *
         * Every node includes a list of its child links.
         */
        fun readNodes(): List<Node<I>> {
            logger.trace { "Reading tile nodes" }
            // The range 0..4 is inclusive and yields 5 bytes: one format byte followed by the
            // 4-byte node count.
            val header = source.readRange(0..4)
            if (header.isEmpty()) return listOf()

            version = header[0].toInt()
            logger.trace { describe() }

            val count = header.readIntLE(1)
            logger.trace { "$count tile nodes" }
            // Each top node table entry takes 16 bytes: an 8-byte bounding box of four shorts,
            // then two ints for table address and length.
            val length = count * 16

            // The node table starts right after the 5-byte header, so 3 nodes occupy bytes 5 until
            // 53.
            val table = source.readRange(5 until (length + 5))
            logger.trace { "Read ${table.size} table bytes" }

            return (0 until length step 16).map {i -> Node<I>(
                boundingBox = table.readBoundingBox(i, 100000.0),
                tableBegin = table.readIntLE(i + 8),
                tableLength = table.readIntLE(i + 12)
            )}
        }

        /**
         * Read all leafs of a tree node.
         */
        fun loadNode(node: Node<I>) {
            if (node.leafs != null) {
                logger.trace { "Tile node already loaded" }
                return
            }

            // This range is inclusive and reads one byte beyond tableLength; the loop below only
            // parses whole 16-byte entries from the start.
            val bytes = source.readRange(node.tableBegin..(node.tableBegin + node.tableLength))
            if (bytes.isEmpty()) {
                logger.error { "Could not read tile node $node" }
                return
            }

            // Leaf boxes use a factor of 10000.0, a tenth of the 100000.0 used for top nodes.
            node.leafs = (0 until node.tableLength step 16).mapTo(ArrayList()) { i -> Leaf(
                boundingBox = bytes.readBoundingBox(i, 10000.0),
                dataBegin = bytes.readIntLE(i + 8),
                dataLength = bytes.readIntLE(i + 12)
            )}
            logger.trace { "Loaded ${node.leafs?.size} tile leafs" }
        }

        /**
         * Read all infos of a tree leaf.
         */
        fun loadLeaf(leaf: Leaf<I>) {
            if (leaf.infos != null) {
                logger.trace { "Tile leaf already loaded" }
                return
            }

            // Unlike the node table, the leaf range is half-open, so exactly dataLength bytes are
            // read.
            val bytes = source.readRange(leaf.dataBegin until (leaf.dataBegin + leaf.dataLength))
            if (bytes.isEmpty()) {
                logger.error { "Could not read tile leaf $leaf" }
                return
            }

            leaf.infos = parseInfos(bytes)
            logger.trace { "Loaded ${leaf.infos?.size} tile infos" }
        }

        protected abstract fun parseInfos(bytes: ByteArray): List<I>

        /**
         * Shorts at offsets 0 and 4 form the top left corner and those at 2 and 6 the bottom
         * right, each scaled by factor, so a stored 5 with factor 10000.0 becomes 50000.0.
         */
        private fun ByteArray.readBoundingBox(i: Int, factor: Double) = BoundingBox(
            leftUpper = GeoCoordinate(
                readShortLE(i + 0) * factor,
                readShortLE(i + 4) * factor
            ),
            rightLower = GeoCoordinate(
                readShortLE(i + 2) * factor,
                readShortLE(i + 6) * factor
            )
        )

    }

    fun loadAround(coord: GeoCoordinate) {
        nodes.forEach { node ->
            when {
                // Nodes out of range drop their leafs so memory stays bounded to the area around
                // the coordinate.
                !node.isWithin(coord) -> {
                    node.leafs = null
                }
                else -> {
                    parser.loadNode(node)
                    // If loadNode could not read the table, leafs stays null and the node is
                    // skipped.
                    node.leafs?.forEach { leaf ->
                        if (leaf.isWithin(coord)) parser.loadLeaf(leaf) else leaf.infos = null
                    }
                }
            }
        }
    }

    /**
     * Sequence of the infos already loaded.
     */
    fun visibleInfos() = sequence {
        nodes.forEach { node ->
            node.leafs?.forEach { leaf ->
                yieldAll(leaf.infos ?: listOf())
            }
        }
    }

    /**
     * Sequence of all infos managed by the tree.
     */
    fun allInfos() = sequence {
        // Every node and leaf is loaded on demand and then released after its infos are yielded,
        // so a full pass does not keep the whole tree in memory; this also discards infos loaded
        // by loadAround.
        nodes.forEach { node ->
            if (node.leafs.isNullOrEmpty()) parser.loadNode(node)
            node.leafs!!.forEach { leaf ->
                if (leaf.infos.isNullOrEmpty()) parser.loadLeaf(leaf)
                yieldAll(leaf.infos ?: listOf())
                leaf.infos = null
            }
            node.leafs = null
        }
    }

}
