package database.provider

/**
 * The module that the DAO providers of this package belong to. Each provider takes it first, as a
 * generated factory takes its module, and asks the database provider for the DAO itself.
 */
class DependencyProvider
