/*
 * A function object whose kind, fixed at construction, picks what it does with its argument:
 * forward it to a pipeline or JSON helper, check night mode, narrow a JSON element, or configure
 * Firestore settings or a JSON builder. Each branch casts first, so an argument of the wrong type
 * throws, and only kind 4 accepts null.
 */
package com.google.firebase.firestore

import android.content.res.Configuration
import android.content.res.Resources
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.pipeline.Stage
import com.google.firebase.firestore.pipeline.evaluation.ArrayKt
import com.google.firebase.firestore.pipeline.evaluation.DebugKt
import com.google.firebase.firestore.pipeline.evaluation.GenericsKt
import com.google.firebase.firestore.pipeline.evaluation.LogicalKt
import com.google.firebase.firestore.pipeline.evaluation.MapsKt
import com.rallenix.kugame.appgame.utils.CustomUpdateParser
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class MultiFunction(
  val kind: Int,
) : (Any?) -> Any? {
  // 根据构造时传入的编号选择要执行的逻辑
  override fun invoke(p1: Any?): Any? {
    return when (kind) {
      0 -> RealtimePipeline.a(p1 as Stage)
      1 -> ArrayKt.a(p1 as List<*>)
      2 -> ArrayKt.f(p1 as List<*>)
      3 -> ArrayKt.c(p1 as List<*>)
      4 -> DebugKt.a(p1 as MutableDocument?)
      5 -> DebugKt.b(p1 as List<*>)
      6 -> GenericsKt.a(p1 as List<*>)
      7 -> LogicalKt.g(p1 as List<*>)
      8 -> LogicalKt.h(p1 as List<*>)
      9 -> LogicalKt.e(p1 as List<*>)
      10 -> LogicalKt.f(p1 as List<*>)
      11 -> MapsKt.b(p1 as List<*>)
      12 -> CustomUpdateParser.Companion.configureJson(p1 as JsonBuilder)
      // Infix and binds tighter than ==, so only the night bits are compared: for uiMode 0x21
      // (night yes, normal type), 0x21 and 0x30 gives 0x20, and the result is true.
      13 -> (p1 as Resources).getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
      14 -> {
        val element = p1 as JsonElement
        // Any other element, such as a JSON array or primitive, gives null rather than an error.
        if (element is JsonObject) element else null
      }
      15 -> {
        val settings = p1 as FirebaseFirestoreSettings.Builder
        settings.setPersistenceEnabled(true) // 启用离线持久化
        settings.setCacheSizeBytes(52428800L)
        Unit
      }
      else -> {
        val json = p1 as JsonBuilder
        json.isLenient = true
        json.encodeDefaults = true
        json.ignoreUnknownKeys = true
        Unit
      }
    }
  }
}
