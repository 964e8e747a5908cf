package app.coroutines

// Empty suspend block used by sharedAsync
class SharedAsyncLambda : suspend () -> Unit {
    /**
     * Does nothing and returns Unit, so a key computed from it is the same on every call.
     */
    override suspend fun invoke() {

    }
}
