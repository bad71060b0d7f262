package http

import app.misc.DiskCacheEditor

/** A response head being built; DiskCacheEditor kind 4 attaches itself. */
interface ResponseBuilder {
    var editor: DiskCacheEditor?
}
