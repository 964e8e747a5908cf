package net.belteria.telvonia.util

import net.belteria.common.util.Cache as CommonCache

// Backing store shared by the Cache object, default TTL of ten minutes
val cache = CommonCache(Cache.TTL.tenMinutes)
