/* Stands in for Glide's obfuscated connectivity listener type; named only by DiskCacheEditor's compile-only kind 1. */
package com.bumptech.glide.manager;

public interface m_2 {
}
