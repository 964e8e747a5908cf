package gis.tiles

import kotlinx.coroutines.flow.FlowCollector

// Emits every non-empty info list of every leaf of every node that has leafs.
suspend fun FlowCollector<List<Byte>>.loadedInfos(source:TileSource<*>){
    // Nodes are visited in source order and leafs in list order, so emissions keep that order.
    source.nodes.forEach {
        if(it.leafs.isNullOrEmpty()){
            return@forEach
        }
        it.leafs.forEach {
            // Null and empty info lists are skipped, so collectors never receive an empty list.
            if(!it.infos.isNullOrEmpty()) {
                emit(it.infos)
            }
        }
    }
}
