package requests

/** The request tracker bound by DiskCacheEditor kind 1. */
interface RequestTracker
