/*
 * Creates a new ChunkPipeline for each launch, lets the caller's block configure it, and returns
 * it wrapped in a PipelineScopeHandle.
 */
package app.transfer

import coroutine.cancel.ScopeHandle
import coroutine.cancel.ScopeLauncher

public object ClientPlugin : ScopeLauncher<ChunkPipeline> {
    public override fun launch(block: (ChunkPipeline) -> Unit): ScopeHandle =
            PipelineScopeHandle(ChunkPipeline().also(block))
}
